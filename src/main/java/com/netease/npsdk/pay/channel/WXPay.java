/*
 * Starts an in-app WeChat payment. wxPay checks that the WeChat app is installed and recent
 * enough. requestWXPrepayID then sends the app's payment configuration to the SDK server through
 * ComReq, reads back a prepay id, timestamp, signature and nonce, and passes them to the WeChat
 * API as a PayReq. Errors from every stage go through sendMessage to the handler, which shows a
 * toast and calls payFail on the listener saved by the latest wxPay call. The singleton keeps that
 * activity and listener between calls, so wxPay must set them before any error is reported.
 */
package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPay {
    private static WXPay instance;
    public static final int WX_PAY_SUCCESS = 1;
    public static final int WX_PAY_ERROR = 2;
    public static final int NETWORK_ERROR = 3;
    private Activity mActivity;
    private NPPayListener mResultListener = null;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, so the
     * toast and listener calls run there whichever thread posts the message.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == NETWORK_ERROR) {
                Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_network_error"), Toast.LENGTH_LONG).show();
                mResultListener.payFail(NETWORK_ERROR, ResourceUtils.getString(mActivity, "toastmsg_network_error"));
            } else if (msg.what == WX_PAY_ERROR) {
                String error = "请求微信支付失败";
                // A null or empty message keeps the built-in default text, so a missing resource
                // string still shows something.
                if (msg.obj != null && !String.valueOf(msg.obj).isEmpty()) {
                    error = String.valueOf(msg.obj);
                }
                Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
                // Both error kinds report code NETWORK_ERROR (3) to the listener; only the message
                // text differs.
                mResultListener.payFail(NETWORK_ERROR, error);
            }
        }

    };

    /**
     * Creates the shared instance on first use. The method is synchronized so two concurrent first
     * calls cannot each create an instance.
     */
    public static synchronized WXPay instance() {
        if (instance == null) {
            instance = new WXPay();
        }
        return instance;
    }

    /**
     *
     * @param act   current activity
     */
    public void wxPay(Activity act, NPPayListener eventHandler) {
        // Stored before any check, because the handler reads mActivity and mResultListener when it
        // reports an error.
        mActivity = act;

        mResultListener = eventHandler;

        IWXAPI wxapi = WXAPIFactory.createWXAPI(act, WXfg.APPID);
        // minimum WeChat API level that supports payment
        boolean isPaySupported = wxapi.getWXAppSupportAPI() >= 570425345;
        // A missing app and an app that is too old both send the same not-installed message.
        if (!wxapi.isWXAppInstalled()) {
            sendMessage(WX_PAY_ERROR, ResourceUtils.getString(act, "toastmsg_wechatpay_notinstalled"));
        } else if (!isPaySupported) {
            sendMessage(WX_PAY_ERROR, ResourceUtils.getString(act, "toastmsg_wechatpay_notinstalled"));
        } else {
            requestWXPrepayID(act, wxapi);
        }

    }

    /**
     * 请求微信预支付id
     */
    public void requestWXPrepayID(Activity act, final IWXAPI wxapi) {
        // Each field is written as a ULEB128 length followed by UTF-8 bytes, in exactly this
        // order.
        IPW req = new IPW();
        req.writeUTF8WithULEB128Length("APP");
        req.writeUTF8WithULEB128Length(WXfg.APPID);
        req.writeUTF8WithULEB128Length(WXfg.APP_SECRET);
        req.writeUTF8WithULEB128Length(WXfg.MCHID);
        req.writeUTF8WithULEB128Length(WXfg.APIKEY);
        req.writeUTF8WithULEB128Length(WXfg.NOTIFY_URL);
        req.writeUTF8WithULEB128Length("5.1.4");
        LogHelper.log("requestWXPrepayID=======>");
        ComReq comreq = new ComReq();
        comreq.request(act, 7, false, req, NPSdkProtocol.WEIXIN_GET_PREPAYID_REQ, NPSdkProtocol.WEIXIN_GET_PREPAYID_RESP, new IHttpListener() {
            @Override
            public void response(boolean r, IPR resp, String notes) {

                LogHelper.log("requestWXPrepayID r:" + r + "   notes:" + notes);
                if (r) {
                    // The 16-bit result code and the message always come first. The four payment
                    // strings follow only when the code is 0, so they must be read in this order.
                    int resultcode = resp.readU16();
                    String msg = resp.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("requestWXPrepayID " + "#resultcode=" + resultcode + " #msg=" + msg);
                    if (resultcode == 0) {      // success
                        String prepayId = resp.readUTF8AsStringWithULEB128Length();
                        String timestamp = resp.readUTF8AsStringWithULEB128Length();
                        String sign = resp.readUTF8AsStringWithULEB128Length();
                        String nonceStr = resp.readUTF8AsStringWithULEB128Length();
                        PayReq req = new PayReq();
                        req.appId = WXfg.APPID;
                        req.partnerId = WXfg.MCHID;
                        req.prepayId = prepayId;
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = nonceStr;
                        req.timeStamp = timestamp;
                        req.sign = sign;
                        LogHelper.log("requestWXPrepayID prepayId = " + prepayId + " timestamp = " + timestamp + " sign = " + sign + " nonceStr = " + nonceStr);
                        boolean sendReq = wxapi.sendReq(req);
                        LogHelper.log("requestWXPrepayID sendReq = " + sendReq + " #errormsg=" + msg);
                        // A false sendReq is reported with the not-installed text. A true result
                        // only means the request was handed to WeChat; the payment outcome is not
                        // handled in this class.
                        if (!sendReq) {
                            sendMessage(WX_PAY_ERROR, ResourceUtils.getString(mActivity, "toastmsg_wechatpay_notinstalled"));
                        }
                    } else {
                        sendMessage(WX_PAY_ERROR, msg);
                    }

                } else if (notes != null && notes.equals("networkerror")) {
                    sendMessage(NETWORK_ERROR, ResourceUtils.getString(mActivity, "toastmsg_network_error"));
                } else {
                    sendMessage(NETWORK_ERROR, ResourceUtils.getString(mActivity, "toastmsg_network_error"));
                }

            }

        });
    }

    /**
     * Packs the code and text into a Message so that every error report goes through the handler.
     */
    private void sendMessage(int what, String msgStr) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = msgStr;
        handler.sendMessage(msg);
    }

}
