/*
 * Builds the first login dialog: it reads the isshow and issecond arguments, sets up the back
 * button, the region logo, the sub-login list and up to two large third-party login rows, then
 * wires the privacy agreement checkbox. Region config decides which logo appears and how many
 * configured login types become large rows. Each login entry first calls isUnCheckAgreeProtocol,
 * which repeats the two SDKConfig checks used by setPrivacyAgreement, so the checkbox only blocks
 * login when its row is shown. The checkbox state is saved through SPManager and restored each
 * time the view is created. Close tells the login listener the UI closed when not logged in; back
 * only dismisses this dialog.
 */
package com.netease.npsdk.sh.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.common.web.WebActivity;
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
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class NeThirdLoginFragment extends BaseFragment {

    private TextView tvProtocol;
    private CheckBox checkProtocol;
    private View llProtocol;
    private ImageView imBack, imLogo, imClose;
    private boolean isShow;
    private SubLoginView llLoginTypes;
    private LinearLayout llLoginTypesThrid;
    /**
     * Not used by the code here; mListContent holds the types that get large rows.
     */
    private List<LoginType> mList = new ArrayList<>();
    private List<LoginType> mListContent = new ArrayList<>();

    /**
     * When true, the SubLoginView list is made INVISIBLE, so it keeps its space in the layout.
     */
    private boolean isSecond = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),"ne_sh_third_login_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        // getArguments() must not be null; a missing key reads as false, so the back button is
        // hidden and the sub-login list shown by default.
        isShow = getArguments().getBoolean("isshow");
        isSecond = getArguments().getBoolean("issecond");
        // initView runs before setPrivacyAgreement because the latter uses the llProtocol,
        // checkProtocol and tvProtocol views that initView looks up.
        initView(rootView);

        TrackingUtils.track(Events.login_first_true);

        setPrivacyAgreement();

        return rootView;
    }

    private void initView(View view) {
        tvProtocol = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_protocol"));
        checkProtocol = view.findViewById(ResourceUtils.getResourceId(getActivity(), "check_protocol"));
        llProtocol = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ll_protocol"));
        imBack = view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        if (isShow) {
            imBack.setVisibility(View.VISIBLE);
        } else {
            imBack.setVisibility(View.INVISIBLE);
        }
        imLogo = view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        // Codes 1 to 6 pick a logo drawable, 7 hides the logo, and any other value leaves the
        // ImageView as the layout defines it.
        int code = SDKConfig.getRegionConfig().getWestern();
        switch (code) {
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
            case 1:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
        }
        imClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);

        llLoginTypes =  view.findViewById(ResourceUtils.getResourceId(getActivity(), "login_types"));

        if (!isSecond) {
            llLoginTypes.setVisibility(View.VISIBLE);
        } else {
            llLoginTypes.setVisibility(View.INVISIBLE);
        }

        List<LoginType> list = SDKConfig.getRegionConfig().getLoginTypes();

        // The list is initialised before its click listener is set; each click on it is dropped
        // while the agreement is required but unchecked.
        llLoginTypes.initSubLoginList(getActivity());
        llLoginTypes.setLoginTypeClickListener(new SubLoginView.LoginTypeClickListener() {
            @Override
            public void onLoginTypeClick(LoginType type) {
                if (isUnCheckAgreeProtocol()) {
                    return;
                }
                processLoginTypeClick(type);
            }
        });

        llLoginTypesThrid = view.findViewById(ResourceUtils.getResourceId(getActivity(), "login_types_third"));

        // uiType 1 takes the first configured type and 2 takes the first two; any other value, or
        // a list shorter than needed (e.g. uiType 2 with one type), leaves mListContent empty and
        // no rows are built.
        switch (SDKConfig.getRegionConfig().getUiType()) {
            case 1:
                if (list.size() >= 1) {
                    mListContent = new ArrayList<>(list.subList(0, 1));
                }
                break;
            case 2:
                if (list.size() >= 2) {
                    mListContent = new ArrayList<>(list.subList(0, 2));
                }
                break;
            default:
                break;
        }
        int size = mListContent.size();
        for (int i = 0; i < size; i++) {
            final LoginType loginType = mListContent.get(i);
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // Each row is 34dp high with 5dp above and below, laid out as icon then text, with the
            // text 4dp to the right of the icon.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2pixel(34));
            llp.setMargins(0, dip2pixel(5), 0, dip2pixel(5));
            llLoginTypesThrid.addView(ll, llp);
            ll.setGravity(Gravity.CENTER);

            ImageView im = new ImageView(getActivity());
            LinearLayout.LayoutParams llp_im = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.addView(im, llp_im);
            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.getPaint().setFakeBoldText(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));
            LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            llp_tv.setMargins(dip2pixel(4), 0, 0, 0);
            ll.addView(tv, llp_tv);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Debounce: a click counts only if more than MIN_CLICK_DELAY_TIME ms passed
                    // since the previous click. lastClickTime2 is updated even for ignored clicks,
                    // so with clicks at 1000 and 1300 ms the second is dropped, and a third at
                    // 1700 ms is dropped too because it is measured from 1300.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime2 > MIN_CLICK_DELAY_TIME) {
                        if (isUnCheckAgreeProtocol()) {
                            return;
                        }
                        // 7: WeChat login
                        if (loginType.getType() == 7) {
                            TrackingUtils.trackLoginInvoke(loginType.getType());
                            new WeiXinLogin().onLogin(getActivity());
                        }
                    }
                    lastClickTime2 = currentTime;
                }
            });
            // Types 8, 7 and 9 get their own text, icon and background. Any other type leaves a
            // row with no text or images. Google (9) overrides the white text with grey.
            switch (loginType.getType()) {
                case 8:
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_facebook"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_social_facebook"));
                    ll.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_facebook_login"));
                    break;
                case 7:
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_social_wechat"));
                    ll.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_wx_login"));
                    break;
                case 9:
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_google"));
                    tv.setTextColor(Color.parseColor("#666666"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_social_google"));
                    ll.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_google_login"));
                    break;
            }
        }
    }

    @Override
    public void onNoDoubleClick(View view) {
        // Tells the close and back views apart by comparing the clicked id with the resource ids
        // looked up by name.
        int id = view.getId();
        if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            TrackingUtils.track(Events.login_first_close);
            // loginUiClose is only reported while the login flag is false, so closing after a
            // successful login does not report a cancelled login.
            if (!IUtils.getLoginFlag()){
                NPLoginListener loginListener = NPUserCenter.instance().getLoginListener();
                loginListener.loginUiClose();
            }
            close();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "im_back")) {
            // Back only dismisses this dialog, while close goes through close().
            dismissAllowingStateLoss();
        }
    }

    /**
     * 判断协议是否需要勾选但未勾选，未勾选时弹出提示
     */
    private boolean isUnCheckAgreeProtocol() {
        // Returns true only when the agreement feature is on, at least one protocol is configured
        // and the box is unchecked. In that case it shows a toast, and callers return without
        // logging in.
        if (!SDKConfig.agreementShowFlagOpen()) {
            return false;
        }

        // With no protocols, setPrivacyAgreement hides the row, so the unchecked box that can't be
        // seen must not block login.
        if (SDKConfig.protocolAllNull()) {
            return false;
        }

        boolean isCheck = checkProtocol.isChecked();
        if (!isCheck) {
            ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(),"toastmsg_please_agree_to_the_service_agreement"));
            return true;
        }
        return false;
    }
    private void setPrivacyAgreement() {
        if (!SDKConfig.agreementShowFlagOpen()) {
            llProtocol.setVisibility(View.GONE);
            return;
        }
        if (SDKConfig.protocolAllNull()) {
            llProtocol.setVisibility(View.GONE);
            return;
        }
        // 恢复之前保存的协议勾选状态
        boolean check = SPManager.getAgreementCheckState(getActivity());
        checkProtocol.setChecked(check);
        checkProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPManager.setAgreementCheckState(getActivity(), isChecked);
            }
        });
        // A null spannable leaves the protocol text as the layout set it.
        SpannableString ss = ProtocolManager.getAgreeAgreementSpannable(getActivity(), false);
        if (ss != null) {
            tvProtocol.setText(ss);
            // The transparent highlight stops a tapped link from getting a coloured background.
            // LinkMovementMethod is needed for ClickableSpans in the text to receive clicks.
            tvProtocol.setHighlightColor(Color.parseColor("#00000000"));
            tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public ClickableSpan getClickableSpan(final String webUrl) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // An empty or null URL makes the span do nothing.
                if (TextUtils.isEmpty(webUrl)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", webUrl);
                // Opens WebActivity from the host activity with request code 0, passing the URL
                // under the "url" extra.
                getActivity().startActivityForResult(intent,0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the paint's link colour for the span but drops the underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);//去掉下划线
            }
        };
        return clickableSpan;
    }

    /**
     * Minimum gap in milliseconds between counted clicks on the third-party login rows.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    private long lastClickTime2 = 0;

}
