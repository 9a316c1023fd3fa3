package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class EmailLoginTest {
    @Test
    public void emailAndPasswordOnTheUiType3ScreenLogsInAfterABadAddress() throws Exception {
        TestEnv env = TestEnv.start();
        env.backend.config().preLogin.getJSONObject("login").put("uiType", 3);
        env.backend.register("player@example.com", "secret88");
        Player p = new Player(env);
        p.init();
        p.login();

        NeBoltrendLoginFragment email = p.shown(NeBoltrendLoginFragment.class);
        assertNotNull(env.screens.describe(), email);
        p.type(email, "ed_email", "player.example.com");
        p.type(email, "ed_pass_word", "secret88");
        p.click(email, "email_login");
        assertEquals(ResourceUtils.getString(env.game, "toastmsg_email_wrong"), ShadowToast.getTextOfLatestToast());
        assertTrue(env.backend.received("/fs/service").toString(), !env.backend.received("/fs/service").contains("0x0003"));

        p.type(email, "ed_email", "player@example.com");
        p.click(email, "email_login");
        p.realName();
        assertTrue(p.logins(), p.logins().startsWith("{\"result\":\"0\",\"userinfo\":{\"channelid\""));
        assertTrue(p.logins(), p.logins().contains("\"logintype\":\"3\""));
    }
}
