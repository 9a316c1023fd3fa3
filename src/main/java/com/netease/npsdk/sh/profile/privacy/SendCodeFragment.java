/*
 * Runs a chain of email requests over ComReq: verifyCode sends the address and the typed code, and
 * only a server result of 0 leads on to downloadUserInfo, which sends the address alone;
 * resendCode asks for a new code. Each body is built with IPW and each reply is read as a u16
 * result code followed by a length-prefixed UTF-8 message. Replies are dropped once the fragment
 * is inactive, transport failures toast a check-network message, and server errors go to the
 * error_tip line. The download reply casts the host activity to PrivacyManagerActivity to open the
 * result page.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Dialog where the user types the code mailed to the address. A code the server accepts is
 * followed by the personal information download request, whose result opens the success or the
 * failure page of PrivacyManagerActivity. A rejected code keeps the dialog open with the server's
 * message; the code can be sent again.
 */
public class SendCodeFragment extends BaseFragment {

    /**
     * Starts as "" so the requests still carry a string when the fragment has no arguments.
     */
    private String mEmail = "";
    private EditText edCode;
    private TextView errorTip;

    public static SendCodeFragment newInstance(String email) {
        SendCodeFragment f = new SendCodeFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "ne_sh_privacy_send_code_fragment"), container);
        if (getArguments() != null) {
            // Falls back to "" when the key is missing or holds null.
            mEmail = getArguments().getString("email", "");
        }
        TextView tvEmail = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email"));
        tvEmail.setText(mEmail);
        edCode = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_code"));
        errorTip = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "error_tip"));
        Button confirm = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        confirm.setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "resend")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "close")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            // Trimmed, so input of only spaces is treated as empty.
            String code = edCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                // Empty input is reported in the error line and no request is made.
                errorTip.setText(ResourceUtils.getString(getActivity(), "ne_sh_please_input_code"));
            } else {
                verifyCode(code);
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "resend")) {
            resendCode();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "close")) {
            dismissAllowingStateLoss();
        }
    }

    //校验邮箱验证码
    private void verifyCode(String code) {
        IPW w = new IPW();
        // Body: email, then the code, each UTF-8 with a ULEB128 length prefix.
        w.writeUTF8WithULEB128Length(mEmail);
        w.writeUTF8WithULEB128Length(code);
        // The same 3 and false go to ComReq for all three requests here; the reply is matched to
        // VERIFY_EMAIL_CODE_RESP.
        new ComReq().request(getActivity(), 3, false, w, NPSdkProtocol.VERIFY_EMAIL_CODE_REQ,
                NPSdkProtocol.VERIFY_EMAIL_CODE_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR r, String notes) {
                        if (!isActive()) {
                            return;
                        }
                        if (result) {
                            // Inside the listener this code is the server's result and hides the
                            // typed code parameter; it must be read before the message because the
                            // reply is read in order.
                            int code = r.readU16();
                            String msg = r.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("verify email code=======>" + code + " " + msg);
                            if (code == 0) {
                                // Clears an earlier error so it does not stay on screen while the
                                // download request runs.
                                errorTip.setText("");
                                // The download runs only after the server accepts the code, never
                                // straight from the confirm click.
                                downloadUserInfo();
                            } else {
                                // A rejected code leaves the dialog open with the server's message
                                // in place of the previous error.
                                errorTip.setText(msg);
                            }
                        } else {
                            // A transport failure leaves any earlier error text as it was.
                            showNetworkError();
                        }
                    }
                });
    }

    //下载个人信息（发送到邮箱）
    private void downloadUserInfo() {
        IPW w = new IPW();
        // The download body holds only the address; the code was used up by the check before.
        w.writeUTF8WithULEB128Length(mEmail);
        new ComReq().request(getActivity(), 3, false, w, NPSdkProtocol.DOWNLOAD_USER_INFO_REQ,
                NPSdkProtocol.DOWNLOAD_USER_INFO_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR r, String notes) {
                        if (!isActive()) {
                            return;
                        }
                        if (result) {
                            int code = r.readU16();
                            String msg = r.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("download user info=======>" + code + " " + msg);
                            // Taken before close() so the activity is still at hand for the page
                            // switch once this dialog is gone.
                            PrivacyManagerActivity activity = (PrivacyManagerActivity) getActivity();
                            // Closes this dialog and the send confirmation under it.
                            close();
                            // Server code 0 opens the success page and any other code the failure
                            // page; only a transport failure keeps the dialog open.
                            if (code == 0) {
                                activity.jumpToSendSuccess();
                            } else {
                                activity.jumpToSendFailure();
                            }
                        } else {
                            showNetworkError();
                        }
                    }
                });
    }

    //重发验证码
    private void resendCode() {
        IPW w = new IPW();
        w.writeUTF8WithULEB128Length(mEmail);
        new ComReq().request(getActivity(), 3, false, w, NPSdkProtocol.GET_EMAIL_CODE_REQ,
                NPSdkProtocol.GET_EMAIL_CODE_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR r, String notes) {
                        if (!isActive()) {
                            return;
                        }
                        if (result) {
                            int code = r.readU16();
                            String msg = r.readUTF8AsStringWithULEB128Length();
                            // A sent code is announced by toast, while a refusal goes to the error
                            // line like a rejected code.
                            if (code == 0) {
                                ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent"));
                            } else {
                                errorTip.setText(msg);
                            }
                        } else {
                            showNetworkError();
                        }
                    }
                });
    }

    /**
     * Shared by all three requests for a failed transport.
     */
    private void showNetworkError() {
        Activity activity = getActivity();
        ToastUtils.showToast(activity, ResourceUtils.getString(activity, "ne_sh_check_the_network"));
    }
}
