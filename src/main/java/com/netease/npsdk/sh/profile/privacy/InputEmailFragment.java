/*
 * Page where the user enters an email to ask for a download of their personal information. A
 * confirm tap trims the input and, if it is not empty, sends it to the server for a pre-check. The
 * reply code selects one of three outcomes: a confirm-send dialog, a no-repeat notice, or an
 * inline error. Confirming the dialog sends a second request for an email code, and on success a
 * SendCodeFragment dialog opens for that address. Both requests show a network hint in a toast
 * when the request itself fails.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.customview.TipDialogFragment;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class InputEmailFragment extends PageFragment {

    EditText edEmail;
    Button confirm;
    TextView errorTip;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with no parent, so the root's layout params from the XML are not
        // applied here.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "ne_sh_privacy_send_email_fragment"), null);

        edEmail = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_email"));
        confirm = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(),"confirm"));
        errorTip = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"error_tip"));
        confirm.setOnClickListener(this);
        return view;
    }


    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            // Surrounding whitespace is trimmed, so an input of only spaces counts as empty and
            // shows the prompt in errorTip instead of calling the server.
            String email = edEmail.getText().toString().trim();
            if (!TextUtils.isEmpty(email)) {
                PreDownloadUserInfo(email);
            } else {
                String msg = ResourceUtils.getString(getActivity(), "toastmsg_input_email");
                errorTip.setText(msg);
            }
        }
    }




    //预下载用户信息接口  检测邮箱是否可以使用
    private void PreDownloadUserInfo(final String email){
        // The address is stored on the host activity before the request and stays there even if
        // the check fails. The cast means this page must be hosted by PrivacyManagerActivity.
        PrivacyManagerActivity activity = (PrivacyManagerActivity) getHoldActivity();
        activity.sendMail=email;
        final ComReq cq = new ComReq();
        IPW w = new IPW();
        LogHelper.log("email=======>"+email);
        // The request body is only the email, written as UTF-8 with a ULEB128 length prefix.
        w.writeUTF8WithULEB128Length(email);
        cq.request(getActivity(), 3, false, w, NPSdkProtocol.DOWNLOAD_USER_INFO_PRE_REQ,
                NPSdkProtocol.DOWNLOAD_USER_INFO_PRE_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR r, String notes) {
                        LogHelper.log("result=======>"+result);
                        if (result) {
                            // The response fields must be read in this order: a 16-bit code, a
                            // message, and an address string.
                            int code = r.readU16();
                            String msg = r.readUTF8AsStringWithULEB128Length();
                            String receiveMail = r.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("code=======>"+code);
                            LogHelper.log("msg=======>"+msg);
                            LogHelper.log("receiveMail=======>"+receiveMail);
                            if (code == 0) {//表示此邮箱可用  弹出确认框
                                errorTip.setText("");
                                showConfirmSendDialog(email);
                            } else if (code == 40100) {//表示已经提交过  不能重复提交  弹出提示框
                                // The notice shows the address returned by the server, not the
                                // typed one.
                                showNoRepeatDialog(receiveMail);
                            } else {
                                // Any code other than 0 or 40100 shows the server's message under
                                // the input.
                                errorTip.setText(msg);
                            }
                        } else {
                            // A false result means the request itself failed, so nothing is read
                            // from r. The network hint goes both to a toast and to errorTip.
                            String msg = ResourceUtils.getString(getActivity(), "ne_sh_check_the_network");
                            ToastUtils.showToast(getActivity(), msg);
                            errorTip.setText(msg);
                        }
                    }
                });
    }


    //确认发送对话框
    private void showConfirmSendDialog(final String email) {
        // Confirm starts the code request for this email. Cancel only dismisses the dialog, which
        // leaves the user on this page to edit the address.
        final ConfirmSendFragment fragment = ConfirmSendFragment.newInstance(email);
        fragment.setOnConfirmListener(new TipDialogFragment.ConfirmListener() {
            @Override
            public void onConfirmClick() {
                //发验证码
                requestSendCode(email);
            }
        }).setOnCancelListener(new TipDialogFragment.CancelListener() {
            @Override
            public void onCancelClick() {
                fragment.dismissAllowingStateLoss();
            }
        });
        fragment.showDialogFragment(getFragmentManager());
    }

    private void showNoRepeatDialog(String email) {
        // Only a confirm listener is set, because this notice hides its cancel button.
        final NoRepeatSendFragment fragment = NoRepeatSendFragment.newInstance(email);
        fragment.setOnConfirmListener(new TipDialogFragment.ConfirmListener() {
            @Override
            public void onConfirmClick() {
                fragment.dismissAllowingStateLoss();
            }
        });

        fragment.showDialogFragment(getFragmentManager());
    }


    //发验证码
    private void requestSendCode(final String email) {
        final ComReq cq = new ComReq();
        IPW w = new IPW();
        LogHelper.log("email=======>"+email);
        w.writeUTF8WithULEB128Length(email);
        // The body layout is the same as in the pre-check: the email with a ULEB128 length prefix.
        cq.request(getActivity(), 3, false, w, NPSdkProtocol.GET_EMAIL_CODE_REQ,
                NPSdkProtocol.GET_EMAIL_CODE_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR r, String notes) {
                        LogHelper.log("result=======>"+result);
                        if (result) {
                            // This reply carries only a code and a message. Code 0 opens the
                            // code-entry dialog, and any other code shows msg in a toast.
                            int code = r.readU16();
                            String msg = r.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("code=======>"+code);
                            LogHelper.log("msg=======>"+msg);
                            if (code == 0) {
                                //弹出输入验证码dialog
                                final SendCodeFragment dialog = SendCodeFragment.newInstance(email);
                                dialog.showDialogFragment(getFragmentManager());
                            } else {
                                ToastUtils.showToast(getActivity(), msg);
                            }
                        } else {
                            String msg = ResourceUtils.getString(getActivity(), "ne_sh_check_the_network");
                            ToastUtils.showToast(getActivity(), msg);
                        }
                    }
                });
    }




    interface SendCodeCallback {
        void onSuccess();
        void onError();
        void onFailed();
    }
}
