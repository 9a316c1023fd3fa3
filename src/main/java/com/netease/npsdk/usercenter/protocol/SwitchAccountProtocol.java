/*
 * Switches the account by starting the logout path with the switch-account reason. The constructor
 * posts a success message to its own Handler, and that handler then calls
 * BoltrendLoginUtils.callbackToLogout. The error and network codes handled below show a toast
 * instead. Because the Handler is created on the constructing thread, that thread must have a
 * Looper.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.usercenter.NPLogoutListener;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 切换账号
 * */
public class SwitchAccountProtocol {
    public static final int SWITCH_ACCOUNT_SUCCESS = 1;
    public static final int SWITCH_ACCOUNT_ERROR = 2;
    public static final int NETWORK_ERROR = 3;
    private NPLogoutListener logoutListener = null;


    private Activity mActivity;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the object, and every
     * message below is handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_ACCOUNT_SUCCESS:
                    BoltrendLoginUtils.getInstance().callbackToLogout(mActivity, BoltrendResult.SWITCH_ACCOUNT_MSG);
                    break;
                case SWITCH_ACCOUNT_ERROR:

                    // String.valueOf(null) gives "null", not "", so the default text replaces only
                    // an empty message object.
                    String rsfail = String.valueOf(msg.obj);
                    if (rsfail.isEmpty()) {
                        rsfail = "退出失败";
                    }

                    Toast.makeText(mActivity, rsfail, Toast.LENGTH_LONG).show();
                    break;
                case NETWORK_ERROR:
                    Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_network_error"), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    public SwitchAccountProtocol(Activity activity, NPLogoutListener listener) {
        mActivity = activity;
        logoutListener = listener;

        // The message is posted and not handled inline, so the logout callback runs on a later
        // turn of the looper, after the constructor has returned.
        sendMessage(SWITCH_ACCOUNT_SUCCESS, "");
    }


    private void sendMessage(int what, Object obj) {
        Message mHandleMsg = new Message();
        mHandleMsg.what = what;
        mHandleMsg.obj = obj;
        mHandler.sendMessage(mHandleMsg);
    }


}
