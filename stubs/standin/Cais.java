// Stand-in for the SDK's servers: the CAIS anti-addiction JSON (GameStatus/startGame|heartBeat|
// queryCais|payCheck) that nusdk sends for minors.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player is named by the openId header (the openId that NPL auth, 0x1D6, issued). The
 * appSignature header and field are a signature this server cannot compute: they are accepted and
 * ignored. Replies: {"status":200,"data":{playedTime,leftTime,realName}} or {status,message}.
 */
final class Cais {
    static final int UNKNOWN_PLAYER = 140011;

    private final Backend backend;
    private final State state;
    /** openId -> time of the last startGame/heartBeat */
    private final Map<Long, Long> lastBeat = new HashMap<>();

    Cais(Backend backend) {
        this.backend = backend;
        this.state = backend.state;
    }

    Backend.Reply answer(Backend.Request req) {
        String op = req.path.substring(req.path.lastIndexOf('/') + 1);
        backend.record("GameStatus/" + op, req.text());
        long openId;
        try {
            openId = Long.parseLong(req.header("openId").trim());
        } catch (NumberFormatException e) {
            openId = -1;
        }
        try {
            synchronized (state) {
                State.Account a = state.byOpenId(openId);
                if (a == null) {
                    return Backend.Reply.json(AccountAgent.envelope(UNKNOWN_PLAYER, "unknown player", null));
                }
                switch (op) {
                    case "startGame":
                        lastBeat.put(openId, System.currentTimeMillis());
                        return Backend.Reply.json(play(a));
                    case "heartBeat":
                        long now = System.currentTimeMillis();
                        Long last = lastBeat.get(openId);
                        a.playedToday();
                        if (last != null) {
                            a.playedMs += Math.min(now - last, 120000L);
                        }
                        lastBeat.put(openId, now);
                        return Backend.Reply.json(play(a));
                    case "queryCais":
                        return Backend.Reply.json(play(a));
                    case "payCheck":
                        return Backend.Reply.json(payCheck(a, req));
                    default:
                        return Backend.Reply.json(AccountAgent.envelope(AccountAgent.UNKNOWN_API, "unknown api " + op, null));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 200 with the play time; 140010 without a real name or when a minor has used today's time. */
    private JSONObject play(State.Account a) throws JSONException {
        if (!a.realNamed()) {
            return AccountAgent.envelope(AccountAgent.TIME_UP, "real name is required", null);
        }
        if (!a.adult() && a.leftToday() <= 0) {
            return AccountAgent.envelope(AccountAgent.TIME_UP, "no play time left today", null);
        }
        JSONObject d = new JSONObject();
        d.put("playedTime", a.playedToday());
        d.put("leftTime", a.leftToday());
        d.put("realName", true);
        return AccountAgent.envelope(200, "", d);
    }

    private JSONObject payCheck(State.Account a, Backend.Request req) throws JSONException {
        double amount = new JSONObject(req.text().isEmpty() ? "{}" : req.text()).optDouble("payAmount", 0);
        int status = state.payLimit(a, amount);
        JSONObject d = new JSONObject();
        d.put("paidAmount", state.paidThisMonth(a.userId) / 100.0);
        return AccountAgent.envelope(status, status == 200 ? "" : "payment is over the limit", d);
    }
}
