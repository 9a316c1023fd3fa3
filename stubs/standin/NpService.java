// Stand-in for the SDK's servers: npsdk's binary protocol at /fs/service.
package standin;

import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.protocol.ProtocolRequestBuilder;
import com.netease.npsdk.utils.ByteChunkBuilder;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads a request in the client's frame (ProtocolRequestBuilder: head, then the chunks encoded
 * with NPSDK.NPEncode), answers the request chunk (the last one; DEVICE_INFO 0x01, BASE_INFO 0x02
 * and ORDER_INFO 0x24 come before it as context) and replies in the same frame with one chunk
 * tagged with the response tag: LOGIN_RESP 0x05 for 0x03 and 0x04, else the request tag + 1. An
 * unknown request gets a frame without that chunk, which the client takes as a failed request.
 */
final class NpService {
    // result codes of the replies
    static final int OK = 0;
    static final int FAILED = 1;
    static final int WRONG_PASSWORD = 1001;
    static final int WRONG_CODE = 1002;
    static final int NOT_ACTIVATED = 1003;
    static final int UNSUPPORTED = 1004;
    static final int UNVERIFIABLE = 1005;
    static final int NO_SESSION = 1010;
    static final int TOO_OFTEN = 1020;
    static final int ALREADY_REGISTERED = 1030;
    static final int ALREADY_USED = 1040;
    static final int ALREADY_SUBMITTED = 40100;
    static final int CAPTCHA_REQUIRED = 3109;
    static final int CAPTCHA_NOT_VERIFIED = 3110;
    /** Wrong passwords on one account after which its logins need a captcha. */
    static final int WRONG_PASSWORDS_BEFORE_CAPTCHA = 3;
    static final long DELETE_AFTER_MS = 7L * 24 * 3600 * 1000;

    private final Backend backend;
    private final State state;

    NpService(Backend backend) {
        this.backend = backend;
        this.state = backend.state;
    }

    /** One request: its chunks by tag and what the context chunks say. */
    private final class Call {
        final Backend.Request http;
        final Map<Integer, byte[]> chunks = new LinkedHashMap<>();
        int tag = -1;
        PacketReader in;
        State.Account user;

        Call(Backend.Request http) {
            this.http = http;
        }

        /** The account of the BASE_INFO chunk's session, or null. */
        State.Account session() {
            byte[] base = chunks.get(0x02);
            if (base == null) {
                return null;
            }
            PacketReader r = new PacketReader(base, 0, base.length);
            long userId = r.readU64();
            String session = r.readUTF8AsStringWithULEB128Length();
            State.Account a = state.session(userId, session);
            if (a != null) {
                synchronized (state) {
                    a.playedIn(http.header("x-neshpt-appid"));
                }
            }
            return a;
        }

        /** The device id of the DEVICE_INFO chunk, or "". */
        String device() {
            byte[] d = chunks.get(0x01);
            if (d == null) {
                return "";
            }
            PacketReader r = new PacketReader(d, 0, d.length);
            r.readU64();
            r.readU64();
            r.readUTF8AsStringWithULEB128Length();
            return r.readUTF8AsStringWithULEB128Length();
        }

        String base() {
            return http.selfBase();
        }
    }

    static byte[] encode(byte[] data) {
        try {
            return NPSDK.NPEncode(data);
        } catch (UnsatisfiedLinkError notLoaded) {
            // The client loads the library in NPSdkImpl; a server started before that loads it here.
            System.loadLibrary("NPSdk");
            return NPSDK.NPEncode(data);
        }
    }

    Backend.Reply answer(Backend.Request req) {
        byte[] body = req.body;
        int headLen = ProtocolRequestBuilder.HEAD_LENGTH;
        if (body.length < headLen) {
            return Backend.Reply.text(400, "text/plain", "short head");
        }
        PacketReader head = new PacketReader(body, 0, headLen);
        int magic = head.readI32();
        int version = head.readU8();
        head.readU64();
        int count = head.readU16();
        int length = head.readI32();
        if (magic != ProtocolRequestBuilder.MAGIC || version != ProtocolRequestBuilder.VERSION
                || length < 0 || length > body.length - headLen) {
            return Backend.Reply.text(400, "text/plain", "not an npsdk frame");
        }
        byte[] content = encode(Arrays.copyOfRange(body, headLen, headLen + length));
        PacketReader r = new PacketReader(content, 0, content.length);
        Call call = new Call(req);
        for (int i = 0; i < count; i++) {
            int tag = r.readU16();
            int len = r.readI32();
            if (r.isBad() || len < 0 || len > r.remain()) {
                return Backend.Reply.text(400, "text/plain", "bad chunk " + i);
            }
            byte[] payload = new byte[len];
            r.read(payload, len);
            call.chunks.put(tag, payload);
            call.tag = tag;
        }
        byte[] payload = call.chunks.get(call.tag);
        call.in = new PacketReader(payload == null ? new byte[0] : payload, 0, payload == null ? 0 : payload.length);
        backend.record("/fs/service", String.format("0x%04x", call.tag));

        PacketWriter out = new PacketWriter();
        boolean answered;
        synchronized (state) {
            answered = dispatch(call, out);
        }
        int respTag = call.tag == 0x03 || call.tag == 0x04 ? 0x05 : call.tag + 1;
        long userId = call.user == null ? 0 : call.user.userId;
        return Backend.Reply.bytes(frame(userId, answered ? respTag : -1, out));
    }

    /** The client's frame around one chunk (none when tag is -1). */
    private static byte[] frame(long userId, int tag, PacketWriter payload) {
        ProtocolRequestBuilder b = new ProtocolRequestBuilder();
        if (tag >= 0) {
            b.addChunk(new ByteChunkBuilder(tag, payload));
        }
        byte[] content = b.toContentByteArray();
        PacketWriter w = new PacketWriter();
        w.writeI32(ProtocolRequestBuilder.MAGIC);
        w.writeU8(ProtocolRequestBuilder.VERSION);
        w.writeU64(userId);
        w.writeU16(tag >= 0 ? 1 : 0);
        w.writeI32(content.length);
        w.write(encode(content));
        return w.toByteArray();
    }

    private static void str(PacketWriter w, String s) {
        w.writeUTF8WithULEB128Length(s == null ? "" : s);
    }

    /** u16 code, str msg: the reply of most requests. */
    private static void result(PacketWriter w, int code, String msg) {
        w.writeU16(code);
        str(w, msg);
    }

    private boolean dispatch(Call c, PacketWriter w) {
        PacketReader in = c.in;
        switch (c.tag) {
            case 0x145: // APP_PRE_LOGIN_CONFIG_REQ: region, cp country, client country
                return config(c, w, in.readUTF8AsStringWithULEB128Length(), backend.config.preLogin);
            case 0x147: // APP_POST_LOGIN_CONFIG_REQ: cp country, client country
                c.user = c.session();
                if (c.user == null) {
                    w.writeU8(FAILED);
                    str(w, "session is not valid");
                    return true;
                }
                return config(c, w, "", backend.config.postLogin);
            case 0x03: // LOGIN_REQ
                return login(c, w, in.readUTF8AsStringWithULEB128Length(), in.readUTF8AsStringWithULEB128Length(),
                        in.readU8(), in.readUTF8AsStringWithULEB128Length());
            case 0x04: { // AUTO_LOGIN_REQ: u64 userId, str session
                long userId = in.readU64();
                String session = in.readUTF8AsStringWithULEB128Length();
                State.Account a = state.session(userId, session);
                if (a == null) {
                    loginReply(w, NO_SESSION, "login has expired, please log in again", null, null, true);
                } else {
                    c.user = a;
                    loginReply(w, OK, "", a, state.sessionById(session), true);
                }
                return true;
            }
            case 0x9C: // GET_SMS_CODE_REQ: u8 type, str phone, str protect
                in.readU8();
                return smsCode(w, in.readUTF8AsStringWithULEB128Length().trim());
            case 0x151: // REGISTER_AUTH_MAIL_REQ: str mail, str md5, str protect, [str relation]
                return registerMail(c, w, in.readUTF8AsStringWithULEB128Length().trim(), in.readUTF8AsStringWithULEB128Length());
            case 0x14E: // EMAIL_REGISTER_REQ: str mail, str md5, str protect
                return registerAndLogin(c, w, in.readUTF8AsStringWithULEB128Length().trim(), in.readUTF8AsStringWithULEB128Length());
            case 0x90: // GET_BOUND_ACCOUNT_REQ: str session
                return bound(c, w, state.session(0, in.readUTF8AsStringWithULEB128Length()));
            case 0x92: { // HAS_BOLTREND_ACCOUNT_REQ: str session
                State.Account a = state.session(0, in.readUTF8AsStringWithULEB128Length());
                w.writeU8(a == null ? FAILED : OK);
                str(w, a == null ? "session is not valid" : "");
                if (a != null) {
                    w.writeU16(a.type == 5 ? 0 : 1);
                }
                return true;
            }
            default:
                return withSession(c, w);
        }
    }

    /** Requests that name the user by the BASE_INFO chunk. */
    private boolean withSession(Call c, PacketWriter w) {
        PacketReader in = c.in;
        c.user = c.session();
        State.Account a = c.user;
        switch (c.tag) {
            case 0x12: // LOGOUT_REQ
            case 0x22: // SUMMIT_ROLE_INFO_REQ
            case 0x1e: // ANTI_ADDICTION_QUERY_REQ
            case 0x33: // CHECK_GIFT_CODE_REQ
            case 0x2B: // GET_PAY_INFO_REQ
            case 0x3b: // PAY_CURRENCY_REQ
            case 0x25: // WEIXIN_GET_PREPAYID_REQ
            case 0x114: // ALI_QRCODE_PAY_REQ
            case 0x116: // WX_QRCODE_PAY_REQ
            case 0x118: // TRADE_STATUS_REQ
            case 0x84: // UPDATE_PROFILE_REQ
            case 0x11c: // FACE_CHECK_REQ
            case 0x98: // GET_ACCOUNT_GAMES_REQ
            case 0x9a: // DELETE_ACCOUNT_REQ
            case 0x13c: // DOWNLOAD_USER_INFO_PRE_REQ
            case 0x13e: // GET_EMAIL_CODE_REQ
            case 0x14a: // VERIFY_EMAIL_CODE_REQ
            case 0x13a: // DOWNLOAD_USER_INFO_REQ
                if (a == null) {
                    if (c.tag == 0x84) {
                        w.writeU8(FAILED);
                        str(w, "session is not valid");
                        return true;
                    }
                    result(w, NO_SESSION, "session is not valid");
                    if (c.tag == 0x118) {
                        w.writeU16(0);
                    } else if (c.tag == 0x11c) {
                        w.writeU8(0);
                    } else if (c.tag == 0x13c) {
                        str(w, "");
                    } else if (c.tag == 0x98) {
                        w.writeU8(0);
                    }
                    return true;
                }
                break;
            case 0x27: // APLIPAY_GET_ORDERID_REQ: u8 code only
                // An Alipay order string must be signed with the merchant's key, which this server has not.
                w.writeU8(FAILED);
                return true;
            default:
                return false;
        }
        switch (c.tag) {
            case 0x12:
                state.closeSession(sessionOf(c));
                result(w, OK, "");
                return true;
            case 0x22: {
                String roleId = in.readUTF8AsStringWithULEB128Length();
                String roleName = in.readUTF8AsStringWithULEB128Length();
                in.readU32();
                String serverId = in.readUTF8AsStringWithULEB128Length();
                if (in.isBad() || roleId.isEmpty() || roleName.isEmpty() || serverId.isEmpty()) {
                    result(w, FAILED, "role id, role name and server id are required");
                } else {
                    result(w, OK, "");
                }
                return true;
            }
            case 0x1e: {
                JSONObject info = new JSONObject();
                try {
                    info.put("realName", a.realNamed());
                    info.put("adult", a.adult());
                    info.put("leftTime", a.leftToday());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                result(w, OK, info.toString());
                return true;
            }
            case 0x33: { // a code this server issued, once per account
                String code = in.readUTF8AsStringWithULEB128Length();
                String gift = backend.config.giftCodes.optString(code, "");
                synchronized (state) {
                    if (gift.isEmpty()) {
                        result(w, FAILED, "gift code is not valid");
                    } else if (!a.giftCodes.add(code)) {
                        result(w, ALREADY_USED, "gift code already used");
                    } else {
                        result(w, OK, gift);
                    }
                }
                return true;
            }
            case 0x2B:
                return payInfo(c, w);
            case 0x3b: // platform currency: this server sells none, so every balance is 0
                result(w, FAILED, orderOf(c) == null ? "unknown order" : "platform currency balance is not enough");
                return true;
            case 0x25:
                // A prepay id and its signature come from WeChat Pay, which this server cannot reach.
                result(w, FAILED, "WeChat Pay is not available on this server");
                return true;
            case 0x114: // u64 width px: a code of the order's pay page on this server
            case 0x116: {
                State.Order o = orderOf(c);
                int px = (int) Math.max(21, Math.min(1024, in.readU64()));
                if (o == null || o.paid) {
                    result(w, FAILED, o == null ? "unknown order" : "order is already paid");
                } else {
                    result(w, OK, "");
                    byte[] png = Pages.code(c.base() + "/pay/qr/" + o.orderId, px);
                    w.writeVU64(png.length);
                    w.write(png);
                }
                return true;
            }
            case 0x118: {
                State.Order o = state.order(in.readUTF8AsStringWithULEB128Length());
                if (o == null) {
                    result(w, FAILED, "unknown order");
                    w.writeU16(0);
                } else {
                    result(w, OK, "");
                    w.writeU16(o.paid ? 1 : 0);
                }
                return true;
            }
            case 0x84: { // str nickname, str avatar url; "" keeps the old one. Reply u8 code, str msg
                String nick = in.readUTF8AsStringWithULEB128Length().trim();
                String avatar = in.readUTF8AsStringWithULEB128Length().trim();
                if (nick.length() > 20) {
                    w.writeU8(FAILED);
                    str(w, "nickname is too long");
                } else if (!avatar.isEmpty() && !Pages.isAvatar(avatar)) {
                    w.writeU8(FAILED);
                    str(w, "avatar is not one this server offers");
                } else {
                    if (!nick.isEmpty()) {
                        a.nickName = nick;
                    }
                    if (!avatar.isEmpty()) {
                        a.avatar = avatar;
                    }
                    w.writeU8(OK);
                    str(w, "");
                }
                return true;
            }
            case 0x11c:
                // The ydToken is the face-check provider's; only the provider can say it passed.
                in.readUTF8AsStringWithULEB128Length();
                result(w, FAILED, "face check cannot be verified by this server");
                w.writeU8(0);
                return true;
            case 0x98: {
                result(w, OK, "");
                w.writeU8(a.games.size());
                for (String g : a.games) {
                    str(w, "app " + g);
                }
                return true;
            }
            case 0x9a: {
                String confirm = in.readUTF8AsStringWithULEB128Length();
                if (!"Delete".equals(confirm)) {
                    result(w, FAILED, "deletion is not confirmed");
                } else {
                    a.deleteApplied = true;
                    a.deleteAt = System.currentTimeMillis() + DELETE_AFTER_MS;
                    result(w, OK, "");
                }
                return true;
            }
            case 0x13c: {
                String mail = in.readUTF8AsStringWithULEB128Length().trim();
                if (!a.dataMail.isEmpty()) {
                    result(w, ALREADY_SUBMITTED, "a download was already requested");
                    str(w, a.dataMail);
                } else if (!State.EMAIL.matcher(mail).matches()) {
                    result(w, FAILED, "e-mail address is not valid");
                    str(w, "");
                } else {
                    result(w, OK, "");
                    str(w, mail);
                }
                return true;
            }
            case 0x13e: {
                String mail = in.readUTF8AsStringWithULEB128Length().trim();
                long age = state.codeAge(mail);
                if (!State.EMAIL.matcher(mail).matches()) {
                    result(w, FAILED, "e-mail address is not valid");
                } else if (age >= 0 && age < 60) {
                    result(w, TOO_OFTEN, "a code was sent less than a minute ago");
                } else {
                    state.sendCode(mail, "verification");
                    result(w, OK, "");
                }
                return true;
            }
            case 0x14a: { // str mail, str code
                String mail = in.readUTF8AsStringWithULEB128Length().trim();
                String code = in.readUTF8AsStringWithULEB128Length();
                if (!state.checkCode(mail, code)) {
                    result(w, WRONG_CODE, "code is wrong or expired");
                } else {
                    state.verifiedMail(mail, a.userId);
                    result(w, OK, "");
                }
                return true;
            }
            case 0x13a: { // str mail
                String mail = in.readUTF8AsStringWithULEB128Length().trim();
                if (!state.isVerifiedMail(mail, a.userId)) {
                    result(w, FAILED, "e-mail address is not verified");
                } else {
                    a.dataMail = mail;
                    state.send(mail, "account data of user " + a.userId + ": account " + a.mask()
                            + ", nickname " + a.nickName + ", real name on record " + a.realNamed());
                    result(w, OK, "");
                }
                return true;
            }
            default:
                return false;
        }
    }

    private String sessionOf(Call c) {
        byte[] base = c.chunks.get(0x02);
        PacketReader r = new PacketReader(base, 0, base.length);
        r.readU64();
        return r.readUTF8AsStringWithULEB128Length();
    }

    /** The order named in the ORDER_INFO chunk, or null. */
    private State.Order orderOf(Call c) {
        byte[] o = c.chunks.get(0x24);
        if (o == null) {
            return null;
        }
        PacketReader r = new PacketReader(o, 0, o.length);
        r.readU64();
        r.readUTF8AsStringWithULEB128Length();
        r.readU32();
        r.readU64();
        r.readUTF8AsStringWithULEB128Length();
        return state.order(r.readUTF8AsStringWithULEB128Length());
    }

    /**
     * GET_PAY_INFO_REQ: the ORDER_INFO chunk (u64 ts, str productName, u32 fee, u64 userId, str
     * extend, str orderId, str callbackUrl, u8 orderType, str callbackInfo, u64 gameId, str
     * productId, str currency) names the order to pay. An order this server created must match
     * it; an order id it has not seen is taken in as the game's own order.
     */
    private boolean payInfo(Call c, PacketWriter w) {
        byte[] chunk = c.chunks.get(0x24);
        if (chunk == null) {
            result(w, FAILED, "order info is missing");
            return true;
        }
        PacketReader r = new PacketReader(chunk, 0, chunk.length);
        r.readU64();
        String productName = r.readUTF8AsStringWithULEB128Length();
        long fee = r.readU32();
        long userId = r.readU64();
        r.readUTF8AsStringWithULEB128Length();
        String orderId = r.readUTF8AsStringWithULEB128Length();
        String callbackUrl = r.readUTF8AsStringWithULEB128Length();
        int orderType = r.readU8();
        String callbackInfo = r.readUTF8AsStringWithULEB128Length();
        r.readU64();
        String productId = r.readUTF8AsStringWithULEB128Length();
        String currency = r.readUTF8AsStringWithULEB128Length();
        // A recharge (order type 1 currency, 2 wallet) names no amount: it is paid as topped up.
        if (r.isBad() || orderId.isEmpty() || fee <= 0 && orderType == 0) {
            result(w, FAILED, "order info is not valid");
            return true;
        }
        if (userId != c.user.userId) {
            result(w, FAILED, "order belongs to another user");
            return true;
        }
        State.Order o = state.order(orderId);
        if (o == null) {
            o = state.newOrder(orderId);
            o.channelUserId = String.valueOf(userId);
            o.itemName = productName;
            o.unitPrice = (int) fee;
            o.count = 1;
            o.productId = productId;
            o.currency = currency;
            o.callbackUrl = callbackUrl;
            o.callbackInfo = callbackInfo;
        } else if (o.total() != fee || !o.channelUserId.equals(String.valueOf(userId))) {
            result(w, FAILED, "order info does not match the order");
            return true;
        }
        if (o.paid) {
            result(w, FAILED, "order is already paid");
            return true;
        }
        result(w, OK, "");
        return true;
    }

    private boolean config(Call c, PacketWriter w, String region, JSONObject json) {
        w.writeU8(OK);
        str(w, "");
        str(w, region == null || region.isEmpty() ? "CN" : region);
        str(w, Config.render(json, c.base()));
        str(w, Config.render(backend.config.userCenter, c.base()));
        return true;
    }

    private boolean login(Call c, PacketWriter w, String account, String credential, int type, String protect) {
        State.Account a;
        switch (type) {
            case 1: // phone + SMS code
                if (!State.PHONE.matcher(account).matches()) {
                    loginReply(w, FAILED, "phone number is not valid", null, null, true);
                    return true;
                }
                if (!state.checkCode(account, credential)) {
                    loginReply(w, WRONG_CODE, "SMS code is wrong or expired", null, null, true);
                    return true;
                }
                a = state.byPhone(account);
                if (a == null) {
                    a = state.newAccount(1);
                    a.phone = account;
                }
                break;
            case 2: // phone + password, MD5 as the client sends it
            case 3: // e-mail + password
                a = type == 2 ? state.byPhone(account) : state.byEmail(account);
                if (state.wrongPasswords(account) >= WRONG_PASSWORDS_BEFORE_CAPTCHA) {
                    // After repeated wrong passwords a captcha is asked for. Its validate token is
                    // the captcha provider's, which this server cannot check, so none passes.
                    loginReply(w, protect.isEmpty() ? CAPTCHA_REQUIRED : CAPTCHA_NOT_VERIFIED,
                            "too many wrong passwords, please pass the captcha", null, null, true);
                    return true;
                }
                if (a == null || a.passwordMd5.isEmpty() || !a.passwordMd5.equalsIgnoreCase(credential)) {
                    state.wrongPassword(account);
                    loginReply(w, WRONG_PASSWORD, "account or password is wrong", null, null, true);
                    return true;
                }
                if (!a.activated) {
                    loginReply(w, NOT_ACTIVATED, "account is not activated yet", null, null, true);
                    return true;
                }
                break;
            case 5: { // guest: a session this server once gave the guest, else the guest of this device
                String device = c.device();
                a = credential.isEmpty() ? null : state.byGuestToken(credential);
                if (a == null) {
                    a = state.guestOfDevice(device);
                }
                if (a == null) {
                    a = state.newAccount(5);
                    a.device = device;
                }
                break;
            }
            case 7: // WeChat: the code is WeChat's own
            case 11: // one-key: the token is the carrier's own
                loginReply(w, UNVERIFIABLE, "this login cannot be verified by this server", null, null, true);
                return true;
            default:
                loginReply(w, UNSUPPORTED, "login type is not supported", null, null, true);
                return true;
        }
        c.user = a;
        loginReply(w, OK, "", a, state.openSession(a), true);
        return true;
    }

    /**
     * LOGIN_RESP: u16 result, str msg, then every field the client reads, blank on an error
     * (full); the e-mail registration reply stops after maskAccount.
     */
    private void loginReply(PacketWriter w, int code, String msg, State.Account a, State.Session s, boolean full) {
        boolean ok = a != null && s != null;
        result(w, code, msg);
        str(w, ok ? a.userName() : "");
        w.writeU64(ok ? a.userId : 0);
        str(w, ok ? s.id : "");
        w.writeU64(ok ? s.expireAt : 0);
        w.writeU16(ok && a.realNamed() ? 1 : 0);
        str(w, ok ? a.ticket : "");
        str(w, ok ? a.account() : "");
        str(w, ok ? a.avatar : "");
        w.writeU16(ok && a.adult() ? 1 : 0);
        str(w, ok ? String.valueOf(a.userId) : "");
        w.writeU16(ok && !a.passwordMd5.isEmpty() ? 1 : 0);
        str(w, ok ? "CN" : "");
        str(w, ok ? a.mask() : "");
        if (!full) {
            return;
        }
        JSONObject cfg = backend.config.preLogin;
        w.writeU64(cfg.optJSONObject("agreement").optLong("version"));
        w.writeU64(cfg.optJSONObject("privacy").optLong("version"));
        w.writeU64(cfg.optJSONObject("children").optLong("version"));
        w.writeU16(0); // realCheckStatus: records are checked at once
        w.writeU16(ok && a.isNew ? 1 : 0);
        JSONObject face = backend.config.faceCheck;
        boolean askFace = ok && face.optInt("flag") == 1;
        int timesMax = face.optInt("timesMax");
        w.writeU8(askFace ? 1 : 0); // faceCheckFlag
        w.writeU8(ok ? Math.max(0, timesMax - a.faceEntries) : 0); // faceCheckTimes: entries left
        w.writeU8(timesMax); // faceCheckTimesMax
        w.writeU64(ok && a.deleteApplied ? Math.max(0, a.deleteAt - System.currentTimeMillis()) : 0);
        w.writeU16(ok && a.deleteApplied ? 1 : 0);
        if (ok) {
            a.isNew = false;
            if (askFace) {
                a.faceEntries++;
            }
        }
    }

    private boolean smsCode(PacketWriter w, String phone) {
        long age = state.codeAge(phone);
        State.Account a = state.byPhone(phone);
        int havePass = a != null && !a.passwordMd5.isEmpty() ? 1 : 0;
        if (!State.PHONE.matcher(phone).matches()) {
            result(w, FAILED, "phone number is not valid");
            w.writeU8(0);
        } else if (age >= 0 && age < 60) {
            result(w, TOO_OFTEN, "a code was sent less than a minute ago");
            w.writeU8((int) (60 - age));
        } else {
            state.sendCode(phone, "SMS");
            result(w, OK, "");
            w.writeU8(60);
        }
        w.writeU8(havePass);
        return true;
    }

    /** Creates the account unactivated and mails an activation link to it. */
    private boolean registerMail(Call c, PacketWriter w, String mail, String md5) {
        if (!State.EMAIL.matcher(mail).matches()) {
            result(w, FAILED, "e-mail address is not valid");
            return true;
        }
        if (md5.length() != 32) {
            result(w, FAILED, "password is not valid");
            return true;
        }
        State.Account a = state.byEmail(mail);
        if (a != null && a.activated) {
            result(w, ALREADY_REGISTERED, "e-mail address is already registered");
            return true;
        }
        if (a == null) {
            a = state.newAccount(3);
            a.email = mail;
        }
        a.activated = false;
        a.passwordMd5 = md5.toLowerCase();
        state.send(mail, "activate: " + c.http.selfBase() + "/pass/activate?code=" + state.activationFor(a));
        result(w, OK, "");
        return true;
    }

    /** Creates the account activated and logs it in. */
    private boolean registerAndLogin(Call c, PacketWriter w, String mail, String md5) {
        if (!State.EMAIL.matcher(mail).matches() || md5.length() != 32) {
            loginReply(w, FAILED, "e-mail address or password is not valid", null, null, false);
            return true;
        }
        State.Account a = state.byEmail(mail);
        if (a != null && a.activated) {
            loginReply(w, ALREADY_REGISTERED, "e-mail address is already registered", null, null, false);
            return true;
        }
        if (a == null) {
            a = state.newAccount(3);
            a.email = mail;
        }
        a.activated = true;
        a.passwordMd5 = md5.toLowerCase();
        c.user = a;
        loginReply(w, OK, "", a, state.openSession(a), false);
        return true;
    }

    /** GET_BOUND_ACCOUNT_RESP: u8 code, str msg, u16 n, n x (u32 type, u32 status, str account). */
    private boolean bound(Call c, PacketWriter w, State.Account a) {
        if (a == null) {
            w.writeU8(FAILED);
            str(w, "session is not valid");
            return true;
        }
        c.user = a;
        w.writeU8(OK);
        str(w, "");
        w.writeU16(3);
        w.writeU32(1);
        w.writeU32(a.type == 1 ? 1 : 0);
        str(w, a.type == 1 ? a.mask() : "");
        w.writeU32(3);
        w.writeU32(a.type == 3 ? 1 : 0);
        str(w, a.type == 3 ? a.mask() : "");
        w.writeU32(7);
        w.writeU32(0);
        str(w, "");
        return true;
    }
}
