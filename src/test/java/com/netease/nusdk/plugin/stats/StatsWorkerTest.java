/*
 * Checks that a login starts the online-time reports: one init call and one heartbeat soon after
 * login. The next heartbeat must not come within four minutes of looper time but must come within
 * five.
 */
package com.netease.nusdk.plugin.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class StatsWorkerTest {
    private static int beats(TestEnv env) {
        return env.backend.received("/online/time/heartbeat").size();
    }

    @Test
    public void loginStartsTheOnlineTimeHeartbeatAtTheServersPace() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.phoneLogin("13800000024", TestEnv.idOfAge(30));
        // An adult's id, so no minors' notice stands in the way of the first beat.
        env.until(() -> beats(env) == 1);
        assertEquals("[0x0303]", env.backend.received("/online/time/init").toString());
        assertEquals("[0x0301]", env.backend.received("/online/time/heartbeat").toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // Gives queued work and the network half a second to deliver a beat that is due, so the
        // count of 1 is not read too early.
        env.settle(500);
        assertEquals(1, beats(env));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        env.until(() -> beats(env) == 2);
        assertEquals(2, beats(env));
    }
}
