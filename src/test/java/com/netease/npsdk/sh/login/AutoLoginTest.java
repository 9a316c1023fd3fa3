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
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class AutoLoginTest {
    @Test
    public void savedSessionLogsInAgainAndAnUnknownOneOpensTheLoginScreens() throws Exception {
        TestEnv env = TestEnv.start();
        env.backend.register("13500135000", "secret88");
        Player p = new Player(env);
        p.init();
        p.login();
        NeLoginFragment phone = p.shown(NeLoginFragment.class);
        p.type(phone, "moble_number", "13500135000");
        p.click(phone, "password_login");
        NePhonePassWordFragment password = p.shown(NePhonePassWordFragment.class);
        p.type(password, "ed_pass_word", "secret88");
        p.click(password, "next");
        p.realName();

        // 自动登录: 保存的会话
        p.login();
        // 重新登录: 登出后在已保存账号页点击登录
        NEUnityAdapter.logout(env.game, "{}");
        env.settle(1500);
        p.login();
        p.click(p.shown(SecondLoginFragment.class), "next");
        assertEquals(2, Collections.frequency(env.backend.received("/fs/service"), "0x0004"));
        assertEquals(3, p.logins().split("\"result\":\"0\"").length - 1);

        // 服务器不认识的会话
        AccountUtil.setLoginToken(env.game, "0123456789abcdef0123456789abcdef");
        AccountUtil.setLoginFlag(env.game, true);
        p.login();
        assertEquals("login has expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertNotNull(env.screens.describe(), p.shown(SecondLoginFragment.class));
        assertNotNull(env.screens.describe(), p.shown(NePhonePassWordFragment.class));
        assertFalse(AccountUtil.getLoginFlag(env.game));
        assertTrue(AccountUtil.getLoginToken(env.game).isEmpty());
    }
}
