package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class PhonePasswordLoginTest {
    @Test
    public void phoneAndPasswordLogsInAfterAWrongPassword() throws Exception {
        TestEnv env = TestEnv.start();
        env.backend.register("13900139000", "secret88");
        Player p = new Player(env);
        p.init();
        p.login();

        NeLoginFragment phone = p.shown(NeLoginFragment.class);
        p.type(phone, "moble_number", "13900139000");
        p.click(phone, "password_login");
        NePhonePassWordFragment password = p.shown(NePhonePassWordFragment.class);
        assertEquals("13900139000", ((android.widget.TextView) Player.view(password, "moble_number")).getText().toString());

        p.type(password, "ed_pass_word", "secret89");
        p.click(password, "next");
        assertEquals("account or password is wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(p.logins(), p.logins().startsWith("{\"result\":\"1\""));

        p.type(password, "ed_pass_word", "secret88");
        p.click(password, "next");
        p.realName();
        assertTrue(p.logins(), p.logins().contains("{\"result\":\"0\",\"userinfo\":{\"channelid\""));
        assertTrue(p.logins(), p.logins().contains("\"logintype\":\"2\""));
    }
}
