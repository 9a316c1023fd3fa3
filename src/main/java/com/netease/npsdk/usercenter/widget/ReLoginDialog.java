/*
 * Runs an automatic re-login from the stored user id and session id while a modal dialog is on
 * screen, then routes the outcome to the next UI step. The constructor calls reLogin at once,
 * which sends the request; its callback parses the LOGIN_RESP chunk and, on success, copies every
 * response field into UserInfo before any follow-up runs. All outcomes end in handleResponse,
 * which dismisses the dialog and branches on a state code: broadcasts and a login-success chain
 * for success, a manual login screen chosen by the stored login type for failure, and special
 * fragments for two server result codes. The interruptAuto flag is cleared at each request and
 * read after dismissal to skip the follow-up UI.
 */
package com.netease.npsdk.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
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
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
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
 * Modal dialog that the user cannot cancel by touching outside or by the back key; it closes only
 * through handleResponse.
 */
public class ReLoginDialog extends Dialog {

    /**
     * Host activity, used for toasts, broadcasts, preference helpers and every fragment
     * transaction the result handling starts.
     */
    Activity mContext;
    /**
     * When true, handleResponse still dismisses the dialog but returns before any toast, broadcast
     * or fragment; reLogin sets it back to false on every call.
     */
    boolean interruptAuto = false;

    /**
     * The theme is looked up by resource name, and the title feature is requested here because it
     * must precede setContentView, which happens later in onCreate. reLogin starts in the
     * constructor, so the request is already in flight before the caller shows the dialog.
     */
    public ReLoginDialog(Activity context) {
        super(context, ResourceUtils.getThemeId(context, "ne_dialog_style"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mContext = context;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        reLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name at runtime through ResourceUtils rather than through a
        // generated R constant.
        View v = View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "ne_sh_auto_login"), null);
        setContentView(v);
    }

    public void reLogin() {
        // The request body is the stored user id written as an unsigned 64-bit value, followed by
        // the session id as UTF-8 with a ULEB128 length prefix. The write order below is the wire
        // layout.
        long userId = UserInfo.getUserId();
        String sessionId = UserInfo.getSessionId();
        UserInfo.getExpireAt();
        LogHelper.log("AUTO_LOGIN_REQ# userId:" + userId);
        interruptAuto = false;
        IPW writer = new IPW();
        writer.writeU64(userId);
        writer.writeUTF8WithULEB128Length(sessionId);

        ComReq comReq = new ComReq();
        //统计:自动登录触发
        TrackingUtils.track(Events.login_auto);


        // Sends AUTO_LOGIN_REQ and expects a LOGIN_RESP reply. The listener gets a success flag, a
        // reader over the reply bytes, and a detail string that is used only when the request
        // fails.
        comReq.request(mContext, 1,true,writer,
                NPSdkProtocol.AUTO_LOGIN_REQ,NPSdkProtocol.LOGIN_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR readHolder, String detail) {
                        // Starts as the localized generic failure text. Once a LOGIN_RESP chunk is
                        // parsed it is replaced by the server's msg, so every later failure branch
                        // shows the server's text instead.
                        String errMsg = ResourceUtils.getString(ReLoginDialog.this.getContext(), "toastmsg_login_fail");
                        if (result) {
                            ProtocolParser parser = new ProtocolParser();
                            LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
                            // Only the LOGIN_RESP chunk parser is registered. If the reply lacks
                            // that chunk, get returns null and the flow takes the generic failure
                            // state 2.
                            parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, loginRespChunkParser);
                            try {
                                ProtocolData protocol = parser.parse(readHolder.byteArray());
                                LoginRespChunk loginRespChunk = (LoginRespChunk) protocol.get(NPSdkProtocol.LOGIN_RESP);
                                if (loginRespChunk != null) {
                                    errMsg = loginRespChunk.msg;
                                    LogHelper.log(loginRespChunk.toString());
                                    // A result of 0 is success. Every other value is either
                                    // forwarded with its own code (3113, 20108) or reported as
                                    // state 2.
                                    if (loginRespChunk.result == 0) {
                                        NPConst.SHOW_CAIS = false;
                                        NPConst.SHOW_CAIS_15 = false;
                                        // UserInfo must be fully updated before the account
                                        // recording and the success chain below, because those
                                        // read the new session and user id back from UserInfo.
                                        UserInfo.setSessionId(loginRespChunk.sessionId);
                                        UserInfo.setUserId(loginRespChunk.userId);
                                        UserInfo.setVerified(loginRespChunk.realAuth);
                                        UserInfo.setUserName(loginRespChunk.userName);
                                        UserInfo.setExpireAt(loginRespChunk.expireAt);
                                        UserInfo.setTicket(loginRespChunk.ticket);
                                        // The login time comes from the device clock at the moment
                                        // the reply is handled, not from the server.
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

                                        // History and the current-account record are written after
                                        // UserInfo is updated, so they store the fresh session
                                        // values.
                                        AccountUtil.updateHistoryAccount(ReLoginDialog.this.getContext(), NPUserCenter.instance().accountList);
                                        AccountUtil.recordAccount(ReLoginDialog.this.getContext(), true);
                                        // For stored login type 5, the credentials are also kept
                                        // as guest data; the token is saved as "userId,sessionId",
                                        // for example "42,abc".
                                        if(UserInfo.getLoginType() == 5)
                                        {
                                            AccountUtil.recordGuestAccount(mContext, String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
                                            GuestAccountUtils.saveGuestToken(mContext, String.valueOf(UserInfo.getUserId()) + "," + UserInfo.getSessionId());
                                        }

                                        AntiAddictionCenter.instance().reset();
                                        TrackingUtils.login();
                                        TrackingUtils.trackAutoLoginResult(true,UserInfo.getLoginType(),"");
                                        // State 1 triggers the success path in handleResponse with
                                        // the already-logged-in toast text.
                                        handleResponse(1, ResourceUtils.getString(mContext, "toastmsg_user_logined"));
                                    } else{
                                        // Only the generic failure branch records a failed
                                        // auto-login tracking event; 3113 and 20108 go straight to
                                        // their dedicated screens.
                                        if(loginRespChunk.result == 3113){
                                            handleResponse(3113, errMsg);
                                        }else if(loginRespChunk.result == 20108){
                                            handleResponse(20108, errMsg);
                                        }else {
                                            //统计:自动登录结果
                                            TrackingUtils.trackAutoLoginResult(false,UserInfo.getLoginType(),errMsg);
                                            handleResponse(2, errMsg);
                                        }
                                    }
                                } else {
                                    handleResponse(2, errMsg);
                                }
                            } catch (ProtocolException e) {
                                e.printStackTrace();
                                handleResponse(2, errMsg);
                            }
                        } else {
                            // Transport failures always use state -1. The message picked here is
                            // ignored, because case -1 in handleResponse always shows its own
                            // network-error toast.
                            if (detail != null && detail.equals("networkerror")) {
                                handleResponse(-1, ResourceUtils.getString(getContext(), "toastmsg_network_error"));
                            } else {
                                handleResponse(-1, errMsg);
                            }
                        }
                    }
                });
    }

    /**
     * Resolves a resource id by name in the dialog's context; handy when the layout or its views
     * are not addressed through generated constants.
     */
    protected int getResourceId(String name) {
        return ResourceUtils.getResourceId(getContext(), name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key press is consumed (repeat count 0). Held-key repeats fall
        // through to the default handling, but setCancelable(false) already stops the back key
        // from closing the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog is closed before anything else, so it disappears for every outcome, even when
     * interruptAuto then cancels the follow-up UI.
     */
    private void handleResponse(int state, String msg) {
        if (isShowing()) {
            dismiss();
        }

        if(interruptAuto){
            return;
        }

        // String.valueOf turns a null msg into the text "null". The empty check in case 2
        // therefore catches only an empty string, not a missing message.
        String message = String.valueOf(msg);
        FragmentManager fragmentManager = mContext.getFragmentManager();
        switch (state) {
            case 1:
                // On success, info is uploaded, then an "ExitFragment_<appid>" broadcast limited
                // to this app's package is sent so open login fragments can close.
                ToolUtils.upLoadInfo(mContext);
                {
                    Intent intent = new Intent();
                    intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                }

                // The chain is stored in BoltrendLoginUtils before process() runs, so code running
                // inside the chain can reach it. The AutoLoginSuccess broadcast is sent only after
                // process() returns.
                LoginSuccessChainManager chainManager =
                        new LoginSuccessChainManager(LoginSuccessChainManager.getLoginChains(), mContext);
                BoltrendLoginUtils.getInstance().setReqSuccessChainManager(chainManager);
                chainManager.process();

                {
                    Intent intent = new Intent();
                    intent.setAction("AutoLoginSuccess");
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                }
                break;
            case 2:
            {
                if(message.isEmpty()){
                    message = ResourceUtils.getString(getContext(), "toastmsg_login_fail");
                }
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();

                Activity transaction = mContext;
                // SecondLoginFragment is added at most once, checked by its tag, and added without
                // a container. The matching login screen is then opened on top of it.
                if(transaction.getFragmentManager().findFragmentByTag("SecondLoginFragment") == null) {
                    SecondLoginFragment transactionFragment = new SecondLoginFragment();
                    FragmentTransaction transaction_phone = transaction.getFragmentManager().beginTransaction();
                    transaction_phone.add(transactionFragment, "SecondLoginFragment");
                    transaction_phone.commitAllowingStateLoss();
                }

                // This transaction is committed only in the login type 3 branches; the other types
                // open their screens through their own show calls.
                FragmentTransaction manager = mContext.getFragmentManager().beginTransaction();
                int loginType = UserInfo.getLoginType();
                // Types 1 and 11 behave identically: UI type 4 tries one-key login, and other UI
                // types go to SMS login. Type 2 opens the password screen prefilled with the
                // stored account. Other stored types get only the SecondLoginFragment.
                if((loginType == 1) ||
                        (loginType == 2) ||
                        (loginType == 3)||
                        (loginType == 11)){
                    switch (loginType){
                        case 1:
                            if(SDKConfig.getRegionConfig().getUiType() == 4){
                                performOnekeyLogin(fragmentManager);
                            }else{
                                phoneSmsLogin(fragmentManager);
                            }
                            break;

                        case 2:
                            NePhonePassWordFragment.newInstance(true, UserInfo.getAccount()).showAllowingStateLoss(fragmentManager, "NePhonePassWordFragment");
                            break;

                        case 11:
                            if(SDKConfig.getRegionConfig().getUiType() == 4){
                                performOnekeyLogin(fragmentManager);
                            }else{
                                phoneSmsLogin(fragmentManager);
                            }
                            break;

                        case 3:
                            // For type 3, UI type 3 gets the NeBoltrendLoginFragment with
                            // isshow=true and issecond=false; any other UI type gets the email
                            // fragment with oType=1.
                            if(SDKConfig.getRegionConfig().getUiType() == 3){
                                NeBoltrendLoginFragment boltrendLoginFragment = new NeBoltrendLoginFragment();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isshow", true);
                                bundle.putBoolean("issecond", false);
                                boltrendLoginFragment.setArguments(bundle);
                                manager.add(boltrendLoginFragment, "NeBoltrendLoginFragment");
                                manager.commitAllowingStateLoss();
                            }else{
                                NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
                                Bundle bundleemail = new Bundle();
                                bundleemail.putInt("oType", 1);
                                emailLoginFragment.setArguments(bundleemail);
                                manager.add(emailLoginFragment, "NeEmailLoginFragment");
                                manager.commitAllowingStateLoss();
                            }
                            break;

                    }

                } else if(loginType == 7){
                    WeiXinLogin weiXinLogin = new WeiXinLogin();
                    weiXinLogin.onLogin(transaction);
                } else if (loginType == 5){
                    // For a guest (type 5), the stored guest password is replayed through
                    // BoltrendLoginUtils with the source tag "auto_login" instead of opening a
                    // screen.
                    String tmpGuestPwd = AccountUtil.getGuestPwd(mContext);
                    BoltrendLoginUtils.getInstance().onLogin(mContext, "", tmpGuestPwd, 5, "auto_login");
                }
                // After a failure of any login type, the stored account, login token and login
                // flag are cleared. This happens after the screens above have been started.
                AccountUtil.setAccount(mContext, "");
                AccountUtil.setLoginToken(mContext, "");
                AccountUtil.setLoginFlag(mContext,false);
            }
                break;
            case -1:
                Toast.makeText(mContext, ResourceUtils.getString(mContext, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                break;
            // For a 3113 rejection, the server message is shown as a toast, the base
            // SecondLoginFragment is ensured, and the banned-user tip is shown over it with the
            // same message.
            case 3113:
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();

                Activity _transaction = mContext;
                if(_transaction.getFragmentManager().findFragmentByTag("SecondLoginFragment") == null){
                    SecondLoginFragment _transactionFragment = new SecondLoginFragment();
                    _transactionFragment.showAllowingStateLoss(_transaction.getFragmentManager(),"SecondLoginFragment");
                }

                NeUserBannedTipFragment.newInstance(mContext, message, "auto_login").showDialogFragment(_transaction.getFragmentManager());

                break;
            case 20108:
                // A 20108 rejection shows only the registering screen keyed
                // "user_login_in_anti_addiction"; no toast is shown and stored credentials are not
                // cleared.
                NeRegisteringNoPlayFragment.newInstance("user_login_in_anti_addiction").showDialogFragment(mContext.getFragmentManager());
                break;
            default:
                Toast.makeText(mContext, ResourceUtils.getString(mContext, "toastmsg_login_fail_text"), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Falls back to SMS login when one-key login is not initialized. If a prefetch is already
     * running, it returns without opening any screen, so nothing new appears. Otherwise a loading
     * dialog covers the number prefetch and is dismissed in both callbacks.
     */
    private void performOnekeyLogin(final FragmentManager fragmentManager) {
        // 一键登录未初始化成功, 转为短信登陆
        if (!OneKeyManager.getInstance().isInitSuccess()) {
            phoneSmsLogin(fragmentManager);
            return;
        }
        //防止点击过于快速导致多次启用流程
        if (OneKeyManager.getInstance().isPrefetching()) {
            return;
        }

        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();

        //调用预登陆接口获取手机号
        OneKeyManager.getInstance().getPreMobileNumber(new OneKeyManager.CustomPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                loadingDialog.dismiss();

                OnekeyLoginFragment fragment;
                // The prefetched number is not passed on here; the fragment is created only with
                // the flag true.
                fragment = OnekeyLoginFragment.newInstance(true);

                fragment.showAllowingStateLoss(fragmentManager, "OnekeyLoginFragment");

            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                LogHelper.log("onekey [onGetMobileNumberError] callback error msg is:" + msg);
                loadingDialog.dismiss();
                // A failed number prefetch degrades to the same SMS login screen used when one-key
                // login is unavailable.
                phoneSmsLogin(fragmentManager);
            }
        });
    }


    /**
     * Opens NeLoginFragment with the fixed arguments (true, true, false, 1) under the tag
     * "NeLoginFragment"; it is used directly for types 1 and 11 and as the one-key fallback.
     */
    public void phoneSmsLogin(final FragmentManager fragmentManager){
        NeLoginFragment.newInstance(true, true, false, 1).showAllowingStateLoss(fragmentManager, "NeLoginFragment");
    }
}
