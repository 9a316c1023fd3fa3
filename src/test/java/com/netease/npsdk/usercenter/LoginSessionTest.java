/*
 * Runs one login session through several steps: closing the login dialog, a game logout that
 * leaves the server session open, and a second login. It then checks gift codes, an NPSDKHelper
 * logout that ends the server session, and calls made while logged out. logouts counts one request
 * type in the backend log to tell the two kinds of logout apart.
 */
package com.netease.npsdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class LoginSessionTest {
    private static final String LOGGED_OUT = "{\"result\":\"2\",\"customParams\":\"\"}";

    /**
     * Counts 0x0012 requests in the /fs/service log. The count stays 0 after the game's logout and
     * becomes 1 after NPSDKHelper's.
     */
    private static long logouts(TestEnv env) {
        return env.backend.received("/fs/service").stream().filter("0x0012"::equals).count();
    }

    @Test
    public void closeLoginSwitchAccountAndLogoutEndInTheGamesLoginListener() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.login();
        // Closing the login fragment answers result 1 to the game.
        env.click(env.awaitTag("NeLoginFragment"), "close");
        assertEquals("{\"result\":\"1\",\"customParams\":\"\"}", env.awaitLogin());

        env.loggedIn("13800000041", TestEnv.ADULT_ID);

        // The game's logout switches the account: the session stays open on the server.
        NEUnityAdapter.logout(env.game, "{}");
        // This form of until returns whether the condition held within 3000 ms, so a timeout fails
        // the assertion.
        assertTrue(env.until(3000, () -> env.last("OnLogin").equals(LOGGED_OUT)));
        assertEquals(0, logouts(env));

        env.login();
        // After the game's logout, the next login opens SecondLoginFragment, whose next button
        // logs in again with result 0.
        env.click(env.awaitTag("SecondLoginFragment"), "next");
        assertTrue(env.awaitLogin().contains("\"result\":\"0\""));

        // A gift code the server issued is redeemed once per account; an unknown one is refused.
        List<String> gifts = new ArrayList<>();
        // The same code is checked twice, then an unknown one. Each pass waits for its own answer,
        // so gifts holds the answers in call order.
        for (String giftCode : new String[] {"WELCOME2026", "WELCOME2026", "GX-88412"}) {
            int before = gifts.size();
            NPSDKHelper.checkGiftCode(env.game, giftCode, (c, msg) -> gifts.add(c + " " + msg));
            env.until(() -> gifts.size() > before);
        }
        // The first check returns 0 with the reward, the repeat returns 1040, and the unknown code
        // returns 1.
        assertEquals("[0 100 gold coins, 1040 gift code already used, 1 gift code is not valid]", gifts.toString());

        // NPSDKHelper's logout ends the session on the server too.
        NPSDKHelper.logout(env.game);
        assertTrue(env.until(3000, () -> env.last("OnLogin").equals(LOGGED_OUT)));
        assertEquals(1, logouts(env));
        int[] code = {-1};
        // Once logged out, the anti-addiction query answers 1010.
        NPSDKHelper.antiAddictionQuery(env.game, (c, msg) -> code[0] = c);
        assertTrue(env.until(3000, () -> code[0] >= 0));
        assertEquals(1010, code[0]);

        String notLoggedIn = ResourceUtils.getString(env.game, "toastmsg_user_notlogin");
        // A second logout while logged out shows the not-logged-in toast and adds no logout
        // request, so the count stays 1.
        NPSDKHelper.logout(env.game);
        env.until(() -> notLoggedIn.equals(TestEnv.toast()));
        assertEquals(notLoggedIn, TestEnv.toast());
        assertEquals(1, logouts(env));
        assertFalse(NPUserCenter.instance().isLogined());
        // A gift check while logged out shows the toast 请先登陆 (please log in first).
        NPSDKHelper.checkGiftCode(env.game, "GIFT2024", (c, msg) -> code[0] = c);
        env.until(() -> "请先登陆".equals(TestEnv.toast()));
        assertEquals("请先登陆", TestEnv.toast());
        // Exactly three requests of this type reach the backend over the whole test.
        assertEquals(3, env.backend.received("/fs/service").stream().filter("0x0033"::equals).count());
    }
}
