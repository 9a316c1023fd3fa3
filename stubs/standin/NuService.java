// Stand-in for the SDK's servers: nusdk's XOR packet RPC (/fs/order, /fs/bs,
// /online/time/init, /online/time/heartbeat, /sdkError/push).
package standin;

import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.utils.PacketReader2;
import com.netease.nusdk.utils.PacketWriter2;
import com.netease.nusdk.utils.XorByteArrayUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads a request in the client's packet (ProtocolRequestBuilder2, XORed by XorByteArrayUtils):
 * i32 magic, u8 version, i64 device id, u16 count, elements (u16 type, i32 length, content). Types
 * 1 header, 2 version, 4 pay info, 5 extra params, 6 device login, 7 footer; any other type is a
 * command whose id is the type. The reply is a packet of the same shape: for a command one element
 * typed with the response id (request id + 1), for an order one element of type 3 (u16 result,
 * str orderId), for a device login no element.
 */
final class NuService {
    static final int MAGIC = -1610708707;
    static final int OK = 0;
    static final int FAILED = 1;
    /** Pay closed, and a currency that is not one: OrderCreator's own codes. */
    static final int PAY_CLOSED = 2;
    static final int BAD_CURRENCY = 3;
    /** Stats heartbeat with a lastId this server did not issue to the user: a new one comes back. */
    static final int STATS_RESTART = 102;
    /** Minutes between stats heartbeats. */
    static final int STATS_MINUTES = 5;
    static final String[] PATHS = {"/fs/order", "/fs/bs", "/online/time/init", "/online/time/heartbeat", "/sdkError/push"};

    private final Backend backend;
    private final State state;

    NuService(Backend backend) {
        this.backend = backend;
        this.state = backend.state;
    }

    Backend.Reply answer(Backend.Request req) {
        byte[] packet = XorByteArrayUtils.encode(req.body);
        PacketReader2 r = new PacketReader2(packet);
        if (r.readI32() != MAGIC) {
            return Backend.Reply.text(400, "text/plain", "not a packet");
        }
        r.readU8();
        long deviceId = r.readI64();
        int count = r.readU16();
        Map<Integer, byte[]> elements = new LinkedHashMap<>();
        int command = -1;
        for (int i = 0; i < count && !r.bad; i++) {
            int type = r.readU16();
            int length = r.readI32();
            if (length < 0 || length > r.remaining()) {
                r.bad = true;
                break;
            }
            byte[] content = new byte[length];
            r.read(content, 0, length);
            elements.put(type, content);
            if (type > 7) {
                command = type;
            }
        }
        if (r.bad) {
            return Backend.Reply.text(400, "text/plain", "packet cut short");
        }
        String path = req.path;
        for (String suffix : PATHS) {
            if (req.path.endsWith(suffix)) {
                path = suffix;
            }
        }
        IPW out = new IPW();
        int replyType;
        synchronized (state) {
            if (elements.containsKey(4)) {
                replyType = 3;
                backend.record(path, order(new IPR(elements.get(4)), out));
            } else if (elements.containsKey(6)) {
                IPR login = new IPR(elements.get(6));
                backend.record(path, "device login " + login.readUTF8AsStringWithLength(2) + " "
                        + login.readUTF8AsStringWithLength(2) + " " + login.readUTF8AsStringWithLength(2));
                replyType = -1;
            } else if (command >= 0) {
                backend.record(path, String.format("0x%04x", command));
                replyType = command(command, new IPR(elements.get(command)), out, req.selfBase()) ? command + 1 : -1;
            } else {
                return Backend.Reply.text(400, "text/plain", "no command in packet");
            }
        }
        PacketWriter2 w = new PacketWriter2();
        w.writeInt(MAGIC);
        w.writeByte(1);
        w.writeLong(deviceId);
        w.writeShort(replyType >= 0 ? 1 : 0);
        if (replyType >= 0) {
            w.writeShort(replyType);
            w.writeInt(out.getLength());
            w.write(out.toByteArray());
        }
        return Backend.Reply.bytes(XorByteArrayUtils.decode(w.toByteArray()));
    }

    private static void s2(IPW w, String s) {
        w.writeUTF8WithLength(s == null ? "" : s, 2);
    }

    private static void l(IPW w, String s) {
        w.writeUTF8WithULEB128Length(s == null ? "" : s);
    }

    /**
     * Order: itemName, i32 unitPrice, i32 count, productId, currency, callbackUrl, callbackInfo,
     * ext (channel user id), payExt (its token). The order is created unpaid. Returns what to
     * record.
     */
    private String order(IPR in, IPW out) {
        String itemName = in.readUTF8AsStringWithLength(2);
        int unitPrice = in.readI32();
        int count = in.readI32();
        String productId = in.readUTF8AsStringWithLength(2);
        String currency = in.readUTF8AsStringWithLength(2).trim();
        String callbackUrl = in.readUTF8AsStringWithLength(2);
        String callbackInfo = in.readUTF8AsStringWithLength(2);
        String channelUserId = in.readUTF8AsStringWithLength(2);
        String token = in.readUTF8AsStringWithLength(2);
        JSONObject pay = backend.config.postLogin.optJSONObject("pay");
        int result;
        if (in.isBad() || unitPrice <= 0 || count <= 0 || state.channelUser(channelUserId, token) == null) {
            result = FAILED;
        } else if (pay != null && pay.optInt("status") == 1) {
            result = PAY_CLOSED;
        } else if (!currency.isEmpty() && !currency.matches("[A-Z]{3}")) {
            result = BAD_CURRENCY;
        } else {
            result = OK;
        }
        out.writeU16(result);
        if (result != OK) {
            s2(out, "");
            return "order refused " + result;
        }
        State.Order o = state.newOrder();
        o.itemName = itemName;
        o.unitPrice = unitPrice;
        o.count = count;
        o.productId = productId;
        o.currency = currency;
        o.callbackUrl = callbackUrl;
        o.callbackInfo = callbackInfo;
        o.channelUserId = channelUserId;
        o.token = token;
        s2(out, o.orderId);
        return "order " + o.orderId;
    }

    /** Answers one command; false for an id this server does not know. */
    private boolean command(int id, IPR in, IPW out, String base) {
        switch (id) {
            case 0x204: { // app config: appId, channelId
                String appId = in.readUTF8AsStringWithLength(2);
                in.readUTF8AsStringWithLength(2);
                if (in.isBad() || appId.isEmpty()) {
                    out.writeU8(FAILED);
                    s2(out, "app id is missing");
                    return true;
                }
                JSONObject c = backend.config.nuApp;
                out.writeU8(OK);
                s2(out, "");
                s2(out, Config.render(c.optString("privacyUrl"), base));
                s2(out, Config.render(c.optString("agreementUrl"), base));
                s2(out, Config.render(c.optString("childrenUrl"), base));
                out.writeU8(c.optInt("popupFlag"));
                out.writeU8(c.optInt("closeAccountFlag"));
                out.writeU8(c.optInt("privacyVer"));
                out.writeU8(c.optInt("agreementVer"));
                out.writeU8(c.optInt("childrenVer"));
                out.writeU8(c.optInt("thirdSdkFlag"));
                s2(out, Config.render(c.optString("thirdSdkUrl"), base));
                JSONObject ann = c.optJSONObject("announcement");
                s2(out, ann == null ? "" : Config.render(ann, base));
                out.writeU8(c.optInt("personalAdFlag"));
                return true;
            }
            case 0x206: { // avatars: appId, channelId, channelUserId, token
                in.readUTF8AsStringWithLength(2);
                in.readUTF8AsStringWithLength(2);
                State.Account a = state.channelUser(in.readUTF8AsStringWithLength(2), in.readUTF8AsStringWithLength(2));
                if (a == null) {
                    out.writeU8(FAILED);
                    s2(out, "session is not valid");
                    return true;
                }
                out.writeU8(OK);
                s2(out, "");
                out.writeU16(Pages.AVATARS);
                for (int i = 1; i <= Pages.AVATARS; i++) {
                    s2(out, base + "/avatars/" + i + ".png");
                }
                return true;
            }
            case 0x208: { // save profile: appId, channelId, channelUserId, token, nickname, avatar
                in.readUTF8AsStringWithLength(2);
                in.readUTF8AsStringWithLength(2);
                State.Account a = state.channelUser(in.readUTF8AsStringWithLength(2), in.readUTF8AsStringWithLength(2));
                String nick = in.readUTF8AsStringWithLength(2).trim();
                String avatar = in.readUTF8AsStringWithLength(2).trim();
                if (a == null) {
                    out.writeU8(FAILED);
                    s2(out, "session is not valid");
                } else if (nick.isEmpty() || nick.length() > 20) {
                    out.writeU8(FAILED);
                    s2(out, "nickname must have 1 to 20 characters");
                } else if (!avatar.isEmpty() && !Pages.isAvatar(avatar)) {
                    out.writeU8(FAILED);
                    s2(out, "avatar is not one this server offers");
                } else {
                    a.nickName = nick;
                    a.avatar = avatar;
                    out.writeU8(OK);
                    s2(out, "");
                }
                return true;
            }
            case 0x1d6: { // NPL auth: channelUserId, "", "", token, caisInfo, u8 firstLogin
                String channelUserId = in.readUTF8AsStringWithULEB128Length();
                in.readUTF8AsStringWithULEB128Length();
                in.readUTF8AsStringWithULEB128Length();
                State.Account a = state.channelUser(channelUserId, in.readUTF8AsStringWithULEB128Length());
                if (a == null) {
                    out.writeU8(FAILED);
                    l(out, "session is not valid");
                    return true;
                }
                out.writeU8(OK);
                l(out, "");
                out.writeI64(a.playerId);
                out.writeI64(a.openId);
                out.writeI32(backend.config.preLogin.optInt("pubId"));
                out.writeI32(1);
                JSONObject info = new JSONObject();
                try {
                    info.put("nickname", a.nickName);
                    info.put("avatar", a.avatar);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                l(out, info.toString());
                l(out, info.toString());
                return true;
            }
            case 0x1d8: { // reactivate: u64 playerId, u32 launcherId, token
                State.Account p = state.byPlayerId(in.readU64());
                in.readU32();
                String token = in.readUTF8AsStringWithULEB128Length();
                boolean ok = p != null && state.session(p.userId, token) != null;
                out.writeU16(ok ? OK : FAILED);
                l(out, ok ? "" : "player or session is not valid");
                return true;
            }
            case 0x1d4: { // friend auth: channelUid, ticketId, uid, token
                String channelUid = in.readUTF8AsStringWithLength(2);
                in.readUTF8AsStringWithLength(2);
                in.readUTF8AsStringWithLength(2);
                String token = in.readUTF8AsStringWithLength(2);
                State.Account a = state.channelUser(channelUid, token);
                if (a == null) {
                    out.writeU8(FAILED);
                    s2(out, "session is not valid");
                    return true;
                }
                out.writeU8(OK);
                s2(out, "");
                out.writeI64(a.openId);
                s2(out, a.ticket);
                out.writeI16(0);
                out.writeI16(backend.config.preLogin.optInt("pubId"));
                out.writeI16(0);
                out.writeU64(a.playerId);
                s2(out, token);
                s2(out, a.ticket);
                return true;
            }
            case 0x1ce: { // user info: "", channelUserId, "", token, "", u16, u16
                in.readUTF8AsStringWithLength(2);
                String channelUserId = in.readUTF8AsStringWithLength(2);
                in.readUTF8AsStringWithLength(2);
                State.Account a = state.channelUser(channelUserId, in.readUTF8AsStringWithLength(2));
                if (a == null) {
                    out.writeU8(FAILED);
                    s2(out, "session is not valid");
                    return true;
                }
                out.writeU8(OK);
                s2(out, "");
                out.writeU64(a.openId);
                s2(out, a.ticket);
                out.writeU16(0);
                out.writeU16(backend.config.preLogin.optInt("pubId"));
                out.writeU16(0);
                s2(out, a.nickName);
                s2(out, a.avatar);
                return true;
            }
            case 0x303: { // stats config: appId, channelId, channelUserId
                in.readUTF8AsStringWithLength(2);
                in.readUTF8AsStringWithLength(2);
                String channelUserId = in.readUTF8AsStringWithLength(2);
                if (state.byChannelUserId(channelUserId) == null) {
                    out.writeU8(FAILED);
                    s2(out, "unknown user");
                    return true;
                }
                out.writeU8(OK);
                s2(out, "");
                out.writeU8(STATS_MINUTES);
                s2(out, state.lastId(channelUserId));
                return true;
            }
            case 0x301: { // stats heartbeat: appId, channelId, channelUserId, userName, token, u16, u16, lastId
                in.readUTF8AsStringWithLength(2);
                in.readUTF8AsStringWithLength(2);
                String channelUserId = in.readUTF8AsStringWithLength(2);
                in.readUTF8AsStringWithLength(2);
                State.Account a = state.channelUser(channelUserId, in.readUTF8AsStringWithLength(2));
                in.readU16();
                in.readU16();
                String lastId = in.readUTF8AsStringWithLength(2);
                if (a == null) {
                    out.writeU8(FAILED);
                    s2(out, "session is not valid");
                    return true;
                }
                boolean known = state.knownLastId(lastId, channelUserId);
                out.writeU8(known ? OK : STATS_RESTART);
                s2(out, known ? "" : "unknown lastId, counting again");
                s2(out, state.lastId(channelUserId));
                return true;
            }
            case 0x219: { // exception rows
                int n = in.readU8();
                StringBuilder device = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    device.append(in.readUTF8AsStringWithLength(2)).append('|');
                }
                device.append(in.readU64()).append('|');
                device.append(in.readUTF8AsStringWithLength(2)).append('|');
                device.append(in.readUTF8AsStringWithLength(2));
                StringBuilder[] rows = new StringBuilder[n];
                for (int i = 0; i < n; i++) {
                    rows[i] = new StringBuilder(device).append('|');
                    for (int f = 0; f < 11; f++) {
                        rows[i].append(f == 4 || f == 9 ? String.valueOf(in.readU64()) : in.readUTF8AsStringWithLength(2));
                        rows[i].append(f < 10 ? "|" : "");
                    }
                }
                if (in.isBad() || in.remain() != 0) {
                    out.writeU8(FAILED);
                    l(out, "rows are malformed");
                    return true;
                }
                for (StringBuilder row : rows) {
                    backend.record("/sdkError/push", row.toString());
                }
                out.writeU8(OK);
                l(out, "");
                return true;
            }
            case 0x213: // creator code query: appId, channelId, channelUserId
            case 0x211: { // creator code submit: the same, then the code ("" withdraws)
                in.readUTF8AsStringWithLength(2);
                in.readUTF8AsStringWithLength(2);
                State.Account a = state.byChannelUserId(in.readUTF8AsStringWithLength(2));
                String code = id == 0x211 ? in.readUTF8AsStringWithLength(2).trim() : null;
                if (a == null) {
                    out.writeU8(FAILED);
                    l(out, "unknown user");
                } else if (id == 0x213) {
                    out.writeU8(OK);
                    l(out, "");
                    l(out, a.creatorCode);
                } else if (!code.matches("[A-Za-z0-9_-]{0,32}")) {
                    out.writeU8(FAILED);
                    l(out, "creator code is not valid");
                } else {
                    a.creatorCode = code;
                    out.writeU8(OK);
                    l(out, "");
                }
                return true;
            }
            default:
                return false;
        }
    }
}
