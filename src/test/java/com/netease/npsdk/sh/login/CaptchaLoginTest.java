/*
 * Logs in with three wrong passwords and then the right one. After the wrong ones the server asks
 * for a captcha, and closing the captcha fails even the correct password.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class CaptchaLoginTest {
    @Test
    public void afterThreeWrongPasswordsTheCaptchaIsAskedForAndClosingItFailsTheLogin() throws Exception {
        TestEnv env = TestEnv.start();
        env.backend.register("13700137000", "secret88");
        env.init();
        env.login();
        NePhonePassWordFragment password = env.passwordScreen("13700137000");

        for (String pwd : new String[]{"wrong001", "wrong002", "wrong003", "secret88"}) {
            // The result count is taken before the click, so the wait ends only on this try's own
            // result.
            int tried = env.messages("OnLogin").size();
            env.type(password, "ed_pass_word", pwd);
            env.click(password, "next");
            env.until(() -> env.messages("OnLogin").size() > tried);
        }
        assertEquals(4, Collections.frequency(env.backend.received("/fs/service"), "0x0003"));
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(4, env.logins().split("\n").length);
        // The correct password still brings no success, because the captcha was closed.
        assertTrue(env.logins(), !env.logins().contains("\"result\":\"0\""));
        String logs = ShadowLog.getLogs().toString();
        // The logs record both the closed captcha and the server's reason for asking for it.
        assertTrue(logs.contains("用户关闭验证码"));
        assertTrue(logs.contains("too many wrong passwords, please pass the captcha"));
    }
}
