package com.netease.npsdk.protocol;

import android.app.Activity;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Pays the current order (OrderInfo) with the user's platform currency.
 * <p>
 * Request PAY_CURRENCY_REQ (0x3b), ComReq flags 7 (device, session and ORDER_INFO chunks), empty
 * payload. Reply PAY_CURRENCY_RESP (0x3c): U16 code, str msg. Code 0 means the balance paid the
 * order: paySuccess(orderId). Any other code gives payFail(3, msg), a network failure payFail(3,
 * network error text).
 */
public class CurrencyInfo {
    private static CurrencyInfo instance;

    public static synchronized CurrencyInfo instance() {
        if (instance == null) {
            instance = new CurrencyInfo();
        }
        return instance;
    }

    public void payCurrency(final Activity activity, final NPPayListener listener) {
        ComReq cq = new ComReq();
        cq.request(activity, 7, false, new IPW(), NPSdkProtocol.PAY_CURRENCY_REQ, NPSdkProtocol.PAY_CURRENCY_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String notes) {
                LogHelper.log("payCurrency result=" + result);
                if (!result) {
                    listener.payFail(3, ResourceUtils.getString(activity, "toastmsg_network_error"));
                    return;
                }
                int code = reader.readU16();
                String msg = reader.readUTF8AsStringWithULEB128Length();
                LogHelper.log("payCurrency code=" + code + " msg=" + msg);
                if (code == 0) {
                    listener.paySuccess(OrderInfo.getOrderId());
                } else {
                    listener.payFail(3, msg);
                }
            }
        });
    }
}
