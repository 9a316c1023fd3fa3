/*
 * Logs in with phone and password against an account registered on the backend. A password of
 * spaces alone is not sent, a wrong one fails with a toast and a failure callback, and the right
 * one, after the real-name step, succeeds with login type 2.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class PhonePasswordLoginTest {
    @Test
    public void phoneAndPasswordLogsInAfterAWrongPassword() throws Exception {
        TestEnv env = TestEnv.start();
        // The account must exist on the backend before init so that the password screen can log in
        // with it.
        env.backend.register("13900139000", "secret88");
        env.init();
        env.login();

        NePhonePassWordFragment password = env.passwordScreen("13900139000");
        assertEquals("13900139000", ((TextView) TestEnv.view(password, "moble_number")).getText().toString());

        // A password of spaces alone is not sent.
        env.type(password, "ed_pass_word", "   ");
        env.click(password, "next");
        // Waits 500 ms so that a request, if one were sent, would have reported; an empty callback
        // log means nothing was sent.
        env.settle(500);
        assertTrue(env.logins(), env.logins().isEmpty());

        env.type(password, "ed_pass_word", "secret89");
        env.click(password, "next");
        env.until(() -> !env.logins().isEmpty());
        // The wrong password gives a toast and a failure line ("result":"1"), and the same screen
        // stays up for the next attempt.
        assertEquals("account or password is wrong", TestEnv.toast());
        assertTrue(env.logins(), env.logins().startsWith("{\"result\":\"1\""));

        env.type(password, "ed_pass_word", "secret88");
        env.click(password, "next");
        env.realName("张三", TestEnv.ADULT_ID);
        env.until(() -> env.logins().contains("{\"result\":\"0\""));
        assertTrue(env.logins(), env.logins().contains("{\"result\":\"0\",\"userinfo\":{\"channelid\""));
        // Logintype "2" separates this password login from SMS and guest logins in the callback.
        assertTrue(env.logins(), env.logins().contains("\"logintype\":\"2\""));
    }
}
