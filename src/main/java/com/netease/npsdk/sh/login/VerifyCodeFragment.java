/*
 * Shows the number the code went to, sends the typed code to BoltrendLoginUtils.onLogin as login
 * type 1, asks VerifyCodeProtocol for a new code on resend, and handles back and close. The type,
 * area code and number arrive as fragment arguments written by newInstance and read back in
 * onCreateView, so every click handler relies on onCreateView having run first. Close reports
 * loginUiClose to the login listener only while IUtils.getLoginFlag() is false, then closes.
 */
package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * SMS code step of phone login: the user types the code sent to the number and logs in with it as
 * login type 1; the code can be sent again.
 */
public class VerifyCodeFragment extends BaseFragment {

    /**
     * Code type handed back to getVerifyCode on resend; the login call itself does not use it.
     */
    private int mType;
    private String mAreaCode;
    /**
     * The number as the code was requested for: "code-number" unless the area code is 86.
     */
    private String mMobile;
    private EditText edCode;

    /**
     * The values go through a Bundle so they are still there when the fragment is recreated;
     * onCreateView reads them under the same three keys.
     */
    public static VerifyCodeFragment newInstance(int type, String areaCode, String mobile) {
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("areaCode", areaCode);
        bundle.putString("mobile", mobile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a non-null container the inflated layout is attached to it and the container is
        // returned, so the lookups below search inside the container.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_verify_code_fragment"), container);
        mType = getArguments().getInt("type");
        mAreaCode = getArguments().getString("areaCode");
        mMobile = getArguments().getString("mobile");

        TextView tvMobile = view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        // A number that already carries its prefix is shown as is, e.g. "852-91234567" gives
        // "+852-91234567"; otherwise the area code is joined on, e.g. "86" and "13800000000" give
        // "+86-13800000000".
        tvMobile.setText(mMobile.contains("-") ? "+" + mMobile : "+" + mAreaCode + "-" + mMobile);
        edCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_code"));
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "next")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "resend")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "close")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "next")) {
            // Trimmed, so input of only spaces counts as empty and gets the prompt toast instead
            // of a login.
            String code = edCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "ne_sh_please_input_code"));
            } else {
                TrackingUtils.trackLoginModule(Events.login_phonesms_input);
                // The number is passed exactly as stored, so a non-86 number keeps its "code-"
                // prefix in the login request.
                BoltrendLoginUtils.getInstance().onLogin(getActivity(), mMobile, code, 1);
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "resend")) {
            VerifyCodeProtocol.instance().getVerifyCode(getActivity(), mType, mMobile, "", new NPInfoListener() {
                @Override
                public void onCallBack(int code, String info) {
                    // Drops the reply when isActive() is false, so nothing is toasted for a
                    // fragment that has gone away.
                    if (!isActive()) {
                        return;
                    }
                    // 0 means a new code was sent; code 21 shows nothing, and any other code shows
                    // the server's info text.
                    if (code == 0) {
                        ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent"));
                    } else if (code != 21) {
                        ToastUtils.showToast(getActivity(), info);
                    }
                }
            });
        } else if (id == ResourceUtils.getResourceId(getActivity(), "im_back")) {
            dismissAllowingStateLoss();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "close")) {
            TrackingUtils.track(Events.login_phonesms_close);
            // With the login flag set the screen just closes, without telling the listener.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        }
    }
}
