/*
 * Shows a one-tap phone-number login dialog. It displays the number prefetched by OneKeyManager,
 * blocks every login action until the agreement box is checked, and routes taps either to the
 * carrier token flow or to other login screens. Tapping one-pass with an expired or unusable
 * prefetch runs getPreMobileNumber first, whose success callback reaches onOnePassClick only when
 * the number matches the last one. A fresh, valid prefetch goes straight to onOnePassClick. A
 * token success becomes a JSON credential in login; a prefetch or token failure shows a toast,
 * opens NeLoginFragment and dismisses this dialog.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.customview.SubLoginView;
import com.netease.npsdk.sh.file.SPManager;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OnekeyLoginFragment extends BaseFragment {
    /**
     * Log tag used for the one-pass success and failure log lines.
     */
    public static final String TAG = "QuickLogin";
    private Button btnOnePass;
    private TextView tvProtocol, privateAgreement, tvMobileNumber;
    private View llProtocol;
    private CheckBox checkProtocol;
    private Button otherPhoneLogin;
    private SubLoginView loginTypes;
    private ImageView mClose, mback, imLogo;
    /**
     * Read from the arguments in onCreateView; sets the back arrow's visibility and is passed on
     * to NeLoginFragment when the one-key flow fails.
     */
    private boolean isShowBack = false;
    /**
     * Shared singleton holding the prefetch state (number, expiry, token validity) that the click
     * logic below queries.
     */
    private OneKeyManager loginManager;
    LoadingDialog mLoadingDialog;
    private View view;

    /**
     * No arguments are set, so isShowBack stays false and the back arrow is hidden.
     */
    public static final OnekeyLoginFragment newInstance() {
        OnekeyLoginFragment loginFragment = new OnekeyLoginFragment();
        return loginFragment;
    }

    public static final OnekeyLoginFragment newInstance(boolean isShowBack) {
        OnekeyLoginFragment loginFragment = new OnekeyLoginFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreateView, or the default false is used.
        bundle.putBoolean("isShowBack", isShowBack);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_onekey_login_fragment"), container);
        TrackingUtils.trackLoginInvoke(11);
        mLoadingDialog = new LoadingDialog(getActivity());
        loginManager = OneKeyManager.getInstance();
        // Both the arguments and loginManager must be ready before initView, which reads
        // isShowBack for the back arrow and the cached mobile number.
        if (getArguments() != null) {
            isShowBack = getArguments().getBoolean("isShowBack", false);
        }
        TrackingUtils.track(Events.login_first_true);
        initView(view);
        return view;
    }

    @Override
    protected boolean isFullscreenDialog() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView(View view) {
        tvProtocol = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_protocol"));
        checkProtocol = view.findViewById(ResourceUtils.getResourceId(getActivity(), "check_protocol"));
        llProtocol = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ll_protocol"));
        tvMobileNumber = view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        btnOnePass = view.findViewById(ResourceUtils.getResourceId(getActivity(), "one_pass"));
        otherPhoneLogin = view.findViewById(ResourceUtils.getResourceId(getActivity(), "other_phone_login"));
        mClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        mback = view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imLogo = view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        loginTypes=view.findViewById(ResourceUtils.getResourceId(getActivity(), "login_types"));
        // The fragment itself handles these clicks, which are dispatched by view id in
        // onNoDoubleClick.
        btnOnePass.setOnClickListener(this);
        otherPhoneLogin.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mback.setOnClickListener(this);
        // Shows the number cached at creation time; getPreMobileNumber updates it again after a
        // successful refetch.
        tvMobileNumber.setText(loginManager.getMobileNumber());
        mback.setVisibility(isShowBack ? View.VISIBLE : View.INVISIBLE);
        setImLogo();
        setPrivacyAgreement();
        setLoginTypes();
    }
    /**
     * Each alternative login type is checked against the agreement box first, so
     * processLoginTypeClick runs only once the box is ticked.
     */
    private void setLoginTypes(){
        loginTypes.initSubLoginList(getActivity());
        loginTypes.setLoginTypeClickListener(new SubLoginView.LoginTypeClickListener() {
            @Override
            public void onLoginTypeClick(LoginType type) {
                if (isUnCheckAgreeProtocol()){
                    return;
                }
                processLoginTypeClick(type);
            }
        });

    }
    /**
     * 按区域配置设置登录 logo
     */
    private void setImLogo() {
        LogHelper.log("code=======>" + SDKConfig.getRegionConfig().getWestern());
        // Codes 1 to 6 each choose a logo drawable and code 7 hides the logo; any other value
        // leaves the layout's own setting. For example, 3 shows ne_sh_logo_sdk_boltrend_game_l.
        switch (SDKConfig.getRegionConfig().getWestern()) {
            case 1:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_boltrend_game_l"));
                break;
            case 4:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_boltrend_game_r"));
                break;
            case 5:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
            case 7:
                imLogo.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on every click, so these names must match the ones used in
        // initView.
        if (id == ResourceUtils.getResourceId(getActivity(), "one_pass")) {
            if (isUnCheckAgreeProtocol()) {
                return;
            }
            // An expired prefetch, or a fresh one that failed or whose token is no longer valid,
            // is refetched. Both refetch calls pass doOnePass true, so a matching number continues
            // into the token request.
            if (loginManager.overPreMobileTime()) {
                getPreMobileNumber(true, true);
            } else {
                if (loginManager.isPrefetchMobileSuccess() && loginManager.isYDTokenValid()) {
                    // The direct path skips getPreMobileNumber, which would otherwise show the
                    // loading dialog, so it is shown here; the onOnePassClick callbacks dismiss
                    // it.
                    mLoadingDialog.show();
                    onOnePassClick();
                } else {
                    getPreMobileNumber(true, true);
                }
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "other_phone_login")) {
            if (isUnCheckAgreeProtocol()) {
                return;
            }
            // Opens the phone login dialog on top but keeps this dialog open, unlike the failure
            // paths that dismiss it.
            NeLoginFragment dialogFragment = NeLoginFragment.newInstance(true, false, true, true);
            FragmentManager fm = getActivity().getFragmentManager();
            dialogFragment.showAllowingStateLoss(fm, "NeLoginFragment");
        } else if (id == ResourceUtils.getResourceId(getActivity(), "close")) { // 点击关闭
            TrackingUtils.track(Events.login_first_close);
            // The login listener is told the UI closed only when IUtils.getLoginFlag() returns
            // false; the dialog closes either way.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "im_back")) {
            // Back only dismisses this dialog, without the close tracking event or the listener
            // call.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Both callbacks dismiss the loading dialog and re-enable the button, undoing the state set by
     * getPreMobileNumber or the direct one-pass path.
     */
    private void onOnePassClick() {
        loginManager.onePass(new QuickLoginTokenListener() {
            @Override
            public boolean onExtendMsg(JSONObject msg) {
                return super.onExtendMsg(msg);
            }

            @Override
            public void onGetTokenSuccess(String YDToken, String accessToken) {
                LogHelper.log(TAG, "onekey [onePass] Success");
                mLoadingDialog.dismiss();
                btnOnePass.setEnabled(true);
                login(YDToken, accessToken);
            }

            @Override
            public void onGetTokenError(String YDToken, String msg) {
                LogHelper.log(TAG, "onekey [onePass] Failed to get operator token:" + msg);
                mLoadingDialog.dismiss();
                btnOnePass.setEnabled(true);
                // getActivity() is null once the fragment is detached; in that case only the
                // dialog and button are reset and no fallback screen opens.
                if (getActivity() != null) {
                    String string = ResourceUtils.getString(getActivity(), "ne_sh_one_key_token_error");
                    Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
                    //换其他方式登录
                    FragmentManager fm = getActivity().getFragmentManager();
                    NeLoginFragment dialogFragment = NeLoginFragment.newInstance(isShowBack, false, true);
                    dialogFragment.showAllowingStateLoss(fm, "NeLoginFragment");
                    dismissAllowingStateLoss();
                }

            }
        });
    }

    /**
     * doOnePass decides whether a matching number goes on to the token request; showToast decides
     * whether the error toast appears. A prefetch already in flight makes this return at once, so
     * a second tap starts no parallel request.
     */
    private void getPreMobileNumber(boolean doOnePass, boolean showToast) {
        if (loginManager.isPrefetching()) {
            return;
        }
        // Every branch of the callbacks below undoes these two steps, so the button never stays
        // disabled after a result arrives.
        btnOnePass.setEnabled(false);
        mLoadingDialog.show();
        loginManager.getPreMobileNumber(new OneKeyManager.CustomPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                tvMobileNumber.setText(loginManager.getMobileNumber());
                // Re-applies the saved agreement state and protocol text after the refresh.
                setPrivacyAgreement();
                // A number different from the last one refuses one-pass with the invalid toast,
                // and the user stays on this screen.
                if (loginManager.isSameMobileAsLast()) {
                    if (doOnePass) {
                        // The loading dialog stays visible here because the token callbacks in
                        // onOnePassClick dismiss it.
                        onOnePassClick();
                    } else {
                        mLoadingDialog.dismiss();
                        btnOnePass.setEnabled(true);
                    }
                } else {
                    mLoadingDialog.dismiss();
                    if (getActivity() != null) {
                        String string = ResourceUtils.getString(getActivity(), "ne_sh_one_key_login_invalid");
                        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
                    }
                    btnOnePass.setEnabled(true);
                }
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                mLoadingDialog.dismiss();
                LogHelper.log("onekey [onGetMobileNumberError] callback error msg is:" + msg);
                btnOnePass.setEnabled(true);
                if (getActivity() != null) {
                    if (showToast) {
                        String string = ResourceUtils.getString(getActivity(), "ne_sh_one_key_token_error");
                        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
                    }
                    //换其他方式登录
                    FragmentManager fm = getActivity().getFragmentManager();
                    NeLoginFragment dialogFragment = NeLoginFragment.newInstance(isShowBack, false, true);
                    dialogFragment.showAllowingStateLoss(fm, "NeLoginFragment");
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Packs the business id and both tokens into a JSON string; the access token goes under the
     * key "accessCode". The last argument, 11, matches the code passed to trackLoginInvoke in
     * onCreateView.
     */
    private void login(String ydToken, String accessToken) {
        JSONObject credential = new JSONObject();
        try {
            credential.put("businessId", OneKeyManager.BUSINESS_ID);
            credential.put("ydToken", ydToken);
            credential.put("accessCode", accessToken);
            LogHelper.log(TAG, "credential built");
            BoltrendLoginUtils.getInstance().onLogin(getActivity(), "", credential.toString(), 11);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running when onCreateView never created the dialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 更多登录弹框
     */
    private void performMoreLoginClick() {
        MoreLoginFragment dialogFragment = MoreLoginFragment.newInstance(4);
        FragmentManager fm = getActivity().getFragmentManager();
        dialogFragment.showAllowingStateLoss(fm, "MoreLoginFragment");
    }


    /**
     * Returns true when the box is NOT checked, after showing the please-agree toast; callers
     * return early on true.
     */
    private boolean isUnCheckAgreeProtocol() {
        boolean isCheck = checkProtocol.isChecked();
        if (!isCheck) {
            ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_please_agree_to_the_service_agreement"));
        }
        return !isCheck;
    }
    private void setPrivacyAgreement() {
        // The checkbox state is persisted through SPManager. On the first call setChecked runs
        // before any listener is attached, so restoring the value does not write it back.
        boolean check = SPManager.getAgreementCheckState(getActivity());
        checkProtocol.setChecked(check);
        checkProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPManager.setAgreementCheckState(getActivity(), isChecked);
            }
        });
        SpannableString ss = ProtocolManager.getAgreeAgreementSpannable(getActivity(), true);
        // A null spannable leaves the layout's own protocol text in place.
        if (ss != null) {
            tvProtocol.setText(ss);
            // The transparent highlight keeps tapped links from showing a coloured background, and
            // LinkMovementMethod is needed for the clickable spans to receive taps.
            tvProtocol.setHighlightColor(Color.parseColor("#00000000"));
            tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
