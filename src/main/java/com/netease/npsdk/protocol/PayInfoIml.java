package com.netease.npsdk.protocol;

import android.app.Activity;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Registers the current order (OrderInfo) with the pay server before the pay screen opens.
 * <p>
 * Request GET_PAY_INFO_REQ (0x2B), ComReq flags 7 (device, session and ORDER_INFO chunks), empty
 * payload: the order travels in the ORDER_INFO chunk. Reply GET_PAY_INFO_RESP (0x2C): U16 code,
 * str msg, handed to onCallBack(code, msg); code 0 means the order may be paid. A network failure
 * gives onCallBack(NETWORK_ERROR, network error text).
 */
public class PayInfoIml {
    public static final int NETWORK_ERROR = 10;

    private static PayInfoIml instance;

    public static synchronized PayInfoIml instance() {
        if (instance == null) {
            instance = new PayInfoIml();
        }
        return instance;
    }

    public void getPayInfo(final Activity activity, final NPInfoListener listener) {
        ComReq cq = new ComReq();
        cq.request(activity, 7, false, new IPW(), NPSdkProtocol.GET_PAY_INFO_REQ, NPSdkProtocol.GET_PAY_INFO_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String notes) {
                LogHelper.log("getPayInfo result=" + result);
                if (!result) {
                    listener.onCallBack(NETWORK_ERROR, ResourceUtils.getString(activity, "toastmsg_network_error"));
                    return;
                }
                int code = reader.readU16();
                String msg = reader.readUTF8AsStringWithULEB128Length();
                LogHelper.log("getPayInfo code=" + code + " msg=" + msg);
                listener.onCallBack(code, msg);
            }
        });
    }
}
