/*
 * Static calls for credential login, session-token login, sending a verification mail and email
 * registration. Each call builds a request body from a LoginReqParam and sends it through
 * ComReq.request with a request id and a response id. The IHttpListener then either parses the
 * reply into a LoginRespChunk and calls onSuccess, or calls onFailure with the localized
 * network-error string. onSuccess is also used when the server rejects the request, so callers
 * must check respChunk.result and msg themselves.
 */
package com.netease.npsdk.sh.api;

import android.app.Activity;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.usercenter.chunk.BoltrendLoginChunkBuilder;
import com.netease.npsdk.usercenter.chunk.EmailRegisterAuthChunkBuilder;
import com.netease.npsdk.usercenter.chunk.EmailRegisterChunkBuilder;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser2;
import com.netease.npsdk.usercenter.chunk.RegisterRespChunkParser;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.net.ProtocolException;

public class LoginApi {
    /**
     * 登录接口
     */
    public static void login(final Activity activity, final LoginReqParam loginReqParam, final Callback callback) {
        String userName = loginReqParam.getAccount();
        String pwd = loginReqParam.getCredential();
        int type = loginReqParam.getType();
        String protect = loginReqParam.getProtect();
        // The builder takes account, credential, type and protect in that order.
        BoltrendLoginChunkBuilder chunkReq = new BoltrendLoginChunkBuilder(userName,
                pwd, type, protect);
        ComReq cq = new ComReq();
        // The third argument is false here and true only in tokenLogin.
        cq.request(activity,
                1, false, chunkReq,
                NPSdkProtocol.LOGIN_REQ, NPSdkProtocol.LOGIN_RESP,
                new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR pr,
                                         String notes) {
                        LogHelper.log("result++++++++" + result);
                        if (result) {
                            // Every method here tags its result chunk with LOGIN_RESP, so each
                            // Callback receives the same chunk type whatever the request was.
                            LoginRespChunk respChunk = new LoginRespChunk(NPSdkProtocol.LOGIN_RESP);
                            // LoginRespChunkParser2 reads straight from pr into respChunk.
                            // tokenLogin instead runs the raw body bytes through a ProtocolParser.
                            LoginRespChunkParser2.parse(pr, respChunk);
                            int code = respChunk.result;
                            String tmsg = respChunk.msg;
                            LogHelper.log("code=" + code);
                            LogHelper.log("message= " + tmsg);
                            LogHelper.log(respChunk.toString());
                            // This is reached for any parsed reply, including a non-zero result
                            // code.
                            callback.onSuccess(respChunk);
                        } else {
                            // The notes argument is dropped. Transport failures always surface as
                            // the one localized network-error message.
                            callback.onFailure(ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
                        }
                    }
                });
    }

    public static void tokenLogin(final Activity activity, final LoginReqParam loginReqParam, final Callback callback) {
        // The body is userId as an unsigned 64-bit value, then the session as UTF-8 with a ULEB128
        // length prefix. The order must match what AUTO_LOGIN_REQ expects.
        IPW pw = new IPW();
        pw.writeU64(loginReqParam.getUserId());
        pw.writeUTF8WithULEB128Length(loginReqParam.getSession());
        ComReq cq = new ComReq();
        cq.request(activity,
                1, true, pw,
                NPSdkProtocol.AUTO_LOGIN_REQ, NPSdkProtocol.LOGIN_RESP,
                new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR pr,
                                         String notes) {
                        if (result) {
                            LogHelper.log("result:" + result);
                            LoginRespChunk respChunk;
                            try {
                                ProtocolParser pp = new ProtocolParser();
                                LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
                                // The parser is registered under LOGIN_RESP, so data.get below
                                // looks up the same key.
                                pp.addChunkParser(NPSdkProtocol.LOGIN_RESP, loginRespChunkParser);
                                byte[] body = pr.byteArray();
                                ProtocolData data = pp.parse(body);
                                respChunk = (LoginRespChunk) data.get(NPSdkProtocol.LOGIN_RESP);
                                LogHelper.log(String.valueOf(respChunk));
                                // If the parsed data holds no login chunk, the call is treated
                                // like a network failure.
                                if (respChunk != null) {
                                    if (respChunk.result != 0) {
                                        String tmsg = respChunk.msg;
                                        respChunk.msg = tmsg;
                                    }
                                    // A non-zero result is still delivered through onSuccess,
                                    // carrying the server's msg.
                                    callback.onSuccess(respChunk);
                                } else {
                                    callback.onFailure(ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
                                }
                            } catch (ProtocolException pe) {
                                pe.printStackTrace();
                                callback.onFailure(ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
                            }
                        } else {
                            callback.onFailure(ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
                        }
                    }
                });
    }

    /**
     * 发送验证邮件
     * 返回参数 同 login --> LoginRespChunk
     */
    public static void registerAuthEmail(final Activity activity, final LoginReqParam loginReqParam, final Callback callback) {
        // relationEid has no default in LoginReqParam, so it is null unless setRelationEid was
        // called.
        EmailRegisterAuthChunkBuilder reqChunk = new EmailRegisterAuthChunkBuilder(loginReqParam.getAccount(),
                loginReqParam.getCredential(), loginReqParam.getProtect(), loginReqParam.getRelationEid());
        ComReq cq = new ComReq();
        cq.request(activity,
                1, false, reqChunk,
                NPSdkProtocol.REGISTER_AUTH_MAIL_REQ, NPSdkProtocol.REGISTER_AUTH_MAIL_RESP,
                new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR pr,
                                         String notes) {
                        LogHelper.log("result:" + result);
                        if (result) {
                            LoginRespChunk respChunk = new LoginRespChunk(NPSdkProtocol.LOGIN_RESP);
                            // The reply to REGISTER_AUTH_MAIL_RESP is read with parseRegisterAuth
                            // into a chunk tagged LOGIN_RESP.
                            RegisterRespChunkParser.parseRegisterAuth(pr, respChunk);
                            // The chunk's account is overwritten with the address from the
                            // request, whatever the parser set.
                            respChunk.account = loginReqParam.account;
                            callback.onSuccess(respChunk);
                        } else {
                            callback.onFailure(ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
                        }
                    }
                });
    }

    /**
     * 注册接口：邮箱注册
     * 返回参数 同 login --> LoginRespChunk
     */
    public static void registerAndLogin(final Activity activity, final LoginReqParam loginReqParam, final Callback callback) {
        EmailRegisterChunkBuilder reqChunk = new EmailRegisterChunkBuilder(loginReqParam.getAccount(),
                loginReqParam.getCredential(), loginReqParam.getProtect());
        ComReq cq = new ComReq();
        cq.request(activity,
                1, false, reqChunk,
                NPSdkProtocol.EMAIL_REGISTER_REQ, NPSdkProtocol.EMAIL_REGISTER_RESP,
                new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR pr,
                                         String notes) {
                        LogHelper.log("result:" + result);
                        if (result) {
                            LoginRespChunk respChunk = new LoginRespChunk(NPSdkProtocol.LOGIN_RESP);
                            // Unlike registerAuthEmail, the account is not copied from the
                            // request, so it holds only what parseRegister set.
                            RegisterRespChunkParser.parseRegister(pr, respChunk);
                            callback.onSuccess(respChunk);
                        } else {
                            callback.onFailure(ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
                        }

                    }
                });
    }

    /**
     * Request fields shared by all four calls. account, protect and credential default to empty
     * strings, while session and relationEid default to null and userId to 0. setSession and
     * setUserId return void, so they cannot be chained like the other setters.
     */
    public static class LoginReqParam {
        String account = "";
        int type;
        String protect = "";
        String credential = "";
        String session;
        String relationEid;
        long userId;

        public LoginReqParam setRelationEid(String relationEid) {
            this.relationEid = relationEid;
            return this;
        }

        public String getRelationEid() {
            return relationEid;
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }


        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getAccount() {
            return account;
        }

        public LoginReqParam setAccount(String account) {
            this.account = account;
            return this;
        }

        public int getType() {
            return type;
        }

        public LoginReqParam setType(int type) {
            this.type = type;
            return this;
        }

        public String getProtect() {
            return protect;
        }

        public LoginReqParam setProtect(String protect) {
            this.protect = protect;
            return this;
        }

        public String getCredential() {
            return credential;
        }

        public LoginReqParam setCredential(String credential) {
            this.credential = credential;
            return this;
        }

        @Override
        public String toString() {
            // The output lists every field except relationEid.
            final StringBuffer sb = new StringBuffer("LoginReqParam{");
            sb.append("account='").append(account).append('\'');
            sb.append(", type=").append(type);
            sb.append(", protect='").append(protect).append('\'');
            sb.append(", credential='").append(credential).append('\'');
            sb.append(", session='").append(session).append('\'');
            sb.append(", userId='").append(userId).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * In each call above, exactly one of these two methods runs per response.
     */
    public interface Callback {

        void onSuccess(LoginRespChunk respChunk);

        void onFailure(String message);
    }
}
