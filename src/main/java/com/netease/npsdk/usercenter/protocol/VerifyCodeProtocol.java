/*
 * Requests an SMS verification code. It shows a loading dialog, writes type, account and protect
 * into a binary request, sends it through ComReq and parses the reply. The outcome goes to the
 * NPInfoListener as a code and a string: 0 with the resend interval, the server's own result code
 * and message, 21 when the captcha is closed, or 10 on failure. When the server asks for a
 * captcha, the code shows one and then calls getVerifyCode again with the captcha result as the
 * protect string.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.CaptchaManager;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONObject;

public class VerifyCodeProtocol {

    private static VerifyCodeProtocol instance;

    /**
     * Created on the first call and then reused for every later call.
     */
    public static VerifyCodeProtocol instance() {
        if (instance == null) {
            instance = new VerifyCodeProtocol();
        }
        return instance;
    }

    /**
     * Each call, retries included, opens its own loading dialog and sends its own request.
     */
    public void getVerifyCode(final Activity activity, final int type, final String account, final String protect, final NPInfoListener infoListener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        // The write order sets the request layout: type as one unsigned byte, then account and
        // protect as UTF-8 strings, each with a ULEB128 length prefix.
        IPW w = new IPW();
        w.writeU8(type);
        w.writeUTF8WithULEB128Length(account);
        w.writeUTF8WithULEB128Length(protect);

        ComReq cq = new ComReq();
        cq.request(activity, 1, false, w, NPSdkProtocol.GET_SMS_CODE_REQ, NPSdkProtocol.GET_SMS_CODE_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR r, String msg) {
                // The dialog closes before any parsing, so it goes away on success, on failure and
                // on network error.
                loadingDialog.dismiss();
                LogHelper.log("getVerifyCode: result="+result);
                String errorMsg = ResourceUtils.getString(activity, "toastmsg_getcaptcha_error");
                if(result){
                    // The reads must follow the reply layout: u16 result, a length-prefixed
                    // message, u8 interval, then u8 havePass. havePass is saved to the local
                    // config before the result is checked.
                    int checkResult = r.readU16();
                    String checkMsg = r.readUTF8AsStringWithULEB128Length();
                    int intervalTime = r.readU8();
                    int havePass = r.readU8();
                    SDKConfig.getLocalConfig().setHavePass(havePass);
                    LogHelper.log("getVerifyCode response: #checkResult=" + checkResult
                            + " #msg=" + checkMsg
                            + " #intervalTime=" + intervalTime
                            + " #mHavePass=" + havePass);
                    // Success passes the interval as text. For example, an interval of 60 reaches
                    // the listener as "60".
                    if (checkResult == 0) {
                        infoListener.onCallBack(0, intervalTime+"");
                    }else if (checkResult==3109 || checkResult==3110){
                        //手机验证码验证
                        CaptchaManager.getInstance().showRegisterCaptcha(activity, new CaptchaManager.Callback() {
                            @Override
                            public void onSuccess(String captchaId, String validate) {
                                // The retry replaces protect with JSON such as
                                // {"provider":1,"captchaId":"…","validate":"…"}. Any exception
                                // while building it is swallowed, and no retry is sent.
                                try {
                                    JSONObject config = new JSONObject();
                                    config.put("provider", 1);
                                    config.put("captchaId", captchaId);
                                    config.put("validate", validate);
                                    getVerifyCode(activity,type,account,config.toString(),infoListener);
                                } catch (Exception e) {
                                }
                            }

                            // A captcha failure reports nothing to the listener. Only closing the
                            // captcha reports a code (21).
                            @Override
                            public void onFailure(String errMsg) {
                            }

                            @Override
                            public void onClose() {
                                infoListener.onCallBack(21, "");
                            }
                        });
                    }else {
                        infoListener.onCallBack(checkResult, checkMsg);
                    }
                }
                // A msg of "networkerror" reports code 10 with the network text. Any other failed
                // result reports 10 with the generic get-captcha error text.
                if (msg != null && msg.equals("networkerror")) {
                    infoListener.onCallBack(10, ResourceUtils.getString(activity, "toastmsg_network_error"));
                } else if (!result) {
                    infoListener.onCallBack(10, errorMsg);
                }
            }});
    }

}
