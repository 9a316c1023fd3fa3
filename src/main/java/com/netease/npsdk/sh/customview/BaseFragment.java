/*
 * Base dialog fragment for the SDK's login screens; it also runs the guest quick-login flow. A
 * fragment is shown with a state-loss-tolerant transaction and drawn as a borderless,
 * non-cancelable dialog. It closes through a package-scoped broadcast keyed by the middle app id,
 * so one close() dismisses every open instance that registered for it. Clicks are debounced per
 * view id before reaching onNoDoubleClick. processLoginTypeClick routes a chosen login type; guest
 * types go onQuickLoginClick → quickLogin → server reply → static UserInfo and NPConst state →
 * handleQuickResponse. onAttachToContext must run before dip2pixel or sp2pixel, which read the
 * captured display metrics.
 */
package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.heartbeat.AntiAddictionCenter;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.sh.login.MoreLoginFragment;
import com.netease.npsdk.sh.login.NeEmailLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NeUserBannedTipFragment;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.chain.loginsuccess.LoginSuccessChainManager;
import com.netease.npsdk.sh.realname.NeRegisteringNoPlayFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.GuestAccountUtils;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends DialogFragment implements View.OnClickListener {
    private DisplayMetrics  metrics;
    protected final int     MIN_CLICK_DELAY_TIME = 500;
    protected long          lastClickTime        = 0;
    protected DialogCallback  mDialogCallback;
    /**
     * The action carries the middle app id, so only close requests for this app id match.
     * dismissAllowingStateLoss lets the dismissal go through even after the host activity has
     * saved its state.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ExitFragment_" + IUtils.getMiddleAppid())) {
                BaseFragment.this.dismissAllowingStateLoss();
            }
        }
    };

    public BaseFragment() {
        // Maps a view id, as a string, to the elapsed-realtime millis of that view's last click.
        // isFastDoubleClick reads and writes this map.
        records = new HashMap<String, Long>(4);
    }

    private Context receiverContext;

    public void showDialogFragment(FragmentManager fragmentManager) {
        // The concrete subclass name is the tag, so each screen type gets its own tag.
        showAllowingStateLoss(fragmentManager, getClass().getName());
    }

    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // Adding through a raw transaction does not set DialogFragment's private show flags,
            // so they are set here the way show() would set them. If the reflection fails, the
            // trace is printed and the fragment is still added.
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Unlike commit(), this does not throw after onSaveInstanceState. The add may then be
        // missing when the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitFragment_" + IUtils.getMiddleAppid());
        // Registration happens here, and the receiver is removed when the view is destroyed. If there is no
        // activity yet, this fragment won't react to close().
        if (getActivity() != null) {
            receiverContext = getActivity();
            receiverContext.registerReceiver(broadcastReceiver, filter);
        }
        // An empty BitmapDrawable replaces the default dialog background. Back presses and outside
        // touches are both disabled, so the dialog closes only through close() or an explicit
        // dismiss. The retained instance survives configuration changes.
        getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        setRetainInstance(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclasses opt in by overriding isFullscreenDialog. The window layout is changed here,
        // after the dialog exists.
        if (isFullscreenDialog() && getDialog() != null) {
            //设置dialog的宽高为屏幕的宽高
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected boolean isFullscreenDialog() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity host gets metrics and the soft-input mode. Other Context hosts skip
        // onAttachToContext.
        if (context instanceof Activity) {
            onAttachToContext((Activity) context);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Older devices do not call Fragment.onAttach(Context), so attach here
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * Called when the fragment attaches to the context
     */

    protected void onAttachToContext(Activity activity) {
        // Sizes come from the default display, and scaledDensity is copied from the resources so
        // the user's font scale is applied. ADJUST_PAN is set on the host activity's window, so it
        // affects the whole activity, not just this dialog.
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * setPackage keeps the broadcast inside this app. If the fragment is detached, nothing is sent
     * and no fragment closes.
     */
    public void close() {
        Intent intent = new Intent();
        intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        if (getActivity() == null) return;
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    public void closeWithActivity(boolean hasActivity) {
        // close() runs first. With hasActivity true, BoltrendLoginUtils.sendWXCloseBroadcast is
        // then sent as well.
        close();
        if (hasActivity) {
            BoltrendLoginUtils.sendWXCloseBroadcast(getActivity());
        }
    }

    // Fragment的onDestroyView过程中，删除当前Fragment的mChildFragmentManager
    @Override
    public void onDestroyView() {
        // The receiver is unregistered before the view is torn down. The context is cleared so a
        // second call does not unregister again.
        if (receiverContext != null) {
            receiverContext.unregisterReceiver(broadcastReceiver);
            receiverContext = null;
        }
        super.onDestroyView();
        try {
            // Reflection sets Fragment's private mChildFragmentManager to null after super has
            // run. Unlike in showAllowingStateLoss, a missing field or denied access is rethrown
            // as RuntimeException during teardown.
            Field mChildFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            mChildFragmentManagerField.setAccessible(true);
            mChildFragmentManagerField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public int dip2pixel(float dipValue) {
        // Example: density 2.0 and 16 dip round to 32 px. metrics is null until onAttachToContext
        // runs.
        return Math.round(metrics.density * dipValue);
    }

    public int sp2pixel(float spValue) {
        float fontScale = metrics.scaledDensity;
        // Adding 0.5 before truncating rounds half up for positive values. Example: 13 sp at
        // scaledDensity 2.5 gives 32.5 + 0.5 = 33 px.
        return (int) (spValue * fontScale + 0.5f);
    }

    private Map<String, Long> records;

    @Override
    public void onClick(View v) {
        // Subclasses handle clicks in onNoDoubleClick, so the debounce applies to every view that
        // uses this listener.
        if (isFastDoubleClick(v.getId())) {
            return;
        } else {
            onNoDoubleClick(v);
        }
    }

    public boolean isFastDoubleClick(int viewId) {
        // Clearing the whole map once it passes 256 entries keeps it bounded. Afterwards every
        // view's next click counts as a first click.
        if(records.size() > 256) {
            records.clear();
        }
        String key = "" + viewId;
        Long lastClickTime = records.get(key);
        long thisClickTime = SystemClock.elapsedRealtime();
        // The current time is stored even when the click is rejected. Example: taps at 10000,
        // 10450 and 10900 ms are 450 ms apart, so the last two are rejected; a tap at 11600 (700
        // ms later) is accepted. A gap of exactly 0 ms also counts as a new click.
        records.put(key, thisClickTime);
        if (lastClickTime == null) {
            lastClickTime = Long.valueOf(0);
        }
        long timeDuration = thisClickTime - lastClickTime;
        if (timeDuration > 0 && timeDuration < 600) {
            return true;
        }
        return false;
    }

    public void onNoDoubleClick(View v) {
    }

    public void onQuickLoginClick() {
        String userid;
        String token;
        // processLoginTypeClick type -1 sets this flag just before calling here. The login is then
        // reported as failed with "ccf_visitor", the flag is reset, and the fragment closes
        // without a guest login.
        if (NPConst.IS_CCF_VISITOR) {
            NPConst.IS_CCF_VISITOR = false;
            BoltrendLoginUtils.getInstance().callbackToLoginFailed(getActivity(), "ccf_visitor");
            close();
            return;
        }
        userid = AccountUtil.getGuestAccount(getActivity());
        token = AccountUtil.getGuestPwd(getActivity());
        // The stored guest account is tried first, then the "id,token" string saved by quickLogin.
        // With neither, onLogin is called with type 5 and empty credentials.
        if (userid.equals("") || token.equals("")) {
            String userInfo = GuestAccountUtils.readGuestToken(getActivity());
            if (TextUtils.isEmpty(userInfo)) {
                BoltrendLoginUtils.getInstance().onLogin(getActivity(), "", "", 5);
            } else {
                // Example: "12345,abc" gives user 12345 and token "abc". "12345" alone gives an
                // empty token and falls back to onLogin. The stored id must be decimal digits, or
                // Long.parseLong throws.
                String[] parts = userInfo.split(",");
                userid = parts[0];
                token = parts.length > 1 ? parts[1] : "";
                if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(token)) {
                    BoltrendLoginUtils.getInstance().onLogin(getActivity(), "", "", 5);
                } else {
                    quickLogin(Long.parseLong(userid), token);
                }
            }
        } else {
            quickLogin(Long.parseLong(userid), token);
        }
    }

    private void quickLogin(long userId, String token) {
        // The request body is the user id as an unsigned 64-bit value, then the token as UTF-8
        // with a ULEB128 length prefix.
        IPW writer = new IPW();
        writer.writeU64(userId);
        writer.writeUTF8WithULEB128Length(token);
        ComReq comReq = new ComReq();
        comReq.request(getActivity(), 1, true, writer, NPSdkProtocol.AUTO_LOGIN_REQ, NPSdkProtocol.LOGIN_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean success, IPR reader, String message) {
                        // The default failure text; it is replaced by the server's msg once a
                        // LOGIN_RESP chunk parses.
                        String s = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                        if (success) {
                            ProtocolParser parser = new ProtocolParser();
                            LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
                            parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, loginRespChunkParser);
                            try {
                                ProtocolData protocolData = parser.parse(reader.byteArray());
                                LoginRespChunk loginRespChunk = (LoginRespChunk) protocolData.get(NPSdkProtocol.LOGIN_RESP);
                                if (loginRespChunk != null) {
                                    s = loginRespChunk.msg;
                                    LogHelper.log(loginRespChunk.toString());
                                    // Result 0 is success. The reply is copied into the static
                                    // UserInfo fields as login type 5, and both NPConst SHOW_CAIS
                                    // flags are cleared.
                                    if(loginRespChunk.result == 0){
                                        NPConst.SHOW_CAIS = false;
                                        NPConst.SHOW_CAIS_15 = false;
                                        UserInfo.setLoginType(5);
                                        UserInfo.setSessionId(loginRespChunk.sessionId);
                                        UserInfo.setUserId(loginRespChunk.userId);
                                        UserInfo.setVerified(loginRespChunk.realAuth);
                                        UserInfo.setUserName(loginRespChunk.userName);
                                        UserInfo.setExpireAt(loginRespChunk.expireAt);
                                        UserInfo.setTicket(loginRespChunk.ticket);
                                        UserInfo.setLoginTime(System.currentTimeMillis());
                                        UserInfo.setAccount(loginRespChunk.account);
                                        UserInfo.setAvatarUrl(loginRespChunk.avatar);
                                        UserInfo.setAdult(loginRespChunk.adult);
                                        UserInfo.setUserTag(loginRespChunk.userTag);
                                        UserInfo.setHasPswd(loginRespChunk.hasPswd);
                                        UserInfo.setRealCheckStatus(loginRespChunk.realCheckStatus);//认证状态
                                        UserInfo.setIsNewUser(loginRespChunk.isNewUser);//是否为新用户
                                        UserInfo.setCountry(loginRespChunk.country);
                                        UserInfo.setMaskAccount(loginRespChunk.maskAccount);
                                        UserInfo.setFaceCheckFlag(loginRespChunk.faceCheckFlag);//人脸识别总开关
                                        UserInfo.setFaceCheckTimes(loginRespChunk.faceCheckTimes);//已识别过的次数，不包括跳过的
                                        UserInfo.setFaceCheckTimesMax(loginRespChunk.faceCheckTimesMax);//人脸识别最大进入次数
                                        UserInfo.setAccountRemainTime(loginRespChunk.accountRemainTime);//账号删除剩余日期
                                        UserInfo.setCancelApply(loginRespChunk.cancelApply);//是否有注销申请
                                        // 将已登录的账号存到本地
                                        AccountUtil.updateHistoryAccount(getActivity(), NPUserCenter.instance().accountList);
                                        AccountUtil.recordAccount(getActivity(), true);
                                        // The login type was just set to 5. The session id is
                                        // saved as the guest token, so the next onQuickLoginClick
                                        // sends it back to auto-login.
                                        if (UserInfo.getLoginType() == 5) {
                                            AccountUtil.recordGuestAccount(getActivity(), String.valueOf(UserInfo.getUserId()),
                                                    UserInfo.getSessionId());
                                            // 保存游客账户信息
                                            GuestAccountUtils.saveGuestToken(getActivity(),
                                                    String.valueOf(UserInfo.getUserId()) + ","
                                                            + UserInfo.getSessionId());
                                        }
                                        // Anti-addiction state is reset and tracking is told about
                                        // the login. Then code 1 starts the login-success chain.
                                        AntiAddictionCenter.instance().reset();
                                        TrackingUtils.login();
                                        TrackingUtils.trackAutoLoginResult(true, UserInfo.getLoginType(), "");
                                        handleQuickResponse(1, ResourceUtils.getString(getActivity(), "toastmsg_user_logined"));
                                    } else if (loginRespChunk.result == 3113) {// 账户被封
                                        handleQuickResponse(3113, s);
                                    } else if (loginRespChunk.result == 20108) {// 防沉迷-游客账号未成年人 提交实名认证
                                        handleQuickResponse(20108, s);
                                    } else {
                                        TrackingUtils.trackAutoLoginResult(false, UserInfo.getLoginType(), s);
                                        handleQuickResponse(2, s);
                                    }
                                } else {
                                    handleQuickResponse(2, s);
                                }
                            } catch (ProtocolException e) {
                                e.printStackTrace();
                                handleQuickResponse(2, s);
                            }
                        } else {
                            // 网络异常或其它
                            if(message != null && message.equals("networkerror")){
                                handleQuickResponse(-1, ResourceUtils.getString(getActivity(), "toastmsg_network_error"));
                            } else {
                                handleQuickResponse(-1, s);
                            }
                        }
                    }
                });
    }

    protected void processLoginTypeClick(LoginType clickType) {
        // Types 1, 3, 5, 7, 0 and -1 are handled; any other type does nothing. An attached
        // activity is required, because getActivity() is used without a null check.
        switch (clickType.getType()) {
            case 1: //原有APP登陆
                NeLoginFragment neLoginFragment = NeLoginFragment.newInstance(true, true, true);
                neLoginFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeLoginFragment");
                break;
            case 3: //邮箱登陆
                NeEmailLoginFragment neEmailLoginFragment = new NeEmailLoginFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("oType", 1);
                bundle.putBoolean("noShowNumber", true);
                neEmailLoginFragment.setArguments(bundle);
                // The email screen is added by a plain transaction with arguments. It does not go
                // through showAllowingStateLoss like the other fragments.
                FragmentTransaction transaction_email = getActivity().getFragmentManager().beginTransaction();
                transaction_email.add(neEmailLoginFragment, "NeEmailLoginFragment");
                transaction_email.commitAllowingStateLoss();
                break;

            case 5: // 游客登录
                TrackingUtils.trackLoginInvoke(clickType.getType());
                onQuickLoginClick();
                break;
            case 7: { // 微信登录
                TrackingUtils.trackLoginInvoke(7);
                new WeiXinLogin().onLogin(getActivity());
                break;
            }
            case 0:
                MoreLoginFragment moreLoginFragment = MoreLoginFragment.newInstance(0);
                FragmentManager fm = getActivity().getFragmentManager();
                moreLoginFragment.showAllowingStateLoss(fm, "MoreLoginFragment");
                break;
            case -1: // CCF 游客登录
                // The flag is consumed by onQuickLoginClick straight away, which reports failure
                // instead of logging in.
                NPConst.IS_CCF_VISITOR = true;
                onQuickLoginClick();
                break;
            default:
                break;
        }
    }

    //handle quick login response of what
    public void handleQuickResponse(int what, String mToastmsg) {
        // String.valueOf turns a null message into the text "null".
        mToastmsg = String.valueOf(mToastmsg);
        // If the fragment is detached, the response is dropped with no toast or screen.
        if(getActivity() != null) {
            switch (what) {
                case 1: //上次登录成功
                    // The chain manager is handed to BoltrendLoginUtils before process() runs the
                    // login-success chains against the current activity.
                    LoginSuccessChainManager chainmanager = new LoginSuccessChainManager(LoginSuccessChainManager.getLoginChains(), getActivity());
                    BoltrendLoginUtils.getInstance().setReqSuccessChainManager(chainmanager);
                    chainmanager.process();
                    break;
                case 2:
                    //上次登录失败
                    if (mToastmsg == null || mToastmsg.isEmpty()) {
                        mToastmsg = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                    }
                    String token_toUpdate;
                    // A failed auto-login falls back to onLogin with type 5 and the stored guest
                    // password. The message prepared above is not shown here.
                    token_toUpdate = AccountUtil.getGuestPwd(getActivity());
                    BoltrendLoginUtils.getInstance().onLogin(getActivity(), "", token_toUpdate, 5);
                    break;
                case -1: //网络错误
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_network_error"), Toast.LENGTH_LONG).show();
                    break;
                case 3113:
                    //账号封禁
                    Activity activity = getActivity();
                    NeUserBannedTipFragment neUserBannedTipFragment = NeUserBannedTipFragment.newInstance(activity, mToastmsg, "auto_login");
                    neUserBannedTipFragment.showDialogFragment(activity.getFragmentManager());
                    break;
                case 20108: //未成年人提交实名认证
                    NeRegisteringNoPlayFragment neRegisteringNoPlayFragment = NeRegisteringNoPlayFragment.newInstance("user_login_in_anti_addiction");
                    neRegisteringNoPlayFragment.showDialogFragment(getActivity().getFragmentManager());
                    break;
                default:
                    // Every code not listed above, including unknown results, shows the generic
                    // login-failure toast.
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_login_fail_text"), 0).show();
                    break;
            }
        }
    }

    public boolean isActive() {
        // True only while the fragment is added to an activity and not detached.
        return (isAdded() && !isDetached());
    }

    public void setDialogCallback(DialogCallback p) {
        mDialogCallback = p;
    }

    public DialogCallback getDialogCallback() {
        return mDialogCallback;
    }

    /**
     * Lets the code that opened a dialog receive the user's accept or refuse choice. It is stored
     * through setDialogCallback.
     */
    public interface DialogCallback {
        void onAccept();
        void onRefuse();
    }
}
