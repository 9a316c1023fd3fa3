// Stands in for the maker's quick login library: the listener of a one-pass token request.
package com.netease.nis.quicklogin.listener;

import org.json.JSONObject;

/**
 * Receives the token and the carrier's access code, or the error.
 */
public abstract class QuickLoginTokenListener {
    public abstract void onGetTokenSuccess(String YDToken, String accessCode);

    public abstract void onGetTokenError(String YDToken, String msg);

    /**
     * Extra fields of the answer; true when the listener consumed them.
     */
    public boolean onExtendMsg(JSONObject extendMsg) {
        return false;
    }
}
