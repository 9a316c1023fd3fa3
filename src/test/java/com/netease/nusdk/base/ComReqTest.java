/*
 * Sends the app configuration command through ComReq to the test backend and records what the
 * listener hears. It always records the ok flag with the notes, and on success also a byte and two
 * length-prefixed strings read from the reply. It covers a valid app id, an empty one and a
 * stopped backend.
 */
package com.netease.nusdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.usercenter.NeUserCenterApi;
import com.netease.nusdk.utils.Utils;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A nusdk command through ComReq: packet, XOR, download engine, backend, reply element to the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ComReqTest {

    /**
     * Blocks until the listener has been called once; the request strings and the reply strings
     * use the same length argument 2.
     */
    private static List<String> appConfig(TestEnv env, String appId) {
        final List<String> got = new ArrayList<>();
        IPW w = new IPW();
        w.writeUTF8WithLength(appId, 2);
        w.writeUTF8WithLength(Utils.getChannelId(env.game), 2);
        new ComReq().request(env.game, w, NeUserCenterApi.APP_CONFIG_REQ, NeUserCenterApi.APP_CONFIG_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean ok, IPR r, String notes) {
                        got.add(ok + " " + notes);
                        if (ok) {
                            got.add(r.readU8() + " " + r.readUTF8AsStringWithLength(2) + " " + r.readUTF8AsStringWithLength(2));
                        }
                    }
                });
        env.until(() -> !got.isEmpty());
        return got;
    }

    @Test
    public void aCommandReachesTheBackendAndItsReplyElementReachesTheListener() throws Exception {
        TestEnv env = TestEnv.start();
        List<String> ok = appConfig(env, Utils.getAppId(env.game));
        // Notes are empty on success, so the entry is "true " with a trailing space.
        assertEquals("true ", ok.get(0));
        assertTrue(ok.get(1), ok.get(1).startsWith("0  http://") && ok.get(1).endsWith("/pages/privacy"));
        // An empty app id still completes as a successful exchange: the failure sits inside the
        // reply, as code 1 with its message followed by an empty second string.
        assertEquals("[true , 1 app id is missing ]", appConfig(env, "").toString());
        // The command goes out as 0x0204 on the backend's /fs/bs path.
        assertTrue(env.backend.received("/fs/bs").contains("0x0204"));

        env.backend.stop();
        // With the backend down the listener gets ok false and "networkerror", and the reply is
        // not read.
        assertEquals("[false networkerror]", appConfig(env, "x").toString());
    }
}
