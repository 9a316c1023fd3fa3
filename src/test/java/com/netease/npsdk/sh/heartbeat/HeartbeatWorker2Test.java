package com.netease.npsdk.sh.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class HeartbeatWorker2Test {
    private static final String PHONE = "13800000002";

    private static int heartbeats(TestEnv env) {
        return env.backend.received("AntiAddiction/heartBeat").size();
    }

    /** Looper time passes: the welcome bar's 5 s, or the minute after which the next heartbeat falls due. */
    private static void timePasses(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    @Test
    public void minorGetsOnlineReportHeartbeatsTimeBannerAndTheTimeLimitDialog() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.phoneLogin(PHONE, "110101201501011234");
        env.agreeMinorNotice(); // the minor's play time notice
        assertTrue(env.awaitLogin().contains("{\"result\":\"0\""));
        timePasses(Duration.ofSeconds(5)); // the welcome bar records game entry and starts the heartbeat
        env.until(() -> heartbeats(env) == 1
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()
                && Screens.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("60"));

        assertEquals(1, env.backend.received("/admin/AntiAddiction/online").size());
        assertEquals(1, heartbeats(env));
        PopupWindow banner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(banner.isShowing());
        assertTrue(Screens.texts(banner.getContentView()).contains("60"));

        // A heartbeat with an online token the server no longer knows reports online again.
        AntiAddictionCenter.instance().getOnlineBean().setToken("expired");
        timePasses(Duration.ofSeconds(60));
        env.until(() -> env.backend.received("/admin/AntiAddiction/online").size() == 2);
        assertEquals(2, heartbeats(env));
        assertEquals(2, env.backend.received("/admin/AntiAddiction/online").size());

        // Once the minor's hour is used up the heartbeat answers 140010 and the time-limit dialog opens.
        env.backend.addPlayTime(PHONE, 60 * 60000L);
        timePasses(Duration.ofSeconds(60));
        env.until(() -> env.shown("neUserCaisTimePeriod") != null);
        assertEquals(3, heartbeats(env));
        assertNotNull(env.game.getFragmentManager().findFragmentByTag("neUserCaisTimePeriod"));
    }
}
