/*
 * Wraps three ComReq requests for QR code payment: aliQrCode and wxQrCode fetch image bytes for a
 * requested pixel width, and queryTradeStatus asks for a trade's status by its code. Each response
 * is read from IPR in a fixed order: a U16 result code, a length-prefixed UTF-8 message, then
 * either the image bytes or a U16 status. A result code of zero means success. Callers read two
 * flags on the instance: reqQrCodeSuccess, set when either QR request succeeds, and querying,
 * cleared whenever a status response arrives.
 */
package com.netease.npsdk.sh.pay;

import android.app.Activity;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.chunk.AliQrcodePayReqChunk;
import com.netease.npsdk.usercenter.chunk.TradeStatusReqChunk;
import com.netease.npsdk.usercenter.chunk.WxQrcodePayReqChunk;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.LogHelper;

public class PayApi {

    /**
     * This class only ever sets the flag to true; nothing here resets it, so a later failed
     * request leaves it true.
     */
    private boolean reqQrCodeSuccess;//请求二维码的结果

    /**
     * Cleared in every queryTradeStatus response; callers read it through isQuerying() to avoid
     * overlapping queries.
     */
    public boolean querying = false;

    /**
     * 用来判断 二维码是否请求成功
     *
     * @return 二维码请求成功
     */
    public boolean isReqQrCodeSuccess() {
        return reqQrCodeSuccess;
    }

    /**
     * px is the requested image width in pixels, carried in the request chunk.
     */
    public void wxQrCode(final Activity context, int px, final PayCallback callback) {
        WxQrcodePayReqChunk reqChunk = new WxQrcodePayReqChunk(px);
        ComReq cq = new ComReq();
        cq.request(context, 7, false, reqChunk, NPSdkProtocol.WX_QRCODE_PAY_REQ, NPSdkProtocol.WX_QRCODE_PAY_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String notes) {
                LogHelper.log("result=======>" + result);
                if (result) {
                    // The reads must happen in this order because IPR reads sequentially: the U16
                    // code, then the message, then the image bytes, which are read only when the
                    // code is 0.
                    int result_code = reader.readU16();
                    String msg = reader.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("result_code=======>" + result_code);
                    LogHelper.log("msg=======>" + msg);
                    if (result_code == 0) {
                        byte[] data = reader.readBytesWithULEB128Length();
                        LogHelper.log("data=======>" + data);
                        // The flag is set before the callback runs, so the callback already sees
                        // isReqQrCodeSuccess() as true.
                        reqQrCodeSuccess = true;
                        callback.onSuccess(data);
                    } else {
                        // A non-zero code passes the server's message to onFailure; a failed
                        // request passes the fixed text "network error".
                        callback.onFailure(msg);
                    }
                } else {
                    callback.onFailure("network error");
                }

            }
        });
    }

    /**
     * Handles the response on the wire the same way as wxQrCode, but with the Ali request chunk
     * and Ali protocol ids.
     */
    public void aliQrCode(final Activity context, int px, final PayCallback callback) {
        LogHelper.log("request width----" + px);
        AliQrcodePayReqChunk reqChunk = new AliQrcodePayReqChunk(px);
        ComReq cq = new ComReq();
        cq.request(context, 7, false, reqChunk, NPSdkProtocol.ALI_QRCODE_PAY_REQ, NPSdkProtocol.ALI_QRCODE_PAY_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String notes) {
                LogHelper.log("result=======>" + result);
                if (result) {
                    int result_code = reader.readU16();
                    String msg = reader.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("result_code=======>" + result_code);
                    LogHelper.log("msg=======>" + msg);
                    if (result_code == 0) {
                        byte[] data = reader.readBytesWithULEB128Length();
                        LogHelper.log("data=======>" + data);
                        reqQrCodeSuccess = true;
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(msg);
                    }
                } else {
                    callback.onFailure("network error");
                }

            }
        });
    }

    public boolean isQuerying() {
        return querying;
    }

    /**
     * Sends tradeCode in the request chunk. The U16 status after the message reaches onSuccess
     * only when the result code is 0; for example, code 0 with status 1 is what the fragment
     * treats as paid.
     */
    public synchronized void queryTradeStatus(final Activity context, String tradeCode, final StatusCallback callback) {
        LogHelper.log("tradeCode=======>" + tradeCode);
        TradeStatusReqChunk reqChunk = new TradeStatusReqChunk(tradeCode);
        ComReq cq = new ComReq();
        cq.request(context, 2, false, reqChunk, NPSdkProtocol.TRADE_STATUS_REQ, NPSdkProtocol.TRADE_STATUS_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String notes) {
                LogHelper.log("result=======>" + result);
                // querying is cleared before parsing, so a failed or non-zero response still lets
                // the next poll run.
                querying = false;
                if (result) {
                    int resultCode = reader.readU16();
                    String msg = reader.readUTF8AsStringWithULEB128Length();
                    int status = reader.readU16();
                    LogHelper.log("queryTradeStatus=======>resultCode:" + resultCode + " msg:" + msg + " status:" + status);
                    if (resultCode == 0) {
                        callback.onSuccess(status);
                    } else {
                        callback.onFailure();
                    }
                } else {
                    callback.onFailure();
                }
            }
        });
    }


    public interface PayCallback {
        void onSuccess(byte[] data);

        void onFailure(String msg);
    }

    public interface StatusCallback {
        void onSuccess(int status);

        void onFailure();
    }
}
