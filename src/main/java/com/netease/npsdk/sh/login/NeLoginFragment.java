/*
 * A phone-number login dialog. onCreateView reads the launch flags from the fragment arguments,
 * then builds the view in initView and sets up the privacy agreement row, in that order. The
 * number field can be prefilled from the last phone account, and the area code can be picked from
 * an in-dialog list. On "next", the number is checked and an SMS code is requested through
 * VerifyCodeProtocol, and VerifyCodeFragment opens on success. The dialog also opens
 * NePhonePassWordFragment for password login and can show secondary login types. When pageLevel is
 * 1, those actions are blocked until the agreement box is checked.
 */
package com.netease.npsdk.sh.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.customview.SubLoginView;
import com.netease.npsdk.sh.file.SPManager;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;

public class NeLoginFragment extends BaseFragment {

    /**
     * Root of the inflated layout. initSubLoginList and showAreaCodeDialog look up more views from
     * it after onCreateView returns.
     */
    private View view;

    /**
     * 显示区号列表的布局
     */
    private RelativeLayout llShowAreaCode;

    /**
     * 关闭手机登录引导页
     */
    private ImageView imClose;

    /**
     * 返回上一级手机登录页
     */
    private boolean isShowBack = false;

    /**
     * 第二次拉起登录界面
     */
    private boolean isSecond = false;

    /**
     * 不回填上次登录的手机号
     */
    private boolean noShowNumber = false;

    /**
     * 密码登录
     */
    private View passwordLogin;

    private ListView mListView;

    private ImageView imClean;

    private RelativeLayout llAreaCode;

    private LinearLayout llPhoneNumberInput;

    /**
     * 是否显示 密码登录
     */
    private boolean isShowPassword;
    private TextView tvProtocol;

    private View llProtocol;

    private CheckBox checkProtocol;

    /**
     * 是否隐藏后面的次级登录方式
     */
    private boolean subLoginHide = false;
    private SubLoginView subLoginView;

    /**
     * Sets "isshow" and "issecond" to true, so the back arrow shows and the secondary login list
     * is never built. It omits "pageLevel", so onCreateView uses its default of 2.
     */
    public static NeLoginFragment newInstance(boolean isShowPasswordLogin) {
        NeLoginFragment mLoginFragment = new NeLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isshow", true);
        bundle.putBoolean("issecond", true);
        bundle.putBoolean("noShowNumber", false);
        bundle.putBoolean("isShowPassword", isShowPasswordLogin);
        mLoginFragment.setArguments(bundle);
        return mLoginFragment;
    }

    /**
     * Passes no "isShowPassword", so password login shows because onCreateView defaults it to
     * true. The missing "pageLevel" also defaults to 2.
     */
    public static NeLoginFragment newInstance(boolean isShowBack, boolean isSecondLogin, boolean noShowNumber) {
        NeLoginFragment mNeLoginFragment = new NeLoginFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isshow", isShowBack);
        bundle.putBoolean("issecond", isSecondLogin);
        bundle.putBoolean("noShowNumber", noShowNumber);

        mNeLoginFragment.setArguments(bundle);
        return mNeLoginFragment;
    }

    /**
     * The only factory that sets pageLevel. Level 1 switches to first-page tracking events and
     * turns on the agreement checkbox gating.
     */
    public static NeLoginFragment newInstance(boolean isShowBack, boolean isSecondLogin, boolean noShowNumber, int pageLevel) {
        NeLoginFragment mNeLoginFragment = new NeLoginFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isshow", isShowBack);
        bundle.putBoolean("issecond", isSecondLogin);
        bundle.putBoolean("noShowNumber", noShowNumber);
        bundle.putInt("pageLevel", pageLevel);
        mNeLoginFragment.setArguments(bundle);
        return mNeLoginFragment;
    }

    /**
     * subLoginHide true skips building the secondary login list even when isSecondLogin is false.
     */
    public static NeLoginFragment newInstance(boolean isShowBack, boolean isSecondLogin, boolean noShowNumber, boolean subLoginHide) {
        NeLoginFragment mNeLoginFragment = new NeLoginFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isshow", isShowBack);
        bundle.putBoolean("issecond", isSecondLogin);
        bundle.putBoolean("noShowNumber", noShowNumber);
        bundle.putBoolean("subLoginHide", subLoginHide);
        mNeLoginFragment.setArguments(bundle);
        return mNeLoginFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_login_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        // Any touch that reaches the dialog's decor view hides the area code list and consumes the
        // event, so tapping outside the list closes it.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llShowAreaCode.setVisibility(View.GONE);
                return true;
            }
        });
        // Defaults to 2 when the factory omitted it. Only 1 is treated specially, in tracking, the
        // close handler, isUnCheckAgreeProtocol and setPrivacyAgreement.
        pageLevel = getArguments().getInt("pageLevel", 2);
        isShowBack = getArguments().getBoolean("isshow");
        isSecond = getArguments().getBoolean("issecond");
        // Defaults to true, so only the single-argument factory can hide password login.
        isShowPassword = getArguments().getBoolean("isShowPassword", true);
        noShowNumber = getArguments().getBoolean("noShowNumber", false);
        subLoginHide = getArguments().getBoolean("subLoginHide", false);
        if (pageLevel == 1) {
            TrackingUtils.track(Events.login_first_true);
        } else {
            TrackingUtils.track(Events.login_phonesms);
        }
        // initView must run first, because setPrivacyAgreement uses checkProtocol, tvProtocol and
        // llProtocol, which initView assigns.
        initView(view);
        setPrivacyAgreement();
        return view;
    }

    private String mCode;
    /**
     * Reused by the click handlers as scratch space. It holds the last number built, which may
     * include an "areaCode-" prefix.
     */
    private String mMoblieNumber;
    private ImageView imLogo;
    private TextView tvAreaCode;
    private EditText edMobileNumber;
    private Button btnNext;

    private void initView(View view) {
        tvProtocol = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_protocol"));
        checkProtocol = (CheckBox) view.findViewById(ResourceUtils.getResourceId(getActivity(), "check_protocol"));
        llProtocol = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ll_protocol"));
        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);
        llPhoneNumberInput = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));
        llAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout"));
        llAreaCode.setOnClickListener(this);
        llShowAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));
        ImageView imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        tvAreaCode = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));
        passwordLogin = view.findViewById(ResourceUtils.getResourceId(getActivity(), "password_login"));



        LogHelper.log("code=======>" + SDKConfig.getRegionConfig().getWestern());
        // The region config value picks the logo drawable. Value 7 hides the logo but keeps its
        // space. Any value outside 1 to 7 leaves the logo as the layout defines it.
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
        }

        if (isShowBack) {
            imBack.setVisibility(View.VISIBLE);
        } else {
            imBack.setVisibility(View.INVISIBLE);
        }
        imBack.setOnClickListener(this);
        btnNext = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnNext.setOnClickListener(this);

        edMobileNumber = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        edMobileNumber.setTypeface(Typeface.DEFAULT_BOLD);
        // Focus swaps the input frame to its pressed background. The clear icon shows on focus
        // only if the field already has text.
        edMobileNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    if (!TextUtils.isEmpty(edMobileNumber.getText())) {
                        imClean.setVisibility(View.VISIBLE);
                    } else {
                        imClean.setVisibility(View.INVISIBLE);
                    }
                } else {
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                }
            }
        });
        edMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Removes spaces as they are typed or pasted, e.g. "138 0000 0000" becomes
                // "13800000000", with the cursor at the end. setText runs this watcher again on
                // the cleaned text, and that nested call sets the colours and button state for the
                // cleaned value.
                if (s.toString().contains(" ")) {
                    String result = s.toString().replace(" ", "");
                    edMobileNumber.setText(result);
                    edMobileNumber.setSelection(result.length());
                }

                // Dark text, the active button background and the clear icon appear for non-empty
                // text. Grey text and the default background appear when the field is empty.
                if (!ToolUtils.isEmtpty(s.toString())) {
                    edMobileNumber.setTextColor(Color.parseColor("#333333"));
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    edMobileNumber.setTextColor(Color.parseColor("#CCCCCC"));
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    imClean.setVisibility(View.INVISIBLE);
                }

                // Next is disabled while the field is empty, so onVerifyCodeClick is normally
                // reached with some text.
                if (TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The number is prefilled only when noShowNumber is false, the last login type is 1 or 11,
        // and an account is stored. Otherwise the area code comes from the region config, falling
        // back to "86" when that is empty.
        if (noShowNumber
                || !(UserInfo.getLoginType() == 1 || UserInfo.getLoginType() == 11)
                || TextUtils.isEmpty(UserInfo.getAccount())) {
            if (!TextUtils.isEmpty(SDKConfig.getRegionConfig().getPhoneCode())) {
                tvAreaCode.setText(SDKConfig.getRegionConfig().getPhoneCode());
            } else {
                tvAreaCode.setText("86");
            }
        } else {
            String account = UserInfo.getAccount();
            // Accounts are stored as "code-number", e.g. "44-7700900000" gives code "44" and
            // number "7700900000". An account with no dash is taken as an 86 number. Only the
            // first two dash-separated parts are used.
            if (account.contains("-")) {
                mCode = account.split("-")[0];
                mMoblieNumber = account.split("-")[1];
            } else {
                mCode = "86";
                mMoblieNumber = account;
            }
            edMobileNumber.setText(mMoblieNumber);
            tvAreaCode.setText(mCode);
            edMobileNumber.requestFocus();
            edMobileNumber.setSelection(mMoblieNumber.length());
        }

        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        // When this is skipped, subLoginView stays null.
        if (!isSecond && !subLoginHide) {
            initSubLoginList();
        }

        // When hidden, no click listener is attached, and the view keeps its layout space.
        if (isShowPassword) {
            passwordLogin.setVisibility(View.VISIBLE);
            passwordLogin.setOnClickListener(this);

        } else {
            passwordLogin.setVisibility(View.INVISIBLE);
        }
    }

    private void initSubLoginList() {
        subLoginView = (SubLoginView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "login_types"));
        subLoginView.initSubLoginList(getActivity());

        // Each secondary login type tap passes the agreement check before processLoginTypeClick
        // runs.
        subLoginView.setLoginTypeClickListener(new SubLoginView.LoginTypeClickListener() {
            @Override
            public void onLoginTypeClick(LoginType type) {
                if (isUnCheckAgreeProtocol()) return;
                processLoginTypeClick(type);
            }
        });
    }

    /**
     * Each branch compares the clicked id with a resource id looked up by name. Close notifies the
     * login listener through loginUiClose only while IUtils.getLoginFlag() is false. Back
     * dismisses only this dialog.
     */
    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            if (pageLevel == 1) {
                TrackingUtils.track(Events.login_first_close);
            } else {
                TrackingUtils.track(Events.login_phonesms_close);
            }
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "next") == id) {
            if (isUnCheckAgreeProtocol()) return;
            TrackingUtils.trackLoginModule(Events.login_phonesms_next);
            onVerifyCodeClick();
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
            dismissAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "area_code_layout") == id) {
            showAreaCodeDialog();
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
            // Clearing the text also fires the TextWatcher, which disables next and resets the
            // colours.
            edMobileNumber.setText("");
            imClean.setVisibility(View.INVISIBLE);
        } else if (ResourceUtils.getResourceId(getActivity(), "password_login") == id) {
            if (isUnCheckAgreeProtocol()) return;
            // Passes the number in the same "code-number" form that the prefill parses. Area code
            // 86 sends the bare number, an empty field sends "", and e.g. "44" with "7700900000"
            // sends "44-7700900000".
            FragmentManager fm = getActivity().getFragmentManager();
            mMoblieNumber = edMobileNumber.getText().toString().trim();
            if (TextUtils.isEmpty(mMoblieNumber)) {
                mMoblieNumber = "";
            } else {
                String areaCode = tvAreaCode.getText().toString();
                if (!areaCode.equals("86")) {
                    mMoblieNumber = areaCode + "-" + mMoblieNumber;
                }
            }
            NePhonePassWordFragment.newInstance(false, mMoblieNumber).showAllowingStateLoss(fm, "NePhoneLoginFragment");
        }
    }

    /**
     * 获取手机验证码按钮的点击事件
     */
    private void onVerifyCodeClick() {
        // trim never returns null, so only the empty check matters here. Empty input does nothing.
        mMoblieNumber = edMobileNumber.getText().toString().trim();
        if (mMoblieNumber != null && !mMoblieNumber.equals("")) {
            String areaCode = tvAreaCode.getText().toString();
            // For 86, the number must be exactly 11 characters or a toast is shown and no request
            // is made. Other area codes have no length check and are sent as "code-number".
            if (areaCode.equals("86")) {
                if (mMoblieNumber.length() == 11) {
                    requestVerifyCode(mMoblieNumber, areaCode);
                } else {
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_phoneno_wrong"), Toast.LENGTH_SHORT).show();
                }
            } else {
                mMoblieNumber = areaCode + "-" + mMoblieNumber;
                requestVerifyCode(mMoblieNumber, areaCode);
            }
        }
    }

    /**
     * Result 0 opens the code-entry page with the bare area code and the number as sent. Result 21
     * shows nothing here. Any other result shows info as a toast. A reply that comes after the
     * fragment has left its activity is dropped.
     */
    private void requestVerifyCode(final String mobileNumber, final String areaCode) {
        // areaCode is passed on bare, while mobileNumber already carries the "code-" prefix for
        // non-86 numbers.
        VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, mobileNumber, "", new NPInfoListener() {
            @Override
            public void onCallBack(int code, String info) {
                if (!isActive()) {
                    return;
                }
                if (code == 0) {
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent"), Toast.LENGTH_SHORT).show();
                    VerifyCodeFragment verifyCodeFragment = VerifyCodeFragment.newInstance(1, areaCode, mobileNumber);
                    verifyCodeFragment.showAllowingStateLoss(getFragmentManager(), "VerifyCodeFragment");
                } else if (code != 21) {
                    Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Uses reflection to set the platform Fragment's private mChildFragmentManager to null after
     * detach. If the field is missing or cannot be set, the checked exception is rethrown
     * unchecked, so onDetach ends with a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The list overlay is shown and a new adapter is built on every open. The list is filled from
     * ToolUtils.getAreaCodes.
     */
    private void showAreaCodeDialog() {
        llShowAreaCode.setVisibility(View.VISIBLE);
        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));
        final String[] arrAreas = ToolUtils.getAreaCodes(getActivity());

        // This reads element 0, so getAreaCodes must return at least one entry.
        LogHelper.log("NeLoginFragment arrArea[0] = "+arrAreas[0]);

        AreaCodeAdapter adapter = new AreaCodeAdapter(getActivity(), arrAreas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is hidden before the entry is parsed, so any tap closes it, even on an
                // empty entry.
                llShowAreaCode.setVisibility(View.GONE);
                String result = arrAreas[position];
                if (ToolUtils.isEmtpty(result)) {
                    return;
                } else {
                    // Entries are split on "+" and the part after the first "+" becomes the area
                    // code, e.g. "X+44" gives "44". Entries without a "+" leave the current code
                    // unchanged.
                    String[] area = result.split("\\+");
                    if (area != null && area.length >= 2) {
                        tvAreaCode.setText(area[1]);
                    }
                }

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogHelper.log("onConfigurationChanged=======>");
    }

    /**
     * Returns true, blocking the action, only when pageLevel is 1, the agreement flag is on, the
     * protocols are not all null, and the box is unchecked. A toast is shown in that case. These
     * are the same gates setPrivacyAgreement uses to show the checkbox, so a hidden checkbox never
     * blocks an action.
     */
    private boolean isUnCheckAgreeProtocol() {
        if (pageLevel != 1) return false;

        if (!SDKConfig.agreementShowFlagOpen()) {
            return false;
        }

        if (SDKConfig.protocolAllNull()) {
            return false;
        }

        boolean isCheck = checkProtocol.isChecked();
        if (!isCheck) {
            ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_please_agree_to_the_service_agreement"));
            return true;
        }

        return false;
    }

    /**
     * Set in onCreateView from the arguments, with a default of 2.
     */
    private int pageLevel;

    /**
     * 设置 隐私政策
     */
    private void setPrivacyAgreement() {
        if (pageLevel != 1) {
            llProtocol.setVisibility(View.GONE);
            return;
        }

        if (!SDKConfig.agreementShowFlagOpen()) {
            llProtocol.setVisibility(View.GONE);
            return;
        }
        if (SDKConfig.protocolAllNull()) {
            llProtocol.setVisibility(View.GONE);
            return;
        }
        // The saved check state is restored and every toggle is written back through SPManager, so
        // the choice carries over to later instances of this dialog.
        boolean check = SPManager.getAgreementCheckState(getActivity());
        checkProtocol.setChecked(check);
        checkProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPManager.setAgreementCheckState(getActivity(), isChecked);
            }
        });

        SpannableString ss = ProtocolManager.getAgreeAgreementSpannable(getActivity(), false);
        if (ss != null) {
            tvProtocol.setText(ss);
            // A transparent highlight keeps a tapped link from being tinted. LinkMovementMethod
            // makes the clickable spans respond to taps. If the spannable is null, the layout's
            // own text stays.
            tvProtocol.setHighlightColor(Color.parseColor("#00000000"));
            tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
