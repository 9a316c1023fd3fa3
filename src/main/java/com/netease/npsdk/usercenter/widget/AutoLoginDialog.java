/*
 * Re-logs the user in silently with the stored user id and session as soon as the dialog is built,
 * showing a waiting layout that the user cannot dismiss. The constructor fires autoLogin, whose
 * listener parses the LOGIN_RESP chunk. A successful response is copied into the static UserInfo
 * store and the account is recorded; every outcome is then reduced to a numeric code for
 * handleResponse. handleResponse closes the dialog and routes by code: success runs the
 * login-success chain, ordinary failure reopens a login screen picked by the previous login type
 * and clears saved credentials, and ban or anti-addiction codes open their tip dialogs.
 * performOnekeyLogin and phoneSmsLogin supply the phone login screens used by that fallback.
 */
package com.netease.npsdk.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.heartbeat.AntiAddictionCenter;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.sh.login.NeBoltrendLoginFragment;
import com.netease.npsdk.sh.login.NeEmailLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NePhonePassWordFragment;
import com.netease.npsdk.sh.login.NeUserBannedTipFragment;
import com.netease.npsdk.sh.login.OneKeyManager;
import com.netease.npsdk.sh.login.OnekeyLoginFragment;
import com.netease.npsdk.sh.login.SecondLoginFragment;
import com.netease.npsdk.sh.login.chain.loginsuccess.LoginSuccessChainManager;
import com.netease.npsdk.sh.realname.NeRegisteringNoPlayFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.GuestAccountUtils;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.net.ProtocolException;

/**
 * Modal waiting dialog whose only exit is handleResponse, since cancel, outside touch and the
 * first back press are all blocked.
 */
public class AutoLoginDialog extends Dialog{
    /**
     * Activity used for toasts, account storage and fragment managers; handleResponse needs a real
     * Activity because it opens fragments through getFragmentManager().
     */
    Activity mContext;
    /**
     * Reset to false at the start of each autoLogin; when true, handleResponse still dismisses the
     * dialog but skips all routing.
     */
    boolean interruptAuto = false;

    public AutoLoginDialog(Activity context) {
        super(context, ResourceUtils.getThemeId(context,"ne_dialog_style"));
        setCanceledOnTouchOutside(false);
        // Together with onKeyDown this keeps the user from closing the dialog while the request is
        // pending.
        setCancelable(false);
        mContext = context;
        // requestFeature has to run before any content is set, which holds because setContentView
        // only happens later in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The request starts from the constructor, so creating the dialog is enough to begin
        // logging in; handleResponse checks isShowing before dismissing, so it copes whether or
        // not show() was called.
        autoLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(),"ne_sh_auto_login"), null);
        setContentView(view);

    }

    /**
     * Sends the auto-login request built from the cached UserInfo id and session, then turns the
     * reply into a handleResponse code: 1 success, 2 generic failure, 3113, 20108, or -1 for
     * transport failure.
     */
    public void autoLogin() {
        long userid = UserInfo.getUserId();
        String session = UserInfo.getSessionId();

        interruptAuto = false;

        // Body is the user id as an unsigned 64-bit value followed by the session string with a
        // ULEB128 length prefix; for example, a five-character ASCII session gets the one-byte
        // prefix 5, since ULEB128 values under 128 fit in one byte.
        IPW w = new IPW();
        w.writeU64(userid);
        w.writeUTF8WithULEB128Length(session);

        ComReq cq = new ComReq();
        LogHelper.log("setAccount #result1="+UserInfo.getAccount());
        TrackingUtils.track(Events.login_auto);
        cq.request(mContext, 1, true, w, NPSdkProtocol.AUTO_LOGIN_REQ, NPSdkProtocol.LOGIN_RESP, new IHttpListener() {
            @Override
            public void response(boolean r, IPR buffer, String note) {
                // Looked up before parsing so the missing-chunk and parse-exception paths share
                // the same fallback text.
                String text_fail1 = ResourceUtils.getString(getContext(),
                        "toastmsg_login_fail");
                if (r) {
                    ProtocolParser parser = new ProtocolParser();
                    LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
                    // Only the LOGIN_RESP chunk parser is registered, so any other chunk in the
                    // reply is not read into protocolData.
                    parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, loginRespChunkParser);
                    try {
                        ProtocolData protocolData = parser.parse(buffer.byteArray());
                        LoginRespChunk loginRespChunk = (LoginRespChunk) protocolData.get(NPSdkProtocol.LOGIN_RESP);
                        // A reply without a LOGIN_RESP chunk counts as a generic failure, code 2.
                        if (loginRespChunk != null) {
                            String msg = loginRespChunk.msg;

                            LogHelper.log(loginRespChunk.toString());
                            int result = loginRespChunk.result;
                            // Result 0 means success; the new session, id and profile fields
                            // overwrite the cached values that were used to build this request.
                            if (result == 0) {
                                //登录成功
                                NPConst.SHOW_CAIS = false;
                                NPConst.SHOW_CAIS_15 = false;
                                UserInfo.setSessionId(loginRespChunk.sessionId);
                                UserInfo.setUserId(loginRespChunk.userId);
                                UserInfo.setVerified(loginRespChunk.realAuth);
                                UserInfo.setUserName(loginRespChunk.userName);
                                UserInfo.setExpireAt(loginRespChunk.expireAt);
                                UserInfo.setTicket(loginRespChunk.ticket);
                                // Login time is the local device clock at the moment the reply is
                                // handled, not a server value.
                                UserInfo.setLoginTime(System.currentTimeMillis());
                                UserInfo.setAccount(loginRespChunk.account);
                                UserInfo.setAvatarUrl(loginRespChunk.avatar);
                                UserInfo.setAdult(loginRespChunk.adult);
                                UserInfo.setUserTag(loginRespChunk.userTag);
                                UserInfo.setHasPswd(loginRespChunk.hasPswd);
                                UserInfo.setRealCheckStatus(loginRespChunk.realCheckStatus);
                                UserInfo.setIsNewUser(loginRespChunk.isNewUser);
                                UserInfo.setCountry(loginRespChunk.country);
                                UserInfo.setMaskAccount(loginRespChunk.maskAccount);
                                UserInfo.setFaceCheckFlag(loginRespChunk.faceCheckFlag);
                                UserInfo.setFaceCheckTimes(loginRespChunk.faceCheckTimes);
                                UserInfo.setFaceCheckTimesMax(loginRespChunk.faceCheckTimesMax);
                                UserInfo.setAccountRemainTime(loginRespChunk.accountRemainTime);
                                UserInfo.setCancelApply(loginRespChunk.cancelApply);

                                // Runs after UserInfo is fully populated, so the history and
                                // account records pick up the fresh session.
                                AccountUtil.updateHistoryAccount(getContext(), NPUserCenter.instance().accountList);
                                AccountUtil.recordAccount(getContext(), true);

                                // 记录上次登录的是游客账号还是普通账号，和游客账号信息
                                if (UserInfo.getLoginType() == 5) {
                                    AccountUtil.recordGuestAccount(mContext, String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
                                    // Token is stored as "userId,sessionId"; user 42 with session
                                    // abc gives "42,abc".
                                    GuestAccountUtils.saveGuestToken(mContext, String.valueOf(UserInfo.getUserId()) + "," + UserInfo.getSessionId());
                                }

                                // Anti-addiction state is reset once per successful login, before
                                // the success chain runs.
                                AntiAddictionCenter.instance().reset();
                                TrackingUtils.login();
                                TrackingUtils.trackAutoLoginResult(true, UserInfo.getLoginType(), "");
                                // The message passed here is not shown, because the success branch
                                // of handleResponse ignores msg.
                                handleResponse(1, ResourceUtils.getString(mContext, "toastmsg_user_logined"));
                            } else if (result == 3113) {
                                handleResponse(3113, msg);
                            } else if (result == 20108) {//登录时返回未成年人防沉迷阻断
                                handleResponse(20108, msg);
                            } else {
                                TrackingUtils.trackAutoLoginResult(false, UserInfo.getLoginType(), msg);
                                handleResponse(2, msg);
                            }
                        } else {
                            handleResponse(2, text_fail1);
                        }
                    } catch (ProtocolException e) {
                        // A malformed reply is treated like a generic failure and shown with the
                        // fallback text.
                        e.printStackTrace();
                        handleResponse(2, text_fail1);
                    }
                } else {
                    // A false r means the request itself failed, so no parsing is attempted.
                    handleResponse(-1, ResourceUtils.getString(getContext(),
                            "toastmsg_network_error"));
                }

            }
        });

    }


    /**
     * Resolves a resource id by name against the dialog's context.
     */
    protected int getResourceId(String name) {
        return ResourceUtils.getResourceId(getContext(), name);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the first back press (repeat count 0); held-key repeats fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single exit point for every auto-login outcome: it dismisses the dialog first, then acts on
     * the code with the activity's fragment manager.
     */
    private void handleResponse(int what, String msg){

        // Dismissal happens before the interruptAuto check, so the waiting dialog closes even when
        // routing is skipped.
        if(isShowing()){
            dismiss();
        }

        if (interruptAuto){
            return;
        }

        String resultInfo = String.valueOf(msg);
        FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
        FragmentManager fragmentManager = mContext.getFragmentManager();
        switch (what) {
            // Transport failure: the network-error string is looked up again and reported to
            // BoltrendLoginUtils as a login failure.
            case -1:
                String text_fail = ResourceUtils.getString(mContext,
                        "toastmsg_network_error");
                Toast.makeText(mContext, text_fail, Toast.LENGTH_SHORT).show();
                BoltrendLoginUtils.getInstance().callbackToLoginFailed(mContext, text_fail);
                break;
            // Success: uploads info, then builds the chain from getLoginChains() and registers it
            // with BoltrendLoginUtils before process() starts it.
            case 1:
                ToolUtils.upLoadInfo(mContext);
                LogHelper.log("getAdult=======>" + UserInfo.getAdult());
                LoginSuccessChainManager loginSuccessChainManager = new LoginSuccessChainManager(
                        LoginSuccessChainManager.getLoginChains(), mContext);
                //增加博润的回调
                BoltrendLoginUtils.getInstance().setReqSuccessChainManager(loginSuccessChainManager);
                loginSuccessChainManager.process();
                break;
            // Generic failure: an empty message is replaced by the default login-failure text
            // before the long toast.
            case 2:
                if (resultInfo.isEmpty()) {
                    resultInfo = ResourceUtils.getString(getContext(), "toastmsg_login_fail");
                }
                Toast.makeText(mContext, resultInfo, Toast.LENGTH_LONG).show();

                // 自动登录失败，打开登录浮层
                Activity activity = mContext;
                // The tag lookup keeps a second SecondLoginFragment from being added when one is
                // already attached.
                if (activity.getFragmentManager().findFragmentByTag("SecondLoginFragment") == null) {
                    SecondLoginFragment secondLoginFragment = new SecondLoginFragment();
                    FragmentTransaction transaction_phone = activity.getFragmentManager().beginTransaction();
                    transaction_phone.add(secondLoginFragment, "SecondLoginFragment");
                    transaction_phone.commitAllowingStateLoss();
                }

                // A fresh transaction for the type-specific screen, kept separate from the one
                // that added SecondLoginFragment.
                transaction = mContext.getFragmentManager().beginTransaction();
                // Types 1 and 11 open a phone screen (one-key first when UI type is 4), type 2
                // opens phone-password, and type 3 opens the Boltrend screen under UI type 3 or
                // email login otherwise; any other type gets only SecondLoginFragment.
                switch (UserInfo.getLoginType()) {
                    case 1:
                    case 11:
                        if (SDKConfig.getRegionConfig().getUiType() == 4) {
                            performOnekeyLogin(fragmentManager, UserInfo.getAccount());
                        } else {
                            phoneSmsLogin(fragmentManager, UserInfo.getAccount());
                        }
                        break;
                    case 2:
                        NePhonePassWordFragment.newInstance(true, UserInfo.getAccount())
                                .showAllowingStateLoss(fragmentManager, "NePhonePassWordFragment");
                        break;
                    case 3:
                        if (SDKConfig.getRegionConfig().getUiType() == 3) {
                            NeBoltrendLoginFragment mNeBoltrendLoginFragment = new NeBoltrendLoginFragment();
                            Bundle bundle_boltrend = new Bundle();
                            bundle_boltrend.putBoolean("isshow", true);
                            bundle_boltrend.putBoolean("issecond", false);
                            mNeBoltrendLoginFragment.setArguments(bundle_boltrend);
                            transaction.add(mNeBoltrendLoginFragment, "NeBoltrendLoginFragment");
                            transaction.commitAllowingStateLoss();
                        } else {
                            NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
                            Bundle bundleemail = new Bundle();
                            bundleemail.putInt("oType", 1);
                            emailLoginFragment.setArguments(bundleemail);
                            transaction.add(emailLoginFragment, "NeEmailLoginFragment");
                            transaction.commitAllowingStateLoss();
                        }
                        break;
                }
                // Saved account, token and login flags are cleared after the fallback screen is
                // queued, in both storage helpers.
                AccountUtil.setAccount(mContext, "");
                AccountUtil.setLoginToken(mContext, "");
                AccountUtil.setLoginFlag(mContext, false);
                IUtils.setLoginFlag(false);
                break;
            // Anti-addiction block: shows the blocking fragment only; stored credentials are left
            // untouched.
            case 20108:
                NeRegisteringNoPlayFragment.newInstance("user_login_in_anti_addiction")
                        .showDialogFragment(mContext.getFragmentManager());
                break;

            // Ban case: SecondLoginFragment is ensured first so the ban tip, built with the server
            // message, sits above it; credentials are then cleared as in case 2.
            case 3113:
                Activity activity2 = mContext;
                if (activity2.getFragmentManager().findFragmentByTag("SecondLoginFragment") == null) {
                    SecondLoginFragment secondLoginFragment = new SecondLoginFragment();
                    secondLoginFragment.showAllowingStateLoss(activity2.getFragmentManager(), "SecondLoginFragment");
                }
                NeUserBannedTipFragment.newInstance(mContext, resultInfo, "auto_login")
                        .showDialogFragment(activity2.getFragmentManager());

                AccountUtil.setAccount(mContext, "");
                AccountUtil.setLoginToken(mContext, "");
                AccountUtil.setLoginFlag(mContext, false);
                IUtils.setLoginFlag(false);
                break;
            // autoLogin only produces -1, 1, 2, 3113 and 20108, so this branch is not reached from
            // the code here.
            default:
                String failMsg = ResourceUtils.getString(mContext,
                        "toastmsg_login_fail_text");
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
                BoltrendLoginUtils.getInstance().callbackToLoginFailed(mContext, failMsg);
                break;
        }
    }

    /**
     * Tries one-key phone login, falling back to SMS login when the helper is not initialised or
     * the number fetch fails.
     */
    private void performOnekeyLogin(FragmentManager fragmentManager, String UserInfoAccount) {
        if (!OneKeyManager.getInstance().isInitSuccess()) {
            phoneSmsLogin(fragmentManager, UserInfoAccount);
            return;
        }

        // While a prefetch is already running, this call returns without opening any screen.
        if (OneKeyManager.getInstance().isPrefetching()) {
            return;
        }

        // The loading dialog is dismissed in both callbacks before the next screen opens.
        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        OneKeyManager.getInstance().getPreMobileNumber(new OneKeyManager.CustomPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                loadingDialog.dismiss();
                OnekeyLoginFragment onekeyLoginFragment = OnekeyLoginFragment.newInstance(true);
                onekeyLoginFragment.showAllowingStateLoss(fragmentManager, "OnekeyLoginFragment");
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                LogHelper.log("onekey " + "[onGetMobileNumberError] callback error msg is:" + msg);
                loadingDialog.dismiss();
                phoneSmsLogin(fragmentManager, UserInfoAccount);
            }
        });
    }

    /**
     * Opens NeLoginFragment in phone/SMS mode on the given manager under the tag
     * "NeLoginFragment".
     */
    public void phoneSmsLogin(FragmentManager fragmentManager, String UserInfoAccount) {
        NeLoginFragment neLoginFragment = NeLoginFragment.newInstance(true, true, false, 1);
        neLoginFragment.showAllowingStateLoss(fragmentManager, "NeLoginFragment");
    }

}
