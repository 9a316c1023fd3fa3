/*
 * Runs a guest login from the login screen's type row: after the real-name step the bind tip
 * shows, and only closing it completes the login with type 5.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class VisitorLoginTest {
    @Test
    public void visitorRowLogsInAGuestAndTheBindTipLeadsOnToTheGame() throws Exception {
        TestEnv env = TestEnv.start();
        // Guest login must be offered before init so that the row includes it.
        env.offerGuestLogin();
        env.init();
        env.login();

        NeLoginFragment phone = env.await(NeLoginFragment.class);
        ViewGroup row = (ViewGroup) TestEnv.view(phone, "login_types");
        // Index 1 in the type row is the guest entry.
        env.tap(row.getChildAt(1));
        env.realName("张三", TestEnv.ADULT_ID);

        NeLoginVisitorBindFragment tip = env.await(NeLoginVisitorBindFragment.class);
        // The login has not been reported while the bind tip is up; closing it sends the success.
        assertTrue(env.logins(), env.logins().isEmpty());
        env.click(tip, "close");
        env.awaitLogin();
        assertTrue(env.logins(), env.logins().startsWith("{\"result\":\"0\""));
        assertTrue(env.logins(), env.logins().contains("\"logintype\":\"5\""));
    }
}
