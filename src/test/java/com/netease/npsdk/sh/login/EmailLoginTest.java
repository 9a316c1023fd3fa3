/*
 * With login uiType 3 the login screen is NeBoltrendLoginFragment. An address without @ is
 * rejected with a toast before any login request is sent. The corrected address then logs in after
 * real-name entry, with logintype 3.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class EmailLoginTest {
    @Test
    public void emailAndPasswordOnTheUiType3ScreenLogsInAfterABadAddress() throws Exception {
        TestEnv env = TestEnv.start();
        // Set before init so that the pre-login config fetched there selects the email screen.
        env.backend.config().preLogin.getJSONObject("login").put("uiType", 3);
        env.backend.register("player@example.com", "secret88");
        env.init();
        env.login();

        NeBoltrendLoginFragment email = env.await(NeBoltrendLoginFragment.class);
        env.type(email, "ed_email", "player.example.com");
        env.type(email, "ed_pass_word", "secret88");
        env.click(email, "email_login");
        assertEquals(ResourceUtils.getString(env.game, "toastmsg_email_wrong"), TestEnv.toast());
        // No 0x0003 request was sent, so the address check happened on the device.
        assertTrue(env.backend.received("/fs/service").toString(), !env.backend.received("/fs/service").contains("0x0003"));

        env.type(email, "ed_email", "player@example.com");
        // Only the email field is retyped; the password typed earlier stays in place.
        env.click(email, "email_login");
        env.realName("张三", TestEnv.ADULT_ID);
        env.awaitLogin();
        assertTrue(env.logins(), env.logins().startsWith("{\"result\":\"0\",\"userinfo\":{\"channelid\""));
        assertTrue(env.logins(), env.logins().contains("\"logintype\":\"3\""));
    }
}
