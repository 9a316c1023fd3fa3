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
 * 礼包码校验 for the logged-in user.
 * <p>
 * Request CHECK_GIFT_CODE_REQ (0x33), ComReq flags 3 (device and session chunks); payload
 * str giftCode. Reply CHECK_GIFT_CODE_RESP (0x34): U16 code, str msg, handed to
 * onCallBack(code, msg); code 0 means the code is valid. A network failure gives
 * onCallBack(NETWORK_ERROR, network error text).
 */
public class GiftInfoIml {
    public static final int NETWORK_ERROR = 10;

    private static GiftInfoIml instance;

    public static synchronized GiftInfoIml instance() {
        if (instance == null) {
            instance = new GiftInfoIml();
        }
        return instance;
    }

    public void checkGiftCode(final Activity activity, String giftCode, final NPInfoListener listener) {
        IPW w = new IPW();
        w.writeUTF8WithULEB128Length(giftCode);

        ComReq cq = new ComReq();
        cq.request(activity, 3, false, w, NPSdkProtocol.CHECK_GIFT_CODE_REQ, NPSdkProtocol.CHECK_GIFT_CODE_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String notes) {
                LogHelper.log("checkGiftCode result=" + result);
                if (listener == null) {
                    return;
                }
                if (!result) {
                    listener.onCallBack(NETWORK_ERROR, ResourceUtils.getString(activity, "toastmsg_network_error"));
                    return;
                }
                int code = reader.readU16();
                String msg = reader.readUTF8AsStringWithULEB128Length();
                LogHelper.log("checkGiftCode code=" + code + " msg=" + msg);
                listener.onCallBack(code, msg);
            }
        });
    }
}
