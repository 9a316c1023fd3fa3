package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 角色信息上报
 * <p>
 * Request SUMMIT_ROLE_INFO_REQ (0x22), ComReq flags 3 (device and session chunks); payload
 * str roleId, str roleName, U32 roleLevel, str serverId, str serverName.
 * Reply SUMMIT_ROLE_INFO_RESP (0x23): U16 code, str msg. Code 0 calls onSuccess(msg), any other
 * code onFailure(msg); a network failure calls onFailure with the network error text.
 */
public class SummitRoleInfoProtocol {

    public SummitRoleInfoProtocol(final Activity activity, NPRoleInfo roleInfo, final NPSubmitRoleListener listener) {
        IPW w = new IPW();
        w.writeUTF8WithULEB128Length(roleInfo.getRoleId());
        w.writeUTF8WithULEB128Length(roleInfo.getRoleName());
        w.writeU32(roleInfo.getRoleLevel());
        w.writeUTF8WithULEB128Length(roleInfo.getServerId());
        w.writeUTF8WithULEB128Length(roleInfo.getServerName());

        ComReq cq = new ComReq();
        cq.request(activity, 3, false, w, NPSdkProtocol.SUMMIT_ROLE_INFO_REQ, NPSdkProtocol.SUMMIT_ROLE_INFO_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String notes) {
                LogHelper.log("submitRoleInfo result=" + result);
                if (listener == null) {
                    return;
                }
                if (!result) {
                    listener.onFailure(ResourceUtils.getString(activity, "toastmsg_network_error"));
                    return;
                }
                int code = reader.readU16();
                String msg = reader.readUTF8AsStringWithULEB128Length();
                LogHelper.log("submitRoleInfo code=" + code + " msg=" + msg);
                if (code == 0) {
                    listener.onSuccess(msg);
                } else {
                    listener.onFailure(msg);
                }
            }
        });
    }
}
