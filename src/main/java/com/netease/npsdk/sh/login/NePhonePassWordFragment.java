/*
 * Shows a phone-number and password login dialog. onCreateView reads the arguments packed by
 * newInstance, works out the starting area code and number, then initView finds the views,
 * attaches click listeners and installs two text watchers that enable the Next button only while
 * both fields hold text. onNoDoubleClick handles clicks by comparing the clicked view id with ids
 * looked up by resource name. It sends the login through BoltrendLoginUtils, opens the inline
 * area-code list, toggles password visibility, opens the reset-password page or switches to the
 * code-login dialog. The login reads the area code from tvAreaCode, which both the initial parse
 * and the list picker write to.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * @description: 手机号密码登录
 */

public class NePhonePassWordFragment extends BaseFragment {
    private View view;
    private LinearLayout llPhoneNumberInput;
    private RelativeLayout rlPassWord;
    private EditText edPassWord;
    private RelativeLayout llAreaCode;
    private EditText edMobileNumber;
    private Button btnNext;
    private ImageView imClose;
    private TextView tvAreaCode;
    private ImageView imAreaCodeShow;
    private ImageView imShowPass;
    /**
     * Counts presses of the show-password icon; an odd count shows the password as plain text and
     * an even count masks it again.
     */
    private int mIndex = 0;
    private String mPassWord;
    private ImageView imLogo;
    /**
     * Number part of the passed account, prefilled into the number field; stays null when no
     * account was passed.
     */
    private String mMoblieNumber;
    /**
     * Starting area code shown in tvAreaCode; a later pick from the list changes only the view,
     * not this field.
     */
    private String mAreaCode;
    private RelativeLayout llShowAreaCode;
    private ListView mListView;
    private ImageView imClean;
    private TextView verifyLogin;
    /**
     * Raw account from the arguments, either a bare number or area-hyphen-number; it is also
     * forwarded unchanged to the reset-password page.
     */
    private String mMobileAccount;
    /**
     * Decides whether the switch-to-code-login link is visible.
     */
    private boolean allowSMSLogin;

    /**
     * Fragment之间的数据传递
     */
    public static NePhonePassWordFragment newInstance(boolean allowSMSLogin, String mobileAccount) {
        NePhonePassWordFragment f = new NePhonePassWordFragment();
        Bundle args = new Bundle();
        args.putString("mobileAccount", mobileAccount);
        args.putBoolean("allowSMSLogin", allowSMSLogin);
        f.setArguments(args);
        return f;
    }

    /**
     * Parses the arguments before initView, because initView prefills the number field and the
     * area code from the parsed values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        TrackingUtils.trackLoginInvoke(2);
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_phone_password_fragment"), container);
        // Touching outside is ignored, so the dialog closes only through the close or back
        // controls or the login flow.
        getDialog().setCanceledOnTouchOutside(false);
        mMobileAccount = getArguments().getString("mobileAccount");
        allowSMSLogin = getArguments().getBoolean("allowSMSLogin");
        if (!TextUtils.isEmpty(mMobileAccount)) {
            // An account such as 852-12345678 splits into area code 852 and number 12345678; only
            // the first two hyphen-separated parts are kept.
            if (mMobileAccount.contains("-")) {
                mAreaCode = mMobileAccount.split("-")[0];
                mMoblieNumber = mMobileAccount.split("-")[1];
            } else {
                // Without a hyphen the whole account is the number and the code is 86, which
                // matches the submit path, where code 86 numbers are sent without a prefix.
                mAreaCode = "86";
                mMoblieNumber = mMobileAccount;
            }
        } else {
            // With no account the number field stays empty and the area code comes from the region
            // config, or 886 when the config has none.
            if (!TextUtils.isEmpty(SDKConfig.getRegionConfig().getPhoneCode())) {
                mAreaCode = SDKConfig.getRegionConfig().getPhoneCode();
            } else {
                mAreaCode = "886";
            }
        }
        initView(view);
        return view;
    }

    /**
     * Looks up each view by resource name and registers this fragment as the click listener for
     * every clickable control.
     */
    private void initView(View view) {
        llPhoneNumberInput = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));
        rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
        TextView tvForget = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
        tvForget.setOnClickListener(this);
        imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);


        edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));

        llAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout"));
        llAreaCode.setOnClickListener(this);
        verifyLogin = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "verify_login"));
        llShowAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));
        edMobileNumber = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        if (!TextUtils.isEmpty(mMoblieNumber)) {
            edMobileNumber.setText(mMoblieNumber);
        }

        edPassWord.setTypeface(Typeface.DEFAULT_BOLD);
        // The password starts masked, which matches mIndex starting at 0, an even count.
        edPassWord.setTransformationMethod(new PasswordTransformationMethod());
        edPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果两个输入框都有值,则下一步按钮可以点击
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    // The password box uses the highlighted background while it holds text and the
                    // plain one when empty.
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                } else {
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                }

                // Same rule as in the number watcher; both watchers check it so that typing in
                // either field updates the Next button.
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(Boolean.TRUE);
                } else {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(Boolean.FALSE);
                }
                // The show-password icon only reacts while the password field has text.
                if (!ToolUtils.isEmtpty(edPassWord.getText().toString())) {
                    imShowPass.setEnabled(true);
                } else {
                    imShowPass.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);

        //返回按钮
        ImageView imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));


        //LOGO
        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        // The region config's getWestern value picks the logo drawable; 7 hides the logo but keeps
        // its space, and any other unlisted value leaves the layout default.
        int code = SDKConfig.getRegionConfig().getWestern();
        switch (code) {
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
        imBack.setOnClickListener(this);


        btnNext = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnNext.setOnClickListener(this);
        edMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty number gets dark text, the highlighted box and a visible clear icon;
                // an empty one gets light grey text, the plain box and a hidden clear icon.
                if (!ToolUtils.isEmtpty(s.toString())) {
                    edMobileNumber.setTextColor(Color.parseColor("#333333"));
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    edMobileNumber.setTextColor(Color.parseColor("#CCCCCC"));
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    imClean.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(Boolean.TRUE);
                } else {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(Boolean.FALSE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);


        tvAreaCode = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));
        // From here on tvAreaCode, not mAreaCode, holds the code that the login uses.
        tvAreaCode.setText(mAreaCode);
        imAreaCodeShow = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_show"));
        imAreaCodeShow.setOnClickListener(this);

        // Sets the starting enabled state from the current field contents, since the watchers run
        // only on later edits.
        if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edMobileNumber.getText())) {
            btnNext.setEnabled(Boolean.TRUE);
            imShowPass.setEnabled(true);
        } else {
            btnNext.setEnabled(Boolean.FALSE);
            imShowPass.setEnabled(false);
        }
        verifyLogin.setOnClickListener(this);
        // INVISIBLE keeps the link's space in the layout when SMS login is off.
        verifyLogin.setVisibility(allowSMSLogin ? View.VISIBLE : View.INVISIBLE);
    }


    ///region Description: 点击
    @Override
    public void onNoDoubleClick(View view) {
        final int id = view.getId();
        if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            TrackingUtils.track(Events.login_phonepassword_close);
            // The login listener hears about the close only when getLoginFlag is false; the dialog
            // closes in either case.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "next") == id) {
            TrackingUtils.trackLoginModule(Events.login_phonepassword_submit);
            // Both values are trimmed, and the login is sent only when neither is empty after
            // trimming; otherwise the click does nothing.
            String mobileNumber = edMobileNumber.getText().toString().trim();
            mPassWord = edPassWord.getText().toString().trim();
            if (!TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(mPassWord)) {
                String code = tvAreaCode.getText().toString();
                // Any code other than 86 is prefixed, so code 852 with number 12345678 becomes
                // 852-12345678, the same form onCreateView parses; code 86 sends the bare number.
                if (!code.equals("86")) {//不进行转义
                    mobileNumber = code + "-" + mobileNumber;
                }
                BoltrendLoginUtils.getInstance().onLogin(getActivity(), mobileNumber, mPassWord, 2);
            }
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {//返回
            // Back only dismisses this dialog, without the tracking event and listener call that
            // close performs.
            dismissAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "area_code_layout") == id) {
            showAreaCodeDialog();
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
            // Clearing the text also fires the number watcher, which disables Next and restores
            // the empty-field styling.
            edMobileNumber.setText("");
            imClean.setVisibility(View.INVISIBLE);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "show_password")) {

            // The first press makes mIndex 1 and shows the text, the second makes it 2 and masks
            // it again, and so on.
            mIndex++;
            if (mIndex % 2 == 0) {//隐藏密码
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {//显示密码
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Keeps the cursor at the end of the password after the display mode changes.
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                edPassWord.setSelection(edPassWord.getText().length());
            }

        } else if (id == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
            // Opens the reset-password page; account is the raw passed account or -1 when none was
            // passed, and the area code comes from the region config rather than from the picker.
            Intent it = new Intent(getActivity(), NeWebViewActivity.class);
            it.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            it.putExtra("scene", "not_login_browse_web");
            it.putExtra("type", "mobile");
            if (!TextUtils.isEmpty(mMobileAccount)) {
                it.putExtra("account", mMobileAccount);
            } else {
                it.putExtra("account", "-1");
            }
            it.putExtra("areaCode", SDKConfig.getRegionConfig().getPhoneCode());
            startActivityForResult(it, 0);
        } else if (ResourceUtils.getResourceId(getActivity(), "verify_login") == id) {
            onVerifyCodeClick();
        }

    }

    ///endregion

    ///region Description: 展开地区代码
    private void showAreaCodeDialog() {
        // Shows the inline area-code panel and builds a fresh adapter from ToolUtils.getAreaCodes
        // each time it is opened.
        llShowAreaCode.setVisibility(View.VISIBLE);
        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));
        final String[] arrAreas = ToolUtils.getAreaCodes(getActivity());
        LogHelper.log("NeLoginFragment arrArea[0] = " + arrAreas[0]);
        AreaCodeAdapter adapter = new AreaCodeAdapter(getActivity(), arrAreas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick hides the panel and keeps the text after the first plus sign, so an entry
                // like Name+852 sets 852; an empty entry or one without a plus sign leaves the
                // code unchanged.
                llShowAreaCode.setVisibility(View.GONE);
                String result = arrAreas[position];
                String[] area;
                if (!ToolUtils.isEmtpty(result)) {
                    area = result.split("\\+");
                    if (area != null && area.length >= 2) {
                        tvAreaCode.setText(area[1]);
                    }
                }
            }
        });
    }

    ///endregion

    /**
     * 切换到验证码登录
     */
    public void onVerifyCodeClick() {
        // Opens the code-login dialog on the activity's fragment manager with false passed to
        // newInstance; this dialog is not dismissed here.
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        NeLoginFragment.newInstance(false).showAllowingStateLoss(fragmentManager, "NeLoginFragment");
    }
}
