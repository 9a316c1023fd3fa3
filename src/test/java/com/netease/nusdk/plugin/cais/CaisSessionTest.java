/*
 * Follows a 12-year-old's session from login through the heartbeats. Login sends one queryCais and
 * one startGame, then a first beat; later beats are driven by advancing the main looper's clock. A
 * beat sent to a wrong path fails and is retried a minute later. Once the backend reports the time
 * used up, the limit screen appears and agreeing logs the player out with result 2, after which no
 * more beats follow.
 */
package com.netease.nusdk.plugin.cais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class CaisSessionTest {
    static final String PHONE = "13800000021";

    /**
     * Counts only the beats that reached the backend's GameStatus heartbeat path.
     */
    private static int beats(TestEnv env) {
        return env.backend.received("GameStatus/heartBeat").size();
    }

    @Test
    public void minorPlaysUntilTheHeartbeatSaysTimeUpThenIsLoggedOut() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.phoneLogin(PHONE, TestEnv.idOfAge(12));
        env.agreeMinorNotice();
        env.awaitLogin();
        env.until(() -> beats(env) == 1);

        assertTrue(env.lastMessage(), env.lastMessage().startsWith("GameManager.OnLogin: {\"result\":\"0\""));
        assertEquals(1, env.backend.received("GameStatus/queryCais").size());
        assertEquals(1, env.backend.received("GameStatus/startGame").size());
        assertEquals(1, beats(env));

        // A beat that fails on the network is tried again a minute later.
        String cais = NEConst.CAIS_URL;
        // Replacing GameStatus with Down sends the next beat to a path that is not counted as a
        // heartbeat.
        NEConst.CAIS_URL = cais.replace("GameStatus", "Down");
        // Sixty seconds of main looper time fire the next beat, which fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        env.settle(1000);
        NEConst.CAIS_URL = cais;
        env.backend.addPlayTime(PHONE, 60 * 60000L);
        // The retry a minute later reaches the backend, which now reports the hour used up, so the
        // count becomes 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        CaisUserFragment timeUp = env.await(CaisUserFragment.class);
        assertEquals(2, beats(env));
        assertEquals(ResourceUtils.getString(env.game, "nusdk_cais_in_cais_content").replaceAll("<[^>]*>", ""),
                ((TextView) TestEnv.view(timeUp, "content")).getText().toString());
        env.click(timeUp, "btn_agree");
        env.until(() -> env.lastMessage().startsWith("GameManager.OnLogin: {\"result\":\"2\""));
        assertTrue(env.lastMessage(), env.lastMessage().startsWith("GameManager.OnLogin: {\"result\":\"2\""));

        // Two more minutes pass without any beat, which shows the heartbeat stopped with the
        // logout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        env.settle(500);
        assertEquals(2, beats(env));
    }
}
