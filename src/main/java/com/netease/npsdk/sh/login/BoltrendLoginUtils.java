/*
 * Runs account login against the SDK server and the steps that follow it. onLogin shows a loading
 * dialog, sends a login chunk through ComReq and reads the reply into UserInfo. A zero result goes
 * through handleResponse to processLoginSuccess, which builds a LoginSuccessChainManager, keeps it
 * on the singleton so the continue methods can advance it, and starts it. callbackToLoginSuccess
 * clears that chain and notifies the NPUserCenter login listener. Nonzero codes lead to a captcha
 * retry, a dialog, or callbackToLoginFailed. mContext and mLoginType are set by onLogin and read
 * by the later methods, so those methods act on the latest login call.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.heartbeat.AntiAddictionCenter;
import com.netease.npsdk.sh.login.chain.loginsuccess.LoginSuccessChainManager;
import com.netease.npsdk.sh.realname.NeRegisteringNoPlayFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.BoltrendLoginChunkBuilder;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.GuestAccountUtils;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONObject;

public class BoltrendLoginUtils {

    /**
     * Lazily created singleton; volatile so that the double-checked locking in getInstance hands
     * other threads a fully constructed object.
     */
    public static volatile BoltrendLoginUtils sLoginUtils;
    /**
     * Context of the latest onLogin call; handleResponse and processLoginSuccess read it, and
     * processLoginSuccess casts it to Activity.
     */
    private Context mContext;
    /**
     * Login type of the latest onLogin call; callbackToLoginFailed checks it for type 7.
     */
    private int mLoginType;

    private BoltrendLoginUtils() {
    }

    /**
     * The unsynchronized null test skips the lock once the instance exists. The second test inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static BoltrendLoginUtils getInstance() {
        if (sLoginUtils == null) {
            synchronized (BoltrendLoginUtils.class) {
                if (sLoginUtils == null) {
                    sLoginUtils = new BoltrendLoginUtils();
                }
            }
        }
        return sLoginUtils;
    }
    //登录成功责任链
    LoginSuccessChainManager mLoginChainManager;

    /**
     * 设置登录成功责任链管理
     */
    public void setReqSuccessChainManager(LoginSuccessChainManager chainManager) {
        // Passing null detaches the chain, which turns both continue methods into no-ops;
        // callbackToLoginSuccess does this once login completes.
        mLoginChainManager = chainManager;
    }

    /**
     * 获取登录成功责任链管理
     */
    public LoginSuccessChainManager getReqSuccessChainManger() {
        return mLoginChainManager;
    }

    /**
     * 执行责任链当前任务
     */
    public void continueSuccessChainDisposeCurrent() {
        // With no chain registered, either before processLoginSuccess or after
        // callbackToLoginSuccess, this call does nothing.
        if (getReqSuccessChainManger() != null) {
            getReqSuccessChainManger().continueDisposeCurrent();
        }
    }

    /**
     * 执行责任链下一个任务
     */
    public void continueSuccessChainsDisposeNext() {
        if (getReqSuccessChainManger() != null) {
            getReqSuccessChainManger().continueDisposeNext();
        }
    }

    /**
     * @param account    账户
     * @param credential 密码
     * @param type       登陆方式
     */
    public void onLogin(final Context context, final String account, final String credential, final int type) {
        // Tracks the login event, then delegates with an empty protect body and the scene
        // "no_auto_login"; the six-argument overload does the work.
        TrackingUtils.track(Events.login);
        onLogin(context, account, credential, "", type,"no_auto_login");
    }

    public void onLogin(final Context context, final String account, final String credential, final int type,String scene) {
        // Same as above but with the caller's scene, which is passed to NeUserBannedTipFragment on
        // code 3113 and kept for a captcha retry.
        TrackingUtils.track(Events.login);
        onLogin(context, account, credential, "", type, scene);
    }

    /**
     * @param account    账户
     * @param credential 密码
     * @param protect    返回验证码之后传的消息体
     * @param type       登陆方式
     */
    public void onLogin(final Context context, final String account, final String credential, final String protect, final int type,String scene) {
        // Stored before the request so that handleResponse and callbackToLoginFailed, which run
        // from the reply, see this call's context and type.
        mContext = context;
        mLoginType = type;
        // 游客登录(type 5)不需要账号和密码
        if (type == 5 || !TextUtils.isEmpty(account) || !TextUtils.isEmpty(credential)) {

            // The request is sent only when type is 5 or at least one of account and credential is
            // non-empty; otherwise the method returns with no dialog and no listener callback.
            // context must be an Activity, since it is cast here and in every failure path.
            final LoadingDialog mLoadingDialog = new LoadingDialog((Activity) context);
            mLoadingDialog.show();
            LogHelper.log("account=======>" + account);
            LogHelper.log("credential=======>" + "***");
            LogHelper.log("protect=======>" + protect);
            String accountStr = account;
            String credentialStr = credential;
            // For every type except 5, all spaces are stripped from both values before they go
            // into the chunk, e.g. " user 1 " becomes "user1"; guest values are sent as given.
            if (type != 5) {
                accountStr = account.replaceAll(" ", "");
                credentialStr = credential.replaceAll(" ", "");
            }
            // protect is empty on a first attempt and carries the captcha JSON on a retry.
            BoltrendLoginChunkBuilder boltrendLoginChunkBuilder = new BoltrendLoginChunkBuilder(accountStr, credentialStr, type, protect);
            ComReq cq = new ComReq();
            TrackingUtils.track(Events.login_first);

            // The dialog is dismissed first in the listener so that it closes on every outcome,
            // network failure included.
            cq.request(mContext, 1, false, boltrendLoginChunkBuilder, NPSdkProtocol.LOGIN_REQ, NPSdkProtocol.LOGIN_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR reader, String notes) {

                    LogHelper.log("result=======>" + result);
                    mLoadingDialog.dismiss();
                    if (result) {
                        // Reply layout: a U16 result code and a length-prefixed message are always
                        // read first; the remaining fields are read only when the code is 0.
                        int resultCode = reader.readU16();
                        LogHelper.log("BoltrendLoginUtils: resultCode = " + resultCode);
                        final String msg = reader.readUTF8AsStringWithULEB128Length();
                        if (resultCode == 0) {
                            NPConst.SHOW_CAIS = false;
                            NPConst.SHOW_CAIS_15=false;
                            UserInfo.setLoginType(type);
                            // The reader is sequential, so fields must be read in exactly this
                            // order and width (U16, U64, U8, signed I8); reading one out of place
                            // shifts every field after it. The local account below shadows the
                            // method parameter only inside this block.
                            String userName = reader.readUTF8AsStringWithULEB128Length();
                            long userId = reader.readU64();
                            String sessionId = reader.readUTF8AsStringWithULEB128Length();
                            long expireAt = reader.readU64();
                            int verified = reader.readU16();
                            String ticket = reader.readUTF8AsStringWithULEB128Length();
                            String account = reader.readUTF8AsStringWithULEB128Length();
                            String avatar = reader.readUTF8AsStringWithULEB128Length();
                            int adult = reader.readU16();
                            String birthDay = reader.readUTF8AsStringWithULEB128Length();
                            int hasPswd = reader.readU16();
                            String country = reader.readUTF8AsStringWithULEB128Length();
                            String maskAccount = reader.readUTF8AsStringWithULEB128Length();
                            long agreementVersion = reader.readU64();
                            long policyVersion = reader.readU64();
                            long childrenVersion = reader.readU64();
                            int realCheckStatus = reader.readU16();
                            int isNewUser = reader.readU16();
                            int faceCheckFlag = reader.readU8();
                            int faceCheckTimes = reader.readI8();
                            int faceCheckTimesMax = reader.readU8();
                            long accountRemainTime = reader.readU64();
                            int cancelApply = reader.readU16();
                            // Builds a log line with sessionId and ticket replaced by "***";
                            // birthDay is printed under the label userTag, matching the
                            // UserInfo.setUserTag call below.
                            StringBuffer sb = new StringBuffer("LoginRespChunk{");
                            sb.append("result=");
                            sb.append(resultCode);
                            sb.append(", msg='");
                            sb.append(msg);
                            sb.append('\'');
                            sb.append(", userName='");
                            sb.append(userName);
                            sb.append('\'');
                            sb.append(", userId=");
                            sb.append(userId);
                            sb.append(", sessionId='");
                            sb.append("***");
                            sb.append('\'');
                            sb.append(", expireAt=");
                            sb.append(expireAt);
                            sb.append(", verified=");
                            sb.append(verified);
                            sb.append(", ticket='");
                            sb.append("***");
                            sb.append('\'');
                            sb.append(", account='");
                            sb.append(account);
                            sb.append('\'');
                            sb.append(", avatar='");
                            sb.append(avatar);
                            sb.append('\'');
                            sb.append(", adult=");
                            sb.append(adult);
                            sb.append(", userTag='");
                            sb.append(birthDay);
                            sb.append('\'');
                            sb.append(", hasPswd=");
                            sb.append(hasPswd);
                            sb.append(", country='");
                            sb.append(country);
                            sb.append('\'');
                            sb.append(", maskAccount='");
                            sb.append(maskAccount);
                            sb.append('\'');
                            sb.append(", agreementVersion=");
                            sb.append(agreementVersion);
                            sb.append(", privacyVersion=");
                            sb.append(policyVersion);
                            sb.append(", childrenVersion=");
                            sb.append(childrenVersion);
                            sb.append(", realCheckStatus=");
                            sb.append(realCheckStatus);
                            sb.append(", isNewUser=");
                            sb.append(isNewUser);
                            sb.append(", faceCheckFlag=");
                            sb.append(faceCheckFlag);
                            sb.append(", faceCheckTimes=");
                            sb.append(faceCheckTimes);
                            sb.append(", faceCheckTimesMax=");
                            sb.append(faceCheckTimesMax);
                            sb.append(", cancelApply=");
                            sb.append(cancelApply);
                            sb.append(", accountRemainTime=");
                            sb.append(accountRemainTime);
                            sb.append('}');
                            LogHelper.log(sb.toString());
                            UserInfo.setUserName(userName);
                            UserInfo.setUserId(userId);
                            UserInfo.setSessionId(sessionId);
                            UserInfo.setExpireAt(expireAt);
                            UserInfo.setVerified(verified);
                            // Login time comes from the device clock at the moment the reply is
                            // handled, not from the server.
                            UserInfo.setLoginTime(System.currentTimeMillis());
                            UserInfo.setTicket(ticket);
                            UserInfo.setAccount(account);
                            UserInfo.setAvatarUrl(avatar);
                            UserInfo.setAdult(adult);
                            UserInfo.setUserTag(birthDay);
                            UserInfo.setHasPswd(hasPswd);
                            UserInfo.setRealCheckStatus(realCheckStatus);
                            UserInfo.setIsNewUser(isNewUser);
                            UserInfo.setCountry(country);
                            UserInfo.setMaskAccount(maskAccount);
                            UserInfo.setFaceCheckFlag(faceCheckFlag);
                            UserInfo.setFaceCheckTimes(faceCheckTimes);
                            UserInfo.setFaceCheckTimesMax(faceCheckTimesMax);
                            UserInfo.setCancelApply(cancelApply);
                            UserInfo.setAccountRemainTime(accountRemainTime);
                            TrackingUtils.login();
                            TrackingUtils.trackLoginResult(type, true);
                            // Guest logins also persist the new id and session; saveGuestToken
                            // stores them joined by a comma, e.g. userId 42 and session "abc" give
                            // "42,abc".
                            if (type == 5) {
                                AccountUtil.recordGuestAccount(context, String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
                                GuestAccountUtils.saveGuestToken(context, UserInfo.getUserId() + "," + UserInfo.getSessionId());
                            }
                            // Always called with 1 here, so the success branch of handleResponse
                            // runs.
                            BoltrendLoginUtils.this.handleResponse(1);
                        } else {
                            // Codes 3109 and 3110 open the login captcha. On success, onLogin is
                            // called again with the original, untrimmed account and credential
                            // plus a JSON protect body holding provider 1, captchaId and validate,
                            // so the new reply is handled afresh.
                            if (resultCode == 3109 || resultCode == 3110) {
                                // 需要验证码，验证通过后带上验证结果重新登录
                                CaptchaManager.getInstance().showLoginCaptcha(context, new CaptchaManager.Callback() {
                                    @Override
                                    public void onSuccess(String captchaId, String validate) {
                                        try {
                                            JSONObject json = new JSONObject();
                                            json.put("provider", 1);
                                            json.put("captchaId", captchaId);
                                            json.put("validate", validate);
                                            onLogin(context, account, credential, json.toString(), type, scene);
                                        } catch (Exception e) {
                                        }
                                    }

                                    // Captcha errors take no action here, so neither loginFail nor
                                    // a retry follows; only closing the captcha reports failure,
                                    // through onClose.
                                    @Override
                                    public void onFailure(String msg) {
                                    }

                                    @Override
                                    public void onClose() {
                                        // Uses the message from the first reply, since the user
                                        // dismissed the captcha.
                                        callbackToLoginFailed((Activity) context, msg);
                                    }
                                });
                            } else if (resultCode == 3113) {
                                // Code 3113 shows NeUserBannedTipFragment with the server message
                                // and scene instead of calling callbackToLoginFailed.
                                NeUserBannedTipFragment.newInstance(context, msg, scene)
                                        .showDialogFragment(((Activity) context).getFragmentManager());
                            } else if (resultCode == 20108) {
                                // Code 20108 shows NeRegisteringNoPlayFragment with the tag
                                // "user_login_in_anti_addiction"; as with 3113, no failure
                                // callback is fired from here.
                                NeRegisteringNoPlayFragment neRegisteringNoPlayFragment = NeRegisteringNoPlayFragment.newInstance("user_login_in_anti_addiction");
                                neRegisteringNoPlayFragment.showDialogFragment(((Activity) context).getFragmentManager());
                            } else {
                                // Any other nonzero code is tracked, shown as a toast with the
                                // server message and reported through callbackToLoginFailed.
                                TrackingUtils.trackLoginResult(type, false, msg);
                                ToastUtils.showToast(context, msg);
                                BoltrendLoginUtils.this.callbackToLoginFailed((Activity) context, msg);
                            }
                        }
                    } else {
                        // A false result means the request itself failed, so a localized
                        // network-error string replaces the server message.
                        final String msg = ResourceUtils.getString(context, "toastmsg_network_error");
                        TrackingUtils.trackLoginResult(type, false, msg);
                        ToastUtils.showToast(context, msg);
                        BoltrendLoginUtils.this.callbackToLoginFailed((Activity) context, msg);
                    }
                }
            });
        }
    }

    /**
     * Only what == 1 counts as success; any other value shows the localized login-fail toast using
     * mContext and fires no listener callback.
     */
    public void handleResponse(int what) {
        if (what != 1) {
            Toast.makeText(mContext, ResourceUtils.getString(mContext, "toastmsg_login_fail_text"), Toast.LENGTH_SHORT).show();
        } else {
            processLoginSuccess();
        }
    }

    /**
     * Reads mContext, so onLogin must have run first, and that context must be an Activity for the
     * chain manager.
     */
    public void processLoginSuccess() {

        //统计上传信息
        ToolUtils.upLoadInfo(mContext);
        // On every successful login the token held by OneKeyManager is marked invalid and
        // AntiAddictionCenter is reset.
        OneKeyManager.getInstance().setYDTokenValid(false);
        AntiAddictionCenter.instance().reset();
        //登陆成功记录历史账户
        AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);
        AccountUtil.recordAccount(mContext, true);
        //依次执行登录成功责任链
        LoginSuccessChainManager chainManager = new LoginSuccessChainManager(LoginSuccessChainManager.getLoginChains(), (Activity) mContext);
        BoltrendLoginUtils.getInstance().setReqSuccessChainManager(chainManager);
        chainManager.process();
    }

    /**
     * 关闭所有的fragment
     */
    public void closeAllFragment(Activity mContext) {
        // The action is "ExitFragment_" plus the middle app id, so only receivers registered for
        // that id react; setPackage keeps delivery inside this app's package. The parameter
        // shadows the mContext field.
        Intent intentExit = new Intent();
        intentExit.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        intentExit.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intentExit);
    }

    /**
     * 回调到登陆成功
     */
    public void callbackToLoginSuccess(Activity activity, NPUserInfo userInfo) {
        // Clears the chain first so later continue calls do nothing. When userInfo is null, an
        // NPUserInfo is built from the values onLogin stored in UserInfo.
        TrackingUtils.trackLoginModule(Events.login_true);
        setReqSuccessChainManager(null);
        IUtils.setLoginFlag(true);
        if (userInfo == null) {
            userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(),UserInfo.getSessionId(), UserInfo.getExtend());
        }
        NPUserCenter.instance().getLoginListener().loginSuccess(userInfo);
    }

    /**
     * 回调登出
     */
    public void callbackToLogout(Activity activity, String msg) {
        // Resets anti-addiction state, clears the login flag and records the account as logged out
        // before passing 90881 and msg to the listener's logoutSuccess.
        AntiAddictionCenter.instance().reset();
        IUtils.setLoginFlag(false);
        AccountUtil.recordAccount(activity, false);
        NPUserCenter.instance().getLoginListener().logoutSuccess(90881, msg);
    }

    /**
     * 回调到登陆失败
     */
    public void callbackToLoginFailed(Activity activity, String msg) {
        // Clears the login flag and records the account as not logged in; when the last onLogin
        // used type 7, a CLOSE_WX broadcast is also sent before loginFail.
        TrackingUtils.track(Events.login_false);
        AccountUtil.recordAccount(activity, false);
        IUtils.setLoginFlag(false);
        if (mLoginType == 7) {
            sendWXCloseBroadcast(activity);
        }
        NPUserCenter.instance().getLoginListener().loginFail(msg);
    }

    /**
     * Sends the "CLOSE_WX" action, with delivery limited to this app's package.
     */
    public static void sendWXCloseBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("CLOSE_WX");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
