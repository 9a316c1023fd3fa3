/*
 * Logs in a 12-year-old player and makes two payments. A 600 charge through NEUnityAdapter shows
 * the pay tips after one payCheck request, and agreeing opens the pay screen, which is cancelled.
 * A second payment of 6000 through NPSDKHelper.pay sends a second payCheck containing 60; after
 * agreeing, the result listener gets 3 pay_fail and both fragments close within 2000 ms.
 */
package com.netease.npsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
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
public class NPPayCenterTest {
    @Test
    public void aMinorSeesThePayTipsAndIsStoppedOverTheLimit() throws Exception {
        final TestEnv env = TestEnv.start();
        env.init();
        env.loggedIn("13800000004", TestEnv.idOfAge(12));

        // within the monthly limit: the tips, then on to the pay screen
        NEUnityAdapter.charge(env.game, "GameManager", "60 元宝", 600, 1, "cp-info", "", "OnPay");
        env.awaitTag("NePayTipsFragment");
        assertEquals(1, env.backend.received("AntiAddiction/payCheck").size());
        env.click(env.shown("NePayTipsFragment"), "btn_agree");
        env.click(env.awaitTag("NePayFragment"), "cancle");

        // 60 yuan at once is over a 12-year-old's limit for one payment
        final List<String> results = new ArrayList<>();
        NPPayInfo info = new NPPayInfo();
        info.setProductName("600 元宝");
        // 6000 here matches the 60 that the second payCheck request is checked to contain.
        info.setMoney(6000);
        info.setOrderId("game-order-1");
        NPSDKHelper.pay(env.game, info, TestEnv.payResults(results));
        env.awaitTag("NePayTipsFragment");
        assertTrue(env.backend.received("AntiAddiction/payCheck").get(1).contains("60"));
        env.click(env.shown("NePayTipsFragment"), "btn_agree");
        // Waits for the listener's first result rather than for a fixed delay.
        env.until(() -> !results.isEmpty());
        assertEquals("[3 pay_fail]", results.toString());
        assertTrue(env.until(2000, () -> env.shown("NePayTipsFragment") == null && env.shown("NePayFragment") == null));
    }
}
