package com.netease.npsdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.pay.PaySteps;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class LoginSessionTest {
    private static final String LOGGED_OUT = "{\"result\":\"2\",\"customParams\":\"\"}";

    private static long logouts(TestEnv env) {
        return env.backend.received("/fs/service").stream().filter("0x0012"::equals).count();
    }

    @Test
    public void closeLoginSwitchAccountAndLogoutEndInTheGamesLoginListener() throws Exception {
        TestEnv env = TestEnv.start();
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        NEUnityAdapter.setLoginListener(env.game, "GameManager", "OnLogin");
        env.settle(1500);
        NEUnityAdapter.login(env.game, "{}");
        PaySteps.until(env, 5000, () -> PaySteps.screen(env, "NeLoginFragment") != null);
        PaySteps.click(env, "NeLoginFragment", "close");
        PaySteps.until(env, 3000, () -> !PaySteps.last(env, "OnLogin").isEmpty());
        assertEquals("{\"result\":\"1\",\"customParams\":\"\"}", PaySteps.last(env, "OnLogin"));

        String phone = "13800000041";
        env.settle(1200); // logins closer than 1.2 s apart are dropped
        NEUnityAdapter.login(env.game, "{}");
        PaySteps.until(env, 5000, () -> PaySteps.screen(env, "NeLoginFragment") != null);
        PaySteps.type(env, "NeLoginFragment", "moble_number", phone);
        PaySteps.click(env, "NeLoginFragment", "next");
        PaySteps.until(env, 5000, () -> PaySteps.screen(env, "VerifyCodeFragment") != null);
        List<String> sms = env.backend.outbox(phone);
        PaySteps.type(env, "VerifyCodeFragment", "ed_code", sms.get(sms.size() - 1).replaceAll("\\D", ""));
        PaySteps.click(env, "VerifyCodeFragment", "next");
        PaySteps.until(env, 5000, () -> PaySteps.screen(env, "NeRealNameAuthFragment") != null);
        PaySteps.type(env, "NeRealNameAuthFragment", "ed_real_name", "张三");
        PaySteps.type(env, "NeRealNameAuthFragment", "ed_real_number", PaySteps.ADULT_ID);
        PaySteps.click(env, "NeRealNameAuthFragment", "upload");
        PaySteps.until(env, 5000, () -> PaySteps.screen(env, "NeRealNameAuthSureFragment") != null);
        PaySteps.click(env, "NeRealNameAuthSureFragment", "btn_agree");
        PaySteps.until(env, 5000, () -> PaySteps.last(env, "OnLogin").contains("\"result\":\"0\""));

        // The game's logout switches the account: the session stays open on the server.
        NEUnityAdapter.logout(env.game, "{}");
        PaySteps.until(env, 3000, () -> PaySteps.last(env, "OnLogin").equals(LOGGED_OUT));
        assertEquals(0, logouts(env));

        env.settle(1200);
        NEUnityAdapter.login(env.game, "{}");
        PaySteps.until(env, 5000, () -> PaySteps.screen(env, "SecondLoginFragment") != null);
        PaySteps.click(env, "SecondLoginFragment", "next");
        PaySteps.until(env, 5000, () -> PaySteps.last(env, "OnLogin").contains("\"result\":\"0\""));

        // NPSDKHelper's logout ends the session on the server too.
        NPSDKHelper.logout(env.game);
        PaySteps.until(env, 3000, () -> PaySteps.last(env, "OnLogin").equals(LOGGED_OUT));
        assertEquals(1, logouts(env));
        int[] code = {-1};
        NPSDKHelper.antiAddictionQuery(env.game, (c, msg) -> code[0] = c);
        PaySteps.until(env, 3000, () -> code[0] >= 0);
        assertEquals(1010, code[0]);

        NPSDKHelper.logout(env.game);
        env.settle(500);
        assertEquals(PaySteps.string(env, "toastmsg_user_notlogin"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, logouts(env));
        assertFalse(NPUserCenter.instance().isLogined());
        NPSDKHelper.checkGiftCode(env.game, "GIFT2024", (c, msg) -> code[0] = c);
        env.settle(500);
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        assertFalse(env.backend.received("/fs/service").contains("0x0033"));
    }
}
