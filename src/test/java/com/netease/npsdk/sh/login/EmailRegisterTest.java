/*
 * Drives email sign-up end to end through the SDK screens: a too-short password is refused on the
 * form, a valid one leads to the waiting-for-activation screen and exactly one mail in the backend
 * outbox. A login before activation is refused, and the same login succeeds after the link in that
 * mail is opened. TestEnv carries the backend, the screen stack and the login callbacks across all
 * steps, so each step depends on the state the previous ones left.
 */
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class EmailRegisterTest {
    @Test
    public void emailRegisterWaitsForActivationBeforeTheAccountLogsIn() throws Exception {
        TestEnv env = TestEnv.start();
        // The pre-login config is changed before init so that the login step opens
        // NeBoltrendLoginFragment, which the test awaits next.
        env.backend.config().preLogin.getJSONObject("login").put("uiType", 3);
        env.init();
        env.login();
        NeBoltrendLoginFragment login = env.await(NeBoltrendLoginFragment.class);
        env.click(login, "email_register");

        EmailRegisterFragment form = env.await(EmailRegisterFragment.class);
        assertTrue(env.screens.top() instanceof EmailRegisterActivity);
        env.type(form, "ed_email", "new@example.com");
        // "short" fails the client-side format check, so error_tip shows the format tip and no
        // register request goes out.
        env.type(form, "ed_pass_word", "short");
        env.click(form, "register");
        assertEquals(ResourceUtils.getString(env.game, "np_u_pwd_format_tip"),
                ((TextView) TestEnv.view(form, "error_tip")).getText().toString());

        env.type(form, "ed_pass_word", "secret88");
        env.click(form, "register");
        EmailWaitActivationFragment wait = env.await(EmailWaitActivationFragment.class);
        assertTrue(env.screens.describe(), ((TextView) TestEnv.view(wait, "content")).getText().toString().contains("new@example.com"));
        // Exactly one mail proves the refused first attempt sent nothing.
        List<String> mail = env.backend.outbox("new@example.com");
        assertEquals(1, mail.size());

        // 未激活时登录被拒
        env.screens.top().finish();
        env.type(login, "ed_email", "new@example.com");
        env.type(login, "ed_pass_word", "secret88");
        env.click(login, "email_login");
        // Blocks until the first login callback arrives, refused because the account is not yet
        // activated.
        env.until(() -> !env.logins().isEmpty());
        assertEquals("account is not activated yet", TestEnv.toast());
        assertTrue(env.logins(), env.logins().startsWith("{\"result\":\"1\""));

        // The activation link is the mail text from its first "http" onward; getResponseCode sends
        // the request, which activates the account on the backend.
        HttpURLConnection link = (HttpURLConnection) new URL(mail.get(0).substring(mail.get(0).indexOf("http"))).openConnection();
        assertEquals(200, link.getResponseCode());
        // The email and password typed before are still in the fields, so one click retries the
        // same login.
        env.click(login, "email_login");
        env.realName("张三", TestEnv.ADULT_ID);
        env.until(() -> env.logins().contains("{\"result\":\"0\""));
        assertTrue(env.logins(), env.logins().contains("{\"result\":\"0\""));
    }
}
