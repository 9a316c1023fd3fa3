package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.usercenter.NPLogoutListener;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 注销: ends the session on the server, then locally.
 * <p>
 * Request LOGOUT_REQ (0x12), ComReq flags 3 (device and session chunks), empty payload.
 * Reply LOGOUT_RESP (0x13): U16 code, str msg. Code 0 clears the login and reports
 * logoutSuccess(90881, "logout") to the game's login listener; any other code, or a network
 * failure, keeps the session and shows a toast. The optional listener hears the code either way
 * (NETWORK_ERROR when the request failed).
 */
public class LogoutProtocol {
    public static final int NETWORK_ERROR = 10;
    private final Activity mActivity;
    private final NPLogoutListener logoutListener;

    public LogoutProtocol(Activity activity, NPLogoutListener listener) {
        mActivity = activity;
        logoutListener = listener;

        ComReq cq = new ComReq();
        cq.request(activity, 3, false, new IPW(), NPSdkProtocol.LOGOUT_REQ, NPSdkProtocol.LOGOUT_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String notes) {
                LogHelper.log("logout result=" + result);
                if (!result) {
                    String error = ResourceUtils.getString(mActivity, "toastmsg_network_error");
                    Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
                    notifyListener(NETWORK_ERROR, error);
                    return;
                }
                int code = reader.readU16();
                String msg = reader.readUTF8AsStringWithULEB128Length();
                LogHelper.log("logout code=" + code + " msg=" + msg);
                if (code == 0) {
                    BoltrendLoginUtils.getInstance().callbackToLogout(mActivity, "logout");
                } else {
                    Toast.makeText(mActivity, TextUtils.isEmpty(msg) ? "退出失败" : msg, Toast.LENGTH_LONG).show();
                }
                notifyListener(code, msg);
            }
        });
    }

    private void notifyListener(int code, String msg) {
        if (logoutListener != null) {
            logoutListener.onLogout(code, msg);
        }
    }
}
