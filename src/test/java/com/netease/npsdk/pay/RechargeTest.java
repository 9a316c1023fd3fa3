/*
 * Drives the two recharge entry points of NPSDKHelper against the test backend. It checks that
 * each one opens the pay screen titled for its kind of order, and that cancelling that screen
 * reports a canceled pay to the shared listener.
 */
package com.netease.npsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class RechargeTest {
    @Test
    public void rechargingCurrencyOrWalletOpensThePayScreenForThatOrder() throws Exception {
        final TestEnv env = TestEnv.start();
        env.init();
        env.loggedIn("13800000005", TestEnv.ADULT_ID);
        final List<String> results = new ArrayList<>();
        // One listener collects the results of both orders, so the final check expects exactly two
        // entries, one for each cancelled screen.
        NPPayListener listener = TestEnv.payResults(results);

        NPSDKHelper.rechargeCurrency(env.game, "recharge-1", listener);
        env.awaitTag("NePayFragment");
        assertTrue(env.backend.received("/fs/service").contains("0x002b"));
        assertTrue(Screens.texts(env.shown("NePayFragment").getView()).contains("充值平台币"));
        env.click(env.shown("NePayFragment"), "cancle");
        // The wallet order must not start until the first pay screen is gone, or awaitTag could
        // find the old screen.
        assertTrue(env.until(2000, () -> env.shown("NePayFragment") == null));

        NPSDKHelper.rechargeWallet(env.game, "recharge-2", listener);
        env.awaitTag("NePayFragment");
        assertTrue(Screens.texts(env.shown("NePayFragment").getView()).contains("充值钱包"));
        env.click(env.shown("NePayFragment"), "cancle");
        env.until(() -> results.size() == 2);
        assertEquals("[2 pay canceled., 2 pay canceled.]", results.toString());
    }
}
