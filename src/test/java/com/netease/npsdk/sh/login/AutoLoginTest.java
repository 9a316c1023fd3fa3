/*
 * Registers a password account and logs in once through the password and real-name screens. It
 * then checks three ways back in: an automatic login from the saved session, and a re-login from
 * the saved account screen after logout. The third is a saved token the server does not know,
 * which falls back to the login screens and clears the saved session.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class AutoLoginTest {
    @Test
    public void savedSessionLogsInAgainAndAnUnknownOneOpensTheLoginScreens() throws Exception {
        TestEnv env = TestEnv.start();
        env.backend.register("13500135000", "secret88");
        env.init();
        env.login();
        NePhonePassWordFragment password = env.passwordScreen("13500135000");
        env.type(password, "ed_pass_word", "secret88");
        env.click(password, "next");
        env.realName("张三", TestEnv.ADULT_ID);
        env.awaitLogin();

        // 自动登录: 保存的会话
        env.login();
        env.awaitLogin();
        // 重新登录: 登出后在已保存账号页点击登录
        NEUnityAdapter.logout(env.game, "{}");
        // Logout reports result 2 through OnLogin; waiting for it keeps the next login from racing
        // the logout.
        env.until(() -> env.last("OnLogin").startsWith("{\"result\":\"2\""));
        env.login();
        env.click(env.await(SecondLoginFragment.class), "next");
        env.awaitLogin();
        // Both the automatic login and the re-login send 0x0004, so it is counted twice.
        assertEquals(2, Collections.frequency(env.backend.received("/fs/service"), "0x0004"));
        // Splitting on the success marker gives one more piece than there are occurrences, hence
        // the minus one.
        assertEquals(3, env.logins().split("\"result\":\"0\"").length - 1);

        // 服务器不认识的会话
        AccountUtil.setLoginToken(env.game, "0123456789abcdef0123456789abcdef");
        AccountUtil.setLoginFlag(env.game, true);
        env.login();
        env.until(() -> env.shown(NePhonePassWordFragment.class) != null);
        assertEquals("login has expired, please log in again", TestEnv.toast());
        assertNotNull(env.screens.describe(), env.shown(SecondLoginFragment.class));
        assertNotNull(env.screens.describe(), env.shown(NePhonePassWordFragment.class));
        assertFalse(AccountUtil.getLoginFlag(env.game));
        assertTrue(AccountUtil.getLoginToken(env.game).isEmpty());
    }
}
