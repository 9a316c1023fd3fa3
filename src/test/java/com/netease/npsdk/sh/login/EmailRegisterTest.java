package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.netease.npsdk.sh.login.register.EmailRegisterActivity;
import com.netease.npsdk.sh.login.register.EmailRegisterFragment;
import com.netease.npsdk.sh.login.register.EmailWaitActivationFragment;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class EmailRegisterTest {
    @Test
    public void emailRegisterWaitsForActivationBeforeTheAccountLogsIn() throws Exception {
        TestEnv env = TestEnv.start();
        env.backend.config().preLogin.getJSONObject("login").put("uiType", 3);
        Player p = new Player(env);
        p.init();
        p.login();
        NeBoltrendLoginFragment login = p.shown(NeBoltrendLoginFragment.class);
        p.click(login, "email_register");

        EmailRegisterFragment form = p.shown(EmailRegisterFragment.class);
        assertTrue(env.screens.top() instanceof EmailRegisterActivity);
        p.type(form, "ed_email", "new@example.com");
        p.type(form, "ed_pass_word", "short");
        p.click(form, "register");
        assertEquals(ResourceUtils.getString(env.game, "np_u_pwd_format_tip"),
                ((TextView) Player.view(form, "error_tip")).getText().toString());

        p.type(form, "ed_pass_word", "secret88");
        p.click(form, "register");
        EmailWaitActivationFragment wait = p.shown(EmailWaitActivationFragment.class);
        assertTrue(env.screens.describe(), ((TextView) Player.view(wait, "content")).getText().toString().contains("new@example.com"));
        List<String> mail = env.backend.outbox("new@example.com");
        assertEquals(1, mail.size());

        // 未激活时登录被拒
        env.screens.top().finish();
        p.type(login, "ed_email", "new@example.com");
        p.type(login, "ed_pass_word", "secret88");
        p.click(login, "email_login");
        assertEquals("account is not activated yet", ShadowToast.getTextOfLatestToast());
        assertTrue(p.logins(), p.logins().startsWith("{\"result\":\"1\""));

        HttpURLConnection link = (HttpURLConnection) new URL(mail.get(0).substring(mail.get(0).indexOf("http"))).openConnection();
        assertEquals(200, link.getResponseCode());
        p.click(login, "email_login");
        p.realName();
        assertTrue(p.logins(), p.logins().contains("{\"result\":\"0\""));
    }
}
