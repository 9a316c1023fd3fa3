/*
 * Checks the minors' payment limit end to end for a player logged in with a 12-year-old's id. One
 * payment is within the limit and one is above it. The first payment's amount reaches the payCheck
 * endpoint and gets an order; the second is refused after the pay tips and creates no order.
 */
package com.netease.nusdk.plugin.cais;

import static org.junit.Assert.assertEquals;

import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class PayCheckTest {
    @Test
    public void twelveYearOldPaysSixYuanButNotSixty() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.phoneLogin("13800000023", TestEnv.idOfAge(12));
        env.agreeMinorNotice();
        env.awaitLogin();

        NEUnityAdapter.pay(env.game, "GameManager", 600, "6 元宝", 1, "cp-info", "", "OnPay");
        // until only returns false when time runs out, so the assertions below do the failing.
        env.until(() -> !env.last("OnPay").isEmpty());
        // The 600 passed to pay arrives at payCheck as 6.
        assertEquals("[{\"payAmount\":6}]", env.backend.received("GameStatus/payCheck").toString());
        // The orders so far are kept here; the refused payment must leave them unchanged.
        List<String> orders = env.backend.received("/fs/order");
        assertEquals("GameManager.OnPay: {\"result\":\"2\",\"data\":\"" + env.orderId() + "\"}", env.lastMessage());

        NEUnityAdapter.pay(env.game, "GameManager", 6000, "60 元宝", 1, "cp-info", "", "OnPay");
        env.click(env.await(PayTipsFragment.class), "btn_agree");
        // Waiting for any OnPay message would return at once, since the first payment's result is
        // already there.
        env.until(() -> env.last("OnPay").contains("cais limited"));
        assertEquals("GameManager.OnPay: {\"result\":\"1\",\"data\":\"cais limited\"}", env.lastMessage());
        assertEquals(orders, env.backend.received("/fs/order"));
    }
}
