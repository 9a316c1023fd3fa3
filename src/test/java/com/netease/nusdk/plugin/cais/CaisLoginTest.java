/*
 * Logs in a 12-year-old by phone after the backend has recorded an hour of play for that phone. It
 * then checks that the anti-addiction check stops the login: one queryCais request, no startGame,
 * no OnLogin yet, and a limit screen whose text matches the resource with its HTML tags removed.
 * Agreeing on that screen ends the login with result 1.
 */
package com.netease.nusdk.plugin.cais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class CaisLoginTest {
    static final String PHONE = "13800000022";

    @Test
    public void minorWithoutTimeLeftIsRefusedAtLogin() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.phoneLogin(PHONE, TestEnv.idOfAge(12));
        // Today's hour is used up (on another device) before the game's own check runs.
        env.backend.addPlayTime(PHONE, 60 * 60000L);
        env.agreeMinorNotice();
        CaisUserFragment limited = env.await(CaisUserFragment.class);

        // The query is sent once and refuses the session, so startGame is never called.
        assertEquals(1, env.backend.received("GameStatus/queryCais").size());
        assertTrue(env.backend.received("GameStatus/startGame").isEmpty());
        assertFalse(env.unityMessages().toString().contains("OnLogin"));
        assertEquals(ResourceUtils.getString(env.game, "nusdk_cais_in_cais_content").replaceAll("<[^>]*>", ""),
                ((TextView) TestEnv.view(limited, "content")).getText().toString());
        env.click(limited, "btn_agree");
        env.awaitLogin();
        assertTrue(env.lastMessage(), env.lastMessage().startsWith("GameManager.OnLogin: {\"result\":\"1\""));
    }
}
