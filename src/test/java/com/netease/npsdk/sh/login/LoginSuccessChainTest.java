/*
 * Follows an SMS login through the steps that run after the server accepts it: the real-name form,
 * the post-login calls and the welcome popup, ending in a success callback. A second run of the
 * post-login chain with an unknown session fails and adds a failure line. The callbacks build up
 * in env.logins() one line per login, so line counts show how many logins have reported.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.netease.npsdk.sh.login.chain.loginsuccess.LoginSuccessChainManager;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class LoginSuccessChainTest {
    @Test
    public void smsLoginGoesThroughConfigRealNameAndWelcomeToSuccess() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.login();
        env.smsLogin("13800138000");

        // A new account has no real-name record: the form asks for one; a bad id number is refused.
        env.type("ed_real_name", "张三");
        // The backend refuses this id number. The error message appears, no agree button follows
        // and no login callback is sent.
        env.type("ed_real_number", "110101199013011234");
        env.click("upload");
        env.until(() -> "id number is not valid".equals(env.text("error_msg")));
        assertEquals("id number is not valid", env.text("error_msg"));
        assertNull(env.view("btn_agree"));
        assertEquals("", env.logins());

        // A valid id completes real-name; awaitLogin waits for the success callback.
        env.realName("张三", "11010119900101123X");
        env.awaitLogin();
        assertTrue(env.backend.received("/fs/service").contains("0x0147"));
        // Exactly one call each on the two anti-addiction endpoints; a repeated chain step would
        // make the size 2.
        assertEquals(1, env.backend.received("/admin/AntiAddiction/userAuth").size());
        assertEquals(1, env.backend.received("/admin/AntiAddiction/online").size());
        PopupWindow welcome = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The welcome popup shows the phone number with its middle four digits masked.
        assertTrue(Screens.texts(welcome.getContentView()), Screens.texts(welcome.getContentView()).contains("138****8000"));
        String logins = env.logins();
        assertTrue(logins, logins.startsWith("{\"result\":\"0\"") && logins.contains("\"realnameresult\":\"1\""));

        // A session the server no longer knows fails the post-login config, and with it the login.
        UserInfo.setSessionId("0000");
        // Running the chain directly repeats the post-login steps without the login screens; its
        // failure is reported as a second, failed login line.
        new LoginSuccessChainManager(LoginSuccessChainManager.getLoginChains(), env.game).process();
        env.until(() -> env.logins().split("\n").length == 2);
        assertEquals("init_fail", TestEnv.toast());
        logins = env.logins();
        assertTrue(logins, logins.split("\n").length == 2 && logins.split("\n")[1].startsWith("{\"result\":\"1\""));
    }
}
