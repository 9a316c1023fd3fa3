/*
 * Sits between the login component and the caller's NPLoginListener, forwarding each callback to
 * the listener set through proxy, or only logging when none is set.
 */
package com.netease.npsdk.usercenter;

import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.utils.LogHelper;

class LoginListenerProxy implements NPLoginListener {
    /**
     * Null until proxy is called; a later proxy call replaces the earlier listener.
     */
    NPLoginListener realObject;

    public void proxy(NPLoginListener loginListener) {
        this.realObject = loginListener;
    }

    @Override
    public void loginSuccess(NPUserInfo userInfo) {
        if (realObject != null) {
            realObject.loginSuccess(userInfo);
        } else {
            LogHelper.log("loginSuccess failed, loginListener is null");
        }
    }

    @Override
    public void loginFail(String msg) {
        if (realObject != null) {
            realObject.loginFail(msg);
        } else {
            LogHelper.log("loginFail failed, loginListener is null");
        }
    }

    @Override
    public void logoutSuccess(int requestCode, String msg) {
        if (realObject != null) {
            // Logout is reported to TrackingUtils before the caller is told, and only when a
            // listener is present.
            TrackingUtils.logout();
            realObject.logoutSuccess(requestCode, msg);
        } else {
            LogHelper.log("logoutSuccess invoke failed, loginListener is null");
        }
    }

    @Override
    public void loginUiClose() {
        if (realObject != null) {
            realObject.loginUiClose();
        } else {
            LogHelper.log("loginUiClose failed, loginListener is null");
        }
    }
}
