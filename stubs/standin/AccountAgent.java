// Stand-in for the SDK's servers: the account agent JSON (/bs/account/post|get, operation in
// header x-neshpt-api) and the anti-addiction JSON on the account host (AntiAddiction/*).
package standin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envelope {"status","message","data"}; 200 = success. The session is the one named by
 * x-neshpt-userid / x-neshpt-token; anti-addiction heartBeat and payCheck name the online token
 * (headers userId, token) that the online call issued.
 */
final class AccountAgent {
    static final int BAD_REQUEST = 400;
    static final int NO_SESSION = 401;
    static final int UNKNOWN_API = 404;
    /** The online token is unknown: the client reports online again. */
    static final int REONLINE = 140027;
    static final int TIME_PERIOD = 140009;
    static final int TIME_UP = 140010;

    private final Backend backend;
    private final State state;

    AccountAgent(Backend backend) {
        this.backend = backend;
        this.state = backend.state;
    }

    Backend.Reply answer(Backend.Request req) {
        try {
            if (req.path.endsWith("/AntiAddiction/heartBeat")) {
                backend.record("AntiAddiction/heartBeat", req.text());
                return Backend.Reply.json(heartBeat(req));
            }
            if (req.path.endsWith("/AntiAddiction/payCheck")) {
                backend.record("AntiAddiction/payCheck", req.text());
                return Backend.Reply.json(payCheck(req));
            }
            String api = req.header("x-neshpt-api");
            backend.record(api, req.text());
            JSONObject body = req.body.length == 0 ? new JSONObject() : new JSONObject(req.text());
            long userId;
            try {
                userId = Long.parseLong(req.header("x-neshpt-userid"));
            } catch (NumberFormatException e) {
                userId = -1;
            }
            State.Account a = state.session(userId, req.header("x-neshpt-token"));
            if (a == null) {
                return Backend.Reply.json(envelope(NO_SESSION, "session is not valid", null));
            }
            int appId = parseInt(req.header("x-neshpt-appid"));
            synchronized (state) {
                a.playedIn(req.header("x-neshpt-appid"));
                switch (api) {
                    case "/user/realNameCheck":
                        return Backend.Reply.json(realNameCheck(body));
                    case "/admin/AntiAddiction/userAuth":
                        return Backend.Reply.json(userAuth(a, appId, body));
                    case "/admin/AntiAddiction/online":
                        return Backend.Reply.json(online(a, appId));
                    case "/admin/AntiAddiction/realStatusQuery":
                        return Backend.Reply.json(envelope(200, "", realRecord(a, appId)));
                    case "/user/getRealNameAuthInfo":
                        return Backend.Reply.json(realNameInfo(a));
                    case "/user/bindArchive":
                        // The code comes from WeChat's own login; this server cannot check it with WeChat.
                        return Backend.Reply.json(envelope(BAD_REQUEST, "WeChat authorization cannot be verified", null));
                    case "/user/revokeCancelAccount":
                        if (!a.deleteApplied) {
                            return Backend.Reply.json(envelope(BAD_REQUEST, "no account deletion pending", null));
                        }
                        a.deleteApplied = false;
                        return Backend.Reply.json(envelope(200, "", null));
                    default:
                        return Backend.Reply.json(envelope(UNKNOWN_API, "unknown api " + api, null));
                }
            }
        } catch (JSONException e) {
            return Backend.Reply.json(envelopeQuiet(BAD_REQUEST, "bad JSON"));
        }
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JSONObject envelope(int status, String message, JSONObject data) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("status", status);
        o.put("message", message);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    private static JSONObject envelopeQuiet(int status, String message) {
        try {
            return envelope(status, message, null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks name and id number plainly; data.isAdult from the birth date in the number. */
    private JSONObject realNameCheck(JSONObject body) throws JSONException {
        String name = body.optString("realName");
        String id = body.optString("idCard");
        if (!State.validName(name)) {
            return envelope(BAD_REQUEST, "name is not valid", null);
        }
        java.time.LocalDate birth = State.birthOf(id);
        if (birth == null) {
            return envelope(BAD_REQUEST, "id number is not valid", null);
        }
        int age = java.time.Period.between(birth, java.time.LocalDate.now()).getYears();
        return envelope(200, "", new JSONObject().put("isAdult", age >= 18 ? 1 : 0));
    }

    /** Stores the real-name record; a different record on an account that has one is refused. */
    private JSONObject userAuth(State.Account a, int appId, JSONObject body) throws JSONException {
        String name = body.optString("name");
        String id = body.optString("idCard").trim().toUpperCase();
        if (!State.validName(name)) {
            return envelope(BAD_REQUEST, "name is not valid", null);
        }
        java.time.LocalDate birth = State.birthOf(id);
        if (birth == null) {
            return envelope(BAD_REQUEST, "id number is not valid", null);
        }
        if (a.realNamed() && !(a.idCard.equals(id) && a.realName.equals(name.trim()))) {
            return envelope(BAD_REQUEST, "this account already has a real-name record", null);
        }
        a.realName = name.trim();
        a.idCard = id;
        a.birth = birth;
        return envelope(200, "", realRecord(a, appId));
    }

    private JSONObject realRecord(State.Account a, int appId) throws JSONException {
        JSONObject d = new JSONObject();
        d.put("userId", String.valueOf(a.userId));
        d.put("appId", appId);
        d.put("channelId", 0);
        d.put("realCheckStatus", 0);
        d.put("adult", a.adult());
        d.put("visitor", a.type == 5);
        return d;
    }

    private JSONObject realNameInfo(State.Account a) throws JSONException {
        if (!a.realNamed()) {
            return envelope(BAD_REQUEST, "no real-name record", null);
        }
        return envelope(200, "", new JSONObject().put("realName", a.realName).put("idCard", a.idCard));
    }

    /** Play-time data of the account; status 200, or 140010 when a minor has used today's time. */
    private JSONObject playData(State.Account a, int appId, String token) throws JSONException {
        JSONObject d = new JSONObject();
        d.put("ver", 1);
        d.put("appId", appId);
        d.put("channelId", 0);
        d.put("userId", String.valueOf(a.userId));
        d.put("token", token);
        d.put("playedTime", a.playedToday());
        d.put("leftTime", a.leftToday());
        d.put("realName", a.realNamed());
        d.put("adult", a.adult());
        d.put("realCheckStatus", 0);
        d.put("appAccessFlag", a.adult());
        d.put("type", 0);
        return d;
    }

    private JSONObject online(State.Account a, int appId) throws JSONException {
        String token = state.online(a);
        JSONObject d = playData(a, appId, token);
        if (!a.realNamed()) {
            return envelope(TIME_UP, "real name is required", d);
        }
        if (!a.adult() && a.leftToday() <= 0) {
            return envelope(TIME_UP, "no play time left today", d);
        }
        return envelope(200, "", d);
    }

    private JSONObject heartBeat(Backend.Request req) throws JSONException {
        String token = req.header("token");
        State.Account a = state.onlineAccount(req.header("userId"), token);
        if (a == null) {
            return envelope(REONLINE, "online token is not valid", null);
        }
        synchronized (state) {
            state.beat(token);
            JSONObject d = playData(a, parseInt(req.header("appId")), token);
            if (!a.adult() && a.leftToday() <= 0) {
                return envelope(TIME_UP, "no play time left today", d);
            }
            return envelope(200, "", d);
        }
    }

    private JSONObject payCheck(Backend.Request req) throws JSONException {
        State.Account a = state.onlineAccount(req.header("userId"), req.header("token"));
        if (a == null) {
            return envelope(REONLINE, "online token is not valid", null);
        }
        double amount = new JSONObject(req.text().isEmpty() ? "{}" : req.text()).optDouble("payAmount", 0);
        synchronized (state) {
            int status = state.payLimit(a, amount);
            JSONObject d = new JSONObject();
            d.put("age", a.age());
            d.put("paidAmount", state.paidThisMonth(a.userId) / 100.0);
            d.put("monthCanPayAmount", state.monthLeft(a));
            d.put("visitor", a.type == 5);
            d.put("appAccessFlag", true);
            d.put("realCheckStatus", 0);
            return envelope(status, status == 200 ? "" : "payment is over the limit", d);
        }
    }
}
