package com.netease.npsdk.sh.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.netease.npsdk.sh.Player;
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

    /** The next heartbeat falls due a minute later. */
    private static void aMinutePasses(TestEnv env) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        env.settle(1500);
    }

    @Test
    public void minorGetsOnlineReportHeartbeatsTimeBannerAndTheTimeLimitDialog() throws Exception {
        TestEnv env = TestEnv.start();
        Player player = new Player(env);
        player.init();
        player.login(PHONE, "110101201501011234");
        player.click("btn_agree"); // the minor's play time notice
        assertTrue(player.awaitLogin().contains("{\"result\":\"0\""));
        env.settle(6500); // the welcome bar records game entry and starts the heartbeat

        assertEquals(1, env.backend.received("/admin/AntiAddiction/online").size());
        assertEquals(1, env.backend.received("AntiAddiction/heartBeat").size());
        PopupWindow banner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(banner.isShowing());
        assertTrue(Screens.texts(banner.getContentView()).contains("60"));

        // A heartbeat with an online token the server no longer knows reports online again.
        AntiAddictionCenter.instance().getOnlineBean().setToken("expired");
        aMinutePasses(env);
        assertEquals(2, env.backend.received("AntiAddiction/heartBeat").size());
        assertEquals(2, env.backend.received("/admin/AntiAddiction/online").size());

        // Once the minor's hour is used up the heartbeat answers 140010 and the time-limit dialog opens.
        env.backend.addPlayTime(PHONE, 60 * 60000L);
        aMinutePasses(env);
        assertEquals(3, env.backend.received("AntiAddiction/heartBeat").size());
        assertNotNull(env.game.getFragmentManager().findFragmentByTag("neUserCaisTimePeriod"));
    }
}
