// Stands in for the maker's quick login library: the listener of a masked-number prefetch.
package com.netease.nis.quicklogin.listener;

import org.json.JSONObject;

/**
 * Receives the masked number and its token, or the error.
 */
public abstract class QuickLoginPreMobileListener {
    public abstract void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    public abstract void onGetMobileNumberError(String YDToken, String msg);

    /**
     * Extra fields of the answer; true when the listener consumed them.
     */
    public boolean onExtendMsg(JSONObject extendMsg) {
        return false;
    }
}
