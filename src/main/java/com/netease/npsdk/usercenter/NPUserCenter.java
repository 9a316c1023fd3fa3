/*
 * Coordinates the SDK's user account flow as one lazily created object: init stores the host
 * context, loads saved accounts, fetches pre-login config, binds the floating-window service and
 * shows the agreement and announcement dialogs before reporting to the host's init callback. login
 * registers a broadcast receiver once, checks the init flag, shows the agreement, and then
 * startLogin either restores a saved session or picks a login screen. The screen depends on the
 * region UI type, or is the second-login screen when saved accounts exist. brTag and isConnected
 * record the receiver registration and service binding that logout, switchAccount and onDestroy
 * undo. init must run before login, since later code casts the stored context to Activity.
 */
package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPSdkImpl;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.floatview.FloatViewService;
import com.netease.npsdk.sh.heartbeat.AntiAddictionCenter;
import com.netease.npsdk.sh.heartbeat.NeUserCaisTimePeriod;
import com.netease.npsdk.sh.heartbeat.PopUpWindowUtils;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.sh.login.NeAnnouncementFragment;
import com.netease.npsdk.sh.login.NeBoltrendLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NeThirdLoginFragment;
import com.netease.npsdk.sh.login.NoticeManager;
import com.netease.npsdk.sh.login.OneKeyManager;
import com.netease.npsdk.sh.login.OnekeyLoginFragment;
import com.netease.npsdk.sh.login.SecondLoginFragment;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.profile.NeBindAccountActivity;
import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.npsdk.usercenter.chunk.HasBoltrendAccountReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.protocol.AntiAddictionQuery;
import com.netease.npsdk.usercenter.protocol.LogoutProtocol;
import com.netease.npsdk.usercenter.protocol.SummitRoleInfoProtocol;
import com.netease.npsdk.usercenter.protocol.SwitchAccountProtocol;
import com.netease.npsdk.usercenter.widget.AutoLoginDialog;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Map;

public class NPUserCenter implements UserManager {

    /**
     * Login listener wrapper; setLoginListener swaps the target inside it, and getLoginListener
     * hands out the wrapper itself, so a caller holding it reaches whatever target was set last.
     */
    private LoginListenerProxy yjLoginListener = new LoginListenerProxy();
    /**
     * Saved accounts; startLogin shows the second-login screen when this holds any entry and a
     * first-login screen when it is empty.
     */
    public LinkedList<User> accountList = new LinkedList<User>();
    /**
     * True while broadcastReceiver is registered on the stored context; login sets it, and logout,
     * switchAccount and onDestroy clear it before unregistering, so the receiver is registered at
     * most once and never unregistered twice.
     */
    private boolean brTag = false;
    /**
     * Holds the return value of bindService in init; onDestroy unbinds only when this is true and
     * then resets it.
     */
    private boolean isConnected = false; // 悬浮窗服务绑定状态
    private LoadingDialog mLoadingDialog;
    /**
     * Holds the context passed to init; startLogin, the receiver and getActivityContext cast it to
     * Activity, so those paths need init to have received an Activity.
     */
    private Context mApplictionContext;
    /**
     * Set by mServiceConnection when the float service connects and cleared on disconnect; float
     * show and hide calls are skipped while it is null.
     */
    private FloatViewService mFloatViewService;
    /**
     * One-shot bind result target; invokeBindListener clears it after delivering a result.
     */
    private NPBindAccountListener bindAccountListener;
    /**
     * Static so the static hideAutoLogin can dismiss the dialog that startLogin shows.
     */
    private static AutoLoginDialog autoLoginDig = null;

    /**
     * Private so the only instance comes from instance().
     */
    private NPUserCenter() {

    }

    /**
     * Replaces the wrapped target; the wrapper object held by others stays the same.
     */
    public void setLoginListener(NPLoginListener loginListener) {
        yjLoginListener.proxy(loginListener);
    }

    /**
     * Delivers a bind result at most once per registered listener: after onSuccess or onFailure
     * the field is nulled, so later calls do nothing until setBindAccountListener is called again.
     */
    public void invokeBindListener(boolean isSuccess, String msg){
        if(bindAccountListener != null) {
            if (isSuccess) {
                bindAccountListener.onSuccess(msg);
                bindAccountListener = null;
            } else {
                bindAccountListener.onFailure(msg);
                bindAccountListener = null;
            }
        }
    }


    /**
     * volatile so a thread reading a non-null value through the unlocked check sees a fully
     * constructed object.
     */
    private volatile static NPUserCenter instance;

    /**
     * Double-checked locking: the outer check skips the lock once created, and the inner check
     * stops two threads that both saw null from each creating an object.
     */
    public static NPUserCenter instance() {
        if (instance == null) {
            synchronized (NPUserCenter.class) {
                if (instance == null)
                    instance = new NPUserCenter();
            }
        }
        return instance;
    }

    /**
     * 返回是否是横屏
     */

    public boolean isLandScreen(){
        // Any exception from the screen check is reported as false (not landscape).
        try{
            return ToolUtils.isLandScreen(mApplictionContext);
        }catch (Exception e){
            return false;
        }
    }
    /**
     * 查看用户信息
     */
    public void viewUserInfo(Context loginModule) {
        // Starts the profile screen from the application context, which is not an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is needed for the start to be allowed.
        Intent intent = new Intent(loginModule, NeProfileActivity.class);
        intent.putExtra("user_name", UserInfo.getUserName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginModule.getApplicationContext().startActivity(intent);
    }

    Activity loginActivity;

    /**
     * 初始化用户中心
     */
    @Override
    public void init(Context context) {

        // Writes into the singleton; with the private constructor this is the same object as this.
        final NPUserCenter instance = NPUserCenter.instance();
        instance.mApplictionContext = context;

        // Anti-addiction setup runs before any account or config work.
        AntiAddictionCenter.instance().init(context);
        /* 加载已登录账号*/
        LogHelper.log("Check before load #size:"+instance.accountList.size());
        // The logs around this call record the account list size before loading and each account
        // after it.
        AccountUtil.loadHistoryAccount(context);
        for (int i = 0; i < instance.accountList.size(); i++) {
            LogHelper.log("Check after load #account:"+instance.accountList.get(i).getAccount());
        }
        // Config result decides what happens next: success binds the float service and shows the
        // agreement, and failure goes straight to the host's init callback.
        SDKConfig.instance().requestPreLoginConfig(context, new NeInitCallBack() {

            @Override
            public void onInitSuccess() {
                // A bind failure is swallowed here, leaving isConnected false, so onDestroy will
                // not try to unbind.
                try {
                    Intent intent = new Intent(context, FloatViewService.class);
                    isConnected = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                }catch (Exception e){

                }

                try {
                    // If context is not an Activity, the cast throws, the catch logs, and the host
                    // init callback is never called on this path.
                    final Activity activity = (Activity) context;
                    ProtocolManager.showUserAgreementDialog(activity, "init_config", new BaseFragment.DialogCallback() {
                        @Override
                        public void onAccept() {
                            // The host hears init success only after the user accepts the
                            // agreement and, when one is due, the announcement; a refusal in
                            // either dialog leaves the host without any init callback.
                            if (NoticeManager.shouldPopAnnouncement(activity)) {
                                NeAnnouncementFragment newAnnouncementFragment = new NeAnnouncementFragment();
                                newAnnouncementFragment.setDialogCallback(new BaseFragment.DialogCallback() {
                                    @Override
                                    public void onAccept() {
                                        if (NPSdkImpl.instance().getNeInitCallBack() != null)
                                            NPSdkImpl.instance().getNeInitCallBack().onInitSuccess();
                                    }

                                    @Override
                                    public void onRefuse() {

                                    }
                                });
                                // showAllowingStateLoss lets the dialog be committed even after
                                // the activity has saved its state.
                                newAnnouncementFragment.showAllowingStateLoss(activity.getFragmentManager(), NeAnnouncementFragment.class.getName());
                            } else {
                                if (NPSdkImpl.instance().getNeInitCallBack() != null)
                                    NPSdkImpl.instance().getNeInitCallBack().onInitSuccess();
                            }
                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                } catch (Exception e) {
                    LogHelper.log("showUserAgreementDialog error");
                }
            }

            @Override
            public void onInitFail(String message) {
                // Only the failure message is forwarded; no service is bound and no dialog is
                // shown.
                if (NPSdkImpl.instance().getNeInitCallBack() != null)
                    NPSdkImpl.instance().getNeInitCallBack().onInitFail(message);
            }
        });
        // These run right after the config request is made, and they set the init flag that login
        // checks. The flag is set whatever the config outcome.
        DeviceInfo.init(context);
        IUtils.init(context);
        IUtils.setInitFlag(true);
    }

    /**
     * Fetches config first and only then runs the normal login; a config failure reports a login
     * failure with the "init_fail" reason.
     */
    public void initWithLogin(final Activity activity, final NPLoginListener loginlistener) {
        SDKConfig.instance().requestPreLoginConfig(activity, new NeInitCallBack() {

            @Override
            public void onInitSuccess() {
                login(activity, loginlistener);
            }

            @Override
            public void onInitFail(String message) {
                BoltrendLoginUtils.getInstance().callbackToLoginFailed(activity, "init_fail");
            }
        });
    }

    /**
     * 调用登录界面
     */
    @Override
    public void login(Activity activity, NPLoginListener loginlistener) {
        // Kept so startLogin, which runs later from the agreement callback, knows which Activity
        // to read saved login data from.
        loginActivity = activity;
        LogHelper.log("Login: brTag = " + brTag);
        // Actions carry the middle app id as suffix; "OutTime" and the heartbeat actions have no
        // underscore, unlike "ChangeUser_", and each must match the sender's string exactly.
        if (!brTag) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ChangeUser_" + IUtils.getMiddleAppid());
            filter.addAction("ResetPwd_" + IUtils.getMiddleAppid());
            filter.addAction("OutTime" + IUtils.getMiddleAppid());
            filter.addAction("HEART_CODE_SUCCESS" + IUtils.getMiddleAppid());
            filter.addAction("HEART_CODE_FAIL" + IUtils.getMiddleAppid());
            // From API 33 a runtime receiver must state whether it is exported;
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= 33) {
                mApplictionContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mApplictionContext.registerReceiver(broadcastReceiver, filter);
            }
            brTag = true;
        }

        // 未初始化成功，提示后直接返回
        if (!IUtils.getInitFlag()) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_init_fail"), Toast.LENGTH_LONG).show();
            return;
        }
        // Login proceeds only if the user accepts the agreement; a refusal does nothing.
        ProtocolManager.showUserAgreementDialog(activity, "user_login", new BaseFragment.DialogCallback() {
            @Override
            public void onAccept() {
                startLogin();


            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * Chooses between silent auto-login from saved data and a visible login screen.
     */
    public void startLogin() {
        Activity activity = loginActivity;
        boolean login_flag = AccountUtil.getLoginFlag(activity);
        String token = AccountUtil.getLoginToken(activity);
        boolean tokenFlag;
        // A null or empty saved token counts as no token.
        if (token != null && !token.equals("")) {
            tokenFlag = true;
        } else {
            tokenFlag = false;
        }

        // Auto-login needs both the saved login flag and a token. The saved uid must be numeric,
        // or Long.parseLong throws NumberFormatException before the dialog appears.
        if (login_flag && tokenFlag) {
            UserInfo.setLoginType(AccountUtil.getLoginType(activity));
            UserInfo.setUserId(Long.parseLong(AccountUtil.getLoginUid(activity)));
            UserInfo.setUserName(AccountUtil.getAccount(activity));
            UserInfo.setSessionId(AccountUtil.getLoginToken(activity));
            UserInfo.setAccount(AccountUtil.getAccount(activity));
            autoLoginDig = new AutoLoginDialog(activity);
            autoLoginDig.show();
        } else {

            // Screens are added to the fragment manager of the init context, not of loginActivity.
            Activity boltrendActivity = ((Activity) mApplictionContext);
            FragmentManager fm = boltrendActivity.getFragmentManager();
            // With saved accounts the second-login screen is shown whatever the UI type.
            if (NPUserCenter.instance().accountList.size() == 0) {
                FragmentTransaction transaction = fm.beginTransaction();
                // UI type 0 shows NeLoginFragment; 1 and 2 add NeThirdLoginFragment with the same
                // arguments; 3 adds NeBoltrendLoginFragment with noShowNumber; 4 tries one-key
                // login; any other value shows nothing.
                switch (SDKConfig.getRegionConfig().getUiType()) {
                    case 0:
                        NeLoginFragment.newInstance(false, false, true, 1).
                                showAllowingStateLoss(fm, "NeLoginFragment");
                        return;
                    case 1:
                        NeThirdLoginFragment mNeThridLoginFragment = new NeThirdLoginFragment();
                        Bundle bundle_thrid = new Bundle();
                        bundle_thrid.putBoolean("isshow", false);
                        bundle_thrid.putBoolean("issecond", false);
                        mNeThridLoginFragment.setArguments(bundle_thrid);
                        transaction.add(mNeThridLoginFragment, "NeBoltrendLoginFragment");
                        transaction.commitAllowingStateLoss();
                        return;
                    case 3:
                        NeBoltrendLoginFragment mNeBoltrendLoginFragment = new NeBoltrendLoginFragment();
                        Bundle bundle_boltrend = new Bundle();
                        bundle_boltrend.putBoolean("isshow", false);
                        bundle_boltrend.putBoolean("issecond", false);
                        bundle_boltrend.putBoolean("noShowNumber", true);
                        mNeBoltrendLoginFragment.setArguments(bundle_boltrend);
                        transaction.add(mNeBoltrendLoginFragment, "NeBoltrendLoginFragment");
                        transaction.commitAllowingStateLoss();
                        return;
                    case 2:
                        NeThirdLoginFragment mThridLoginFragment = new NeThirdLoginFragment();
                        Bundle bundle_se = new Bundle();
                        bundle_se.putBoolean("isshow", false);
                        bundle_se.putBoolean("issecond", false);
                        mThridLoginFragment.setArguments(bundle_se);
                        transaction.add(mThridLoginFragment, "NeBoltrendLoginFragment");
                        transaction.commitAllowingStateLoss();
                        return;
                    case 4:
                        final FragmentManager fragmentManager = fm;
                        // 判断一键登录是否初始化成功
                        if (!OneKeyManager.getInstance().isInitSuccess()) {
                            oneKeyLoginFail(fragmentManager);
                            return;
                        }
                        // A number prefetch is already running, so this call returns without
                        // showing any screen.
                        if (OneKeyManager.getInstance().isPrefetching()) {
                            return;
                        }
                        // The loading dialog covers the number fetch and is dismissed on both
                        // success and error before the next screen opens.
                        final LoadingDialog loadingDialog = new LoadingDialog((Activity) mApplictionContext);
                        loadingDialog.show();
                        OneKeyManager.getInstance().getPreMobileNumber(new OneKeyManager.CustomPreMobileListener() {

                            @Override
                            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                                loadingDialog.dismiss();
                                onekeyLogin(fragmentManager);
                            }

                            @Override
                            public void onGetMobileNumberError(String YDToken, String msg) {
                                LogHelper.log("onekey [onGetMobileNumberError] callback error msg is:" + msg);
                                loadingDialog.dismiss();
                                oneKeyLoginFail(fragmentManager);
                            }
                        });
                        break;
                    default:
                        break;

                }
            } else {
                secondLogin(fm);
            }
        }
    }

    /**
     * Fallback when one-key login cannot be used: the same standard screen as UI type 0.
     */
    private void oneKeyLoginFail(FragmentManager fm) {
        NeLoginFragment.newInstance(false, false, true, 1).
                showAllowingStateLoss(fm, "NeLoginFragment");
    }

    /**
     * Shown only after a mobile number was fetched successfully.
     */
    private void onekeyLogin(FragmentManager fm) {
        OnekeyLoginFragment onekeyLoginFragment = OnekeyLoginFragment.newInstance();
        onekeyLoginFragment.showAllowingStateLoss(fm, "OnekeyLoginFragment");
    }

    /**
     * Used when saved accounts exist, for a returning user.
     */
    private void secondLogin(FragmentManager fm) {
        SecondLoginFragment secondLoginFragment = new SecondLoginFragment();
        secondLoginFragment.showAllowingStateLoss(fm, "SecondLoginFragment");
    }

    // 隐藏掉自动登录对话框
    public static void hideAutoLogin() {
        // Dismisses only a dialog still showing and then drops the reference; otherwise the field
        // is left unchanged.
        if (autoLoginDig != null && autoLoginDig.isShowing()) {
            autoLoginDig.dismiss();
            autoLoginDig = null;
        }

    }

    /**
     * Replaces any earlier listener that has not yet received a result.
     */
    public void setBindAccountListener(NPBindAccountListener listener) {
        this.bindAccountListener = listener;
    }

    /**
     * 绑定账号
     */
    @Override
    public void bindAccount(final Activity activity, final NPBindAccountListener listener) {
        // Stored first so every later failure path can report through invokeBindListener.
        setBindAccountListener(listener);
        LogHelper.log("bindAccount");
        // Binding needs a finished config fetch and a logged-in user; otherwise the listener is
        // told directly, and it stays stored.
        if (SDKConfig.instance().isInitPreLoginSuccess() && IUtils.getLoginFlag()) {
            // Only login types 7 and 5 may bind; other logged-in types get "unable_to_bind".
            if (UserInfo.getLoginType() == 7 || UserInfo.getLoginType() == 5) {
                boolean toShow = false;
                // UI types 0, 3 and 4 always allow binding; the others need login type 1 or 3
                // among the region's types. Example: UI type 1 with types 2 and 7 gives
                // "bind_failure".
                if(SDKConfig.getRegionConfig().getUiType() == 0 || SDKConfig.getRegionConfig().getUiType() == 3 || SDKConfig.getRegionConfig().getUiType() == 4){
                    toShow = true;
                }else {
                    for (LoginType t : SDKConfig.getRegionConfig().getLoginTypes()) {
                        if (t.getType() == 1 || t.getType() == 3) {
                            toShow = true;
                            break;
                        }
                    }
                }
                if (!toShow) {
                    invokeBindListener(false, "bind_failure");
                    return;
                }
                HasBoltrendAccountReqChunk next = new HasBoltrendAccountReqChunk(UserInfo.getSessionId());
                ComReq cq = new ComReq();
                // Reply layout read in order: U8 result code, ULEB128-length UTF-8 message, then
                // U16 flag when the code is 0. A flag of 0 opens the bind screen, and any other
                // value gives "has_bind".
                cq.request(mApplictionContext, 1, false, next, NPSdkProtocol.HAS_BOLTREND_ACCOUNT_REQ, NPSdkProtocol.HAS_BOLTREND_ACCOUNT_RESP, new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR r, String notes) {

                        LogHelper.log("result=======>" + result);
                        if (result) {
                            int result_code = r.readU8();
                            String msg = r.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("result:" + result + " Msg:" + msg);
                            if (result_code == 0) {
                                int hasBoltrend = r.readU16();
                                LogHelper.log("hasBoltrend=======>" + hasBoltrend);
                                if (hasBoltrend == 0) {
                                    jumpBindAccount(activity, 0);
                                } else {
                                    invokeBindListener(false, "has_bind");
                                }
                            } else {
                                invokeBindListener(false, "bind_failure");
                            }
                        }
                        // A "networkerror" note reports "bind_failure" whatever the result value.
                        if(notes != null && notes.equals("networkerror")){
                            invokeBindListener(false, "bind_failure");
                        }
                    }
                });
            } else {
                invokeBindListener(false, "unable_to_bind");
            }
        } else {
            listener.onFailure("bind_failure");
        }
    }

    /**
     * The hasBindCallback extra tells the bind screen that a result listener is waiting.
     */
    private void jumpBindAccount(Activity activity, int isChangeBind) {
        Intent bindAccountIntent = new Intent(activity, NeBindAccountActivity.class);
        bindAccountIntent.putExtra("hasBindCallback", true);
        activity.startActivity(bindAccountIntent);
    }


    /**
     * 注销
     */
    @Override
    public void logout(Activity activity) {
        //未登录
        if (!IUtils.getLoginFlag()) {
            // Not logged in: only a toast, and the receiver stays registered.
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_SHORT).show();
            return;
        }
        // 已经登录，取消登录状态
        LogoutProtocol mLogoutProtocol = new LogoutProtocol(activity, null);

        // Unregistering and clearing brTag lets the next login register the receiver again.
        if (brTag) {
            brTag = false;
            if(broadcastReceiver != null)
                mApplictionContext.unregisterReceiver(broadcastReceiver);

        }

    }

    /**
     * 用户平台
     */
    @Override
    public void enterUserPlatform(Activity activity) {
        // Same screen as showUserCenter, including the config fetch when no region is known.
        showUserCenter(activity);
    }

    /**
     * 隐藏悬浮窗
     */
    @Override
    public void hideFloatView(Activity activity) {
        // Hides only when the region enables the float window (value 1) and the service is
        // connected.
        if (mFloatViewService != null && SDKConfig.getRegionConfig().getFloatWindow() == 1) {
            mFloatViewService.hideFloat();
        }
    }

    /**
     * 退出
     */
    @Override
    public void exit(Activity activity) {

    }

    /**
     * 游戏onPause时调用此接口
     */
    @Override
    public void onPause(Activity activity) {
        // The float view is hidden whenever the game pauses; onResume may show it again.
        hideFloatView(activity);
    }

    /**
     * 游戏onStop时调用此接口
     */
    @Override
    public void onStop(Activity activity) {

    }

    /**
     * 游戏onDestroy时调用此接口
     */
    @Override
    public void onDestroy(Activity activity) {
        // Hides the float view, then undoes the service binding and receiver registration,
        // clearing each flag so a second call does nothing.
        hideFloatView(activity);
        if (isConnected){
            activity.unbindService(mServiceConnection);
            isConnected = false;
        }

        if (brTag) {
            brTag = false;
            if(broadcastReceiver != null)
                mApplictionContext.unregisterReceiver(broadcastReceiver);

        }
    }

    /**
     * 游戏onResume时调用此接口
     */
    @Override
    public void onResume(Activity activity) {
        LogHelper.log("NPUserCenter$isLogin:"+isLogined());
        LogHelper.log("isFloatOpen:"+!isFloatOpen());
        // isFloatOpen always returns false here, so every resume while logged in tries to show the
        // float view with gravity 0.
        if (isLogined() && !instance().isFloatOpen()) {
            showFloatView(activity, 0);
        }
    }

    /**
     * 实名注册
     */
    @Override
    public void realNameRegister(Activity activity, String name,
                                 String mobileNum, String IDNum, NPRealNameRegListener listener) {
    }

    /**
     * 防沉迷查询
     */
    @Override
    public void antiAddictionQuery(Activity activity, NPInfoListener listener) {
        // The query runs from constructing the protocol object with the listener.
        new AntiAddictionQuery(activity, listener);
    }

    /**
     * 展示浮窗
     */
    @Override
    public void showFloatView(Activity activity, int gravity) {
        // Logs the cached permission flag and a fresh overlay permission check.
        LogHelper.log("showFloatView open:" + NPConst.IS_PERMISSION);
        LogHelper.log("showFloatView check:" + checkPermission(activity));
        // Stops when the overlay check fails and no earlier check has been cached as granted.
        if (!checkPermission(activity) && !NPConst.IS_PERMISSION) return;

        // Also needs the region float setting of 1 and the global show flag.
        if (SDKConfig.getRegionConfig().getFloatWindow() == 1 && NPConst.IS_SHOW_FLOAT) {
            // 已打开悬浮窗权限, 直接打开悬浮窗
            if (!NPConst.IS_PERMISSION) NPConst.IS_PERMISSION = checkPermission(activity);
            if (mFloatViewService != null) {
                mFloatViewService.showFloat();
            }
        }
    }

    /**
     * From API 23 calls Settings.canDrawOverlays through reflection, passing the class as receiver
     * since the method is static; below API 23 overlay permission is assumed granted.
     */
    public boolean checkPermission(Activity context) {
        if (Build.VERSION.SDK_INT >= 23) {
            ClassLoader loader = context.getClassLoader();
            Class<?> clz = null;
            Method m = null;
            Object result = null;
            try {
                clz = loader.loadClass("android.provider.Settings");
                m = clz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = m.invoke(clz, context);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return (Boolean) result;

        } else {
            return true;
        }
    }

    /**
     * Dispatches on the action name, compared ignoring case against the same suffixed strings
     * registered in login.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The fragment manager comes from the stored init context, not from the context given
            // to onReceive.
            FragmentManager mFragmentManager = ((Activity) mApplictionContext).getFragmentManager();
            // Account change: a toast, then the logout callback with the switch-account message.
            if (action.equalsIgnoreCase("ChangeUser_" + IUtils.getMiddleAppid())) {
                Toast.makeText(mApplictionContext, ResourceUtils.getString(mApplictionContext, "toastmsg_login_out"), Toast.LENGTH_SHORT)
                        .show();
                BoltrendLoginUtils.getInstance().callbackToLogout((Activity) mApplictionContext, BoltrendResult.SWITCH_ACCOUNT_MSG);

            } else if (action.equalsIgnoreCase("OutTime" + IUtils.getMiddleAppid())) {
                // Anti-addiction timeout: shows the time-period dialog only when none with that
                // tag is present, so repeated broadcasts do not stack dialogs.
                if (null != mApplictionContext) {
                    Fragment oldNeUserCaisTimePeriodFragment = ((Activity) mApplictionContext).getFragmentManager().findFragmentByTag("neUserCaisTimePeriod");
                    if (oldNeUserCaisTimePeriodFragment == null) {
                        NeUserCaisTimePeriod neUserCaisTimePeriod = NeUserCaisTimePeriod.newInstance("user_playing_in_anti_addiction");
                        neUserCaisTimePeriod.showAllowingStateLoss(mFragmentManager, "neUserCaisTimePeriod");
                    }
                }

            } else if (action.equalsIgnoreCase("HEART_CODE_SUCCESS" + IUtils.getMiddleAppid())) {
                // Both heartbeat results read moreThan15, defaulting to false; the last argument
                // of showWindows tells success (true) from failure (false).
                boolean moreThan15 = intent.getBooleanExtra("moreThan15", false);
                new PopUpWindowUtils().showWindows(mApplictionContext, moreThan15, true);
            } else if (action.equalsIgnoreCase("HEART_CODE_FAIL" + IUtils.getMiddleAppid())) {
                boolean moreThan15 = intent.getBooleanExtra("moreThan15", false);
                new PopUpWindowUtils().showWindows(mApplictionContext, moreThan15, false);
            }
        }
    };

    /**
     * Connects the float service started in init to mFloatViewService.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogHelper.log("floatView onServiceConnected");
            // Only the float service's own binder is accepted; any other binder leaves the field
            // unchanged.
            if (service instanceof FloatViewService.FloatViewBinder) {
                mFloatViewService = ((FloatViewService.FloatViewBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFloatViewService = null;
        }
    };

    /**
     * 返回登录监听
     */
    public NPLoginListener getLoginListener() {
        // Returns the wrapper, not the listener passed to setLoginListener.
        return yjLoginListener;
    }

    /**
     * 返回登录确认
     */
    @Override
    public boolean isLogined() {
        // Reads the shared login flag that logout, switchAccount and bindAccount also check.
        return IUtils.getLoginFlag();
    }

    /**
     * 返回悬浮窗是否打开
     */
    @Override
    public boolean isFloatOpen() {
        return false;
    }

    /**
     * 扩展功能接口
     */
    @Override
    public void extendFunction(Activity activity, Map<String, String> data) {

    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccount(Activity activity) {
        // Same guard and receiver cleanup as logout, but builds a SwitchAccountProtocol.
        if (!IUtils.getLoginFlag()) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_SHORT).show();
            return;
        }
        // 如果已经登录，取消登录状态
        SwitchAccountProtocol mSwitchAccountProtocol = new SwitchAccountProtocol(
                activity, null);
        if (brTag) {
            brTag = false;
            if(broadcastReceiver != null)
                mApplictionContext.unregisterReceiver(broadcastReceiver);
        }

    }

    @Override
    public void submitRoleInfo(Activity activity, NPRoleInfo roleInfo, NPSubmitRoleListener callback) {
        // Submission runs from constructing the protocol with the role data and callback.
        new SummitRoleInfoProtocol(activity, roleInfo, callback);

    }

    @Override
    public void showUserCenter(final Activity activity) {
        // An empty global region means config has not been fetched yet, so it is requested first;
        // on failure the profile screen is not opened and only a log line is written.
        if (TextUtils.isEmpty(SDKConfig.instance().getGlobalRegion())) {
            SDKConfig.instance().requestPreLoginConfig(activity, new NeInitCallBack() {
                @Override
                public void onInitSuccess() {
                    Intent intent = new Intent(activity, NeProfileActivity.class);
                    intent.putExtra("user_name", UserInfo.getUserName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.getApplicationContext().startActivity(intent);
                }

                @Override
                public void onInitFail(String message) {
                    LogHelper.log("Failed to obtain the init configuration");
                }
            });
        } else {
            Intent intent = new Intent(activity, NeProfileActivity.class);
            intent.putExtra("user_name", UserInfo.getUserName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(intent);
        }


    }

    /**
     * Casts the stored init context; it throws ClassCastException when init received a
     * non-Activity context.
     */
    public Activity getActivityContext() {
        return ((Activity) mApplictionContext);
    }

    /**
     * The Activity from the latest login call, or null before any login.
     */
    public Activity getLoginActivity() {
        return loginActivity;
    }

}
