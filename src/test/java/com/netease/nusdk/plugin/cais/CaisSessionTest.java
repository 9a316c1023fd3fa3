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

    @Test
    public void minorPlaysUntilTheHeartbeatSaysTimeUpThenIsLoggedOut() throws Exception {
        TestEnv env = TestEnv.start();
        Player player = new Player(env, PHONE);
        player.login(12);
        player.click("btn_agree");

        assertTrue(player.lastMessage(), player.lastMessage().startsWith("GameManager.OnLogin: {\"result\":\"0\""));
        assertEquals(1, env.backend.received("GameStatus/queryCais").size());
        assertEquals(1, env.backend.received("GameStatus/startGame").size());
        assertEquals(1, env.backend.received("GameStatus/heartBeat").size());

        // A beat that fails on the network is tried again a minute later.
        String cais = NEConst.CAIS_URL;
        NEConst.CAIS_URL = cais.replace("GameStatus", "Down");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        env.settle(1000);
        NEConst.CAIS_URL = cais;
        env.backend.addPlayTime(PHONE, 60 * 60000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        env.settle(1000);
        assertEquals(2, env.backend.received("GameStatus/heartBeat").size());
        assertEquals(ResourceUtils.getString(env.game, "nusdk_cais_in_cais_content").replaceAll("<[^>]*>", ""),
                ((TextView) player.view(CaisUserFragment.class, "content")).getText().toString());
        player.view(CaisUserFragment.class, "btn_agree").performClick();
        env.settle(1000);
        assertTrue(player.lastMessage(), player.lastMessage().startsWith("GameManager.OnLogin: {\"result\":\"2\""));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        env.settle(500);
        assertEquals(2, env.backend.received("GameStatus/heartBeat").size());
    }
}
