package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 防沉迷查询 for the logged-in user.
 * <p>
 * Request ANTI_ADDICTION_QUERY_REQ (0x1e), ComReq flags 3 (device and session chunks), empty
 * payload. Reply ANTI_ADDICTION_QUERY_RESP (0x1f): U16 code, str msg, handed to
 * onCallBack(code, msg) as they are; the server's text is the answer. A network failure gives
 * onCallBack(NETWORK_ERROR, network error text).
 */
public class AntiAddictionQuery {
    public static final int NETWORK_ERROR = 10;

    public AntiAddictionQuery(final Activity activity, final NPInfoListener listener) {
        ComReq cq = new ComReq();
        cq.request(activity, 3, false, new IPW(), NPSdkProtocol.ANTI_ADDICTION_QUERY_REQ, NPSdkProtocol.ANTI_ADDICTION_QUERY_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String notes) {
                LogHelper.log("antiAddictionQuery result=" + result);
                if (listener == null) {
                    return;
                }
                if (!result) {
                    listener.onCallBack(NETWORK_ERROR, ResourceUtils.getString(activity, "toastmsg_network_error"));
                    return;
                }
                int code = reader.readU16();
                String msg = reader.readUTF8AsStringWithULEB128Length();
                LogHelper.log("antiAddictionQuery code=" + code + " msg=" + msg);
                listener.onCallBack(code, msg);
            }
        });
    }
}
