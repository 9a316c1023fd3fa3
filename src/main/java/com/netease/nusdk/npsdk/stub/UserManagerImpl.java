/*
 * Bridges NPSDK login into the NUSDK user manager. login creates the shared Handler and starts
 * NPSDK login with yjLoginListener. That listener builds an NEOnlineUser on success, updates the
 * static sIsLogin flag and forwards each result through this class's own NEOnlineLoginListener
 * methods to the listener given to setUserListener. logout asks NPSDK to switch account, and the
 * logoutSuccess callback then clears sIsLogin, notifies the listener and hides the float view.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.plugin.cais.NeCaisUtils;

public class UserManagerImpl implements IUserManager, NEOnlineLoginListener {

    private static final String TAG = "NUSDK_npsdk_internal";

    private NEOnlineLoginListener loginListener;
    
    /**
     * Static flag: set true after a successful login callback and false after logoutSuccess.
     */
    public static boolean sIsLogin = false;
    /**
     * Replaced on every login; Extend posts its float-view actions to it, so it is null until the
     * first login.
     */
    public static Handler mHandler = null;

    private NEOnlineUser user;

    long userId = 0;
    String userName = "";
    String sessionId = "";

    private Object loginCustomObject = null;
    private Activity mActivity = null;

    @Override
    public void login(Activity context, Object customObject) {
        Log.e(TAG, "login");
        
        mActivity = context;
        // A Handler made with no looper argument binds to the calling thread's looper, which then
        // runs the posted float-view actions.
        mHandler = new Handler();
        NPSDKHelper.login(mActivity, yjLoginListener);

        ApiCheckSendBroadcast.send(context, ApiCheckSendBroadcast.NUSDK_LOGIN, customObject);
    }

    @Override
    public void logout(Activity context, Object customObject) {
        Log.e(TAG, "logout");

        mActivity = context;
        NPSDKHelper.switchAccount(context);

        ApiCheckSendBroadcast.send(context, ApiCheckSendBroadcast.NUSDK_LOGOUT, customObject);
    }

    @Override
    public void setUserListener(Activity context, NEOnlineLoginListener listener) {
        Log.e(TAG, "setUserListener");

        loginListener = listener;

        ApiCheckSendBroadcast.send(context, ApiCheckSendBroadcast.NUSDK_SETLOGINLISTENER, null);
    }

    @Override
    public void onLogout(Object customParams) {
        // Without a registered listener, these forwarding methods drop the event.
        if (loginListener != null)
            loginListener.onLogout(customParams);
    }

    @Override
    public void onLoginSuccess(NEOnlineUser userInfo, Object customParams) {
        if (loginListener != null)
            loginListener.onLoginSuccess(userInfo, customParams);
    }

    @Override
    public void onLoginFailed(String reason, Object customParams) {
        if (loginListener != null)
            loginListener.onLoginFailed(reason, customParams);
    }

    NPLoginListener yjLoginListener = new NPLoginListener() {

        @Override
        public void loginSuccess(NPUserInfo userinfo) {

            userId = userinfo.getUserId();
            userName = userinfo.getUserName();
            sessionId = userinfo.getSessionId();

            Log.e(TAG, "登陆成功 : #userId=" + userId + " #userName=" + userName + " #avatar=" + userinfo.getAvatarUrl());

            // 登陆成功之后，显示 game center 悬浮窗
            NPSDKHelper.showFloatView(mActivity);
            user = INEOnlineUserHoloder.createUser(mActivity, String.valueOf(userId), userName, sessionId );
            // The dots are stripped and the digits parsed, so "2.3.0" becomes 230 and passes the
            // check below; a version with other non-digit characters throws NumberFormatException.
            String nusdkVersion = NEOnlineHelper.getSdkVersion();
            nusdkVersion = nusdkVersion.replace(".", "");
            int versionCode = Integer.parseInt(nusdkVersion);
            Log.e(TAG,"当前接入NUSDK版本号为：versionCode = " + versionCode);
            if(versionCode >= 230) {
                user.setNickName(userinfo.getUserName());
                user.setUserAvatar(userinfo.getAvatarUrl());
            }
            // Real-name result 1 is a verified adult and 0 a verified minor: CAIS takes that age class
            // as a birthday; an unverified user gives none.
            int realName = userinfo.getRealNameResult();
            String birthday = NeCaisUtils.convertBirthday("", -1, realName == 0 || realName == 1 ? realName : -1);
            // The extra channel data is JSON {"realBirthday":"..."} only when a birthday was
            // derived, otherwise an empty string.
            user.setChannelInfo(userinfo.country, userinfo.maskAccount, realName, userinfo.isNewUser, userinfo.loginType,
                    birthday.isEmpty() ? "" : "{\"realBirthday\":\"" + birthday + "\"}");
            // The listener is told before sIsLogin becomes true, so code in the listener still
            // sees the old flag.
            onLoginSuccess(user, "LoginSuccess");
            UserManagerImpl.sIsLogin = true;
        }

        @Override
        public void loginFail(String errMsg) {

            Log.e(TAG, "登录失败 : " + errMsg);
            onLoginFailed(errMsg, "LoginFailed");
        }

        @Override
        public void loginUiClose() {

            Log.e(TAG, "登录失败： 用户关闭登录窗口。");
            // Closing the login window is reported as a failure with the reason "UserCloseUI".
            onLoginFailed("UserCloseUI", "LoginFailed");
        }

        @Override
        public void logoutSuccess(int arg0, String arg1) {

            Log.e(TAG, "登出成功");

            UserManagerImpl.sIsLogin = false;
            // The second logout argument is forwarded as the custom parameters.
            onLogout(arg1);
            NPSDKHelper.hideFloatView(mActivity);
        }
    };

    /**
     * Null until the first successful login, and still holds the last user after logout.
     */
    public NEOnlineUser getUser(){
        return user;
    }

    @Override
    public void onSwitchAccount(NEOnlineUser userInfo, Object customParams) {

        if (loginListener != null)
            loginListener.onSwitchAccount(userInfo, customParams);
    }
}
