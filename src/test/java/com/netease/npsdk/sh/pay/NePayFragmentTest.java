/*
 * Drives Unity-style pay calls once a player is logged in. An order whose currency is refused
 * fails before any pay screen shows. A valid charge opens NePayFragment, listing the price and the
 * configured pay types, and reports the pending order. Choosing WeChat without it installed only
 * shows a toast, and cancelling reports a failure with code 2 and closes the screen. Every result
 * is read from the latest OnPay callback, so each step asserts on the state the previous one left.
 */
package com.netease.npsdk.sh.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class NePayFragmentTest {
    @Test
    public void chargeOpensThePayScreenWithTheConfigsPayTypes() throws Exception {
        final TestEnv env = TestEnv.start();
        env.init();
        env.loggedIn("13800000001", TestEnv.ADULT_ID);

        // a currency the order server refuses never reaches the pay screen
        NEUnityAdapter.purchase(env.game, "GameManager", 600, "gold60", "yuan", "60 元宝", 1, "cp", "", "OnPay");
        env.until(() -> !env.last("OnPay").isEmpty());
        assertEquals("{\"result\":\"1\",\"data\":\"货币类型不合法\"}", env.last("OnPay"));
        assertTrue(env.backend.received("/fs/order").contains("order refused 3"));

        NEUnityAdapter.charge(env.game, "GameManager", "60 元宝", 600, 1, "cp-info", "", "OnPay");
        Fragment pay = env.awaitTag("NePayFragment");
        String orderId = env.orderId();
        // "result":"2" with the order id reports an order that is created but not paid yet.
        assertEquals("{\"result\":\"2\",\"data\":\"" + orderId + "\"}", env.last("OnPay"));
        assertTrue(env.backend.received("/fs/service").contains("0x002b"));
        String shown = Screens.texts(pay.getView());
        // The amount 600 is shown as "6.00", so the screen divides by 100 and shows two decimals.
        for (String s : new String[]{"60 元宝", "6.00", string(env, "ne_sh_pay_type_ali"), string(env, "ne_sh_pay_type_wx"),
                string(env, "ne_sh_alipay_qr_code"), string(env, "ne_sh_wechat_qr_code")}) {
            assertTrue(shown, shown.contains(s));
        }

        // WeChat is not installed: a toast, and the player stays on the pay screen
        env.tap(TestEnv.row(TestEnv.view(pay, "sdk_pay_button"), string(env, "ne_sh_pay_type_wx")));
        env.click(pay, "ok");
        assertEquals(string(env, "toastmsg_wechatpay_notinstalled"), TestEnv.toast());
        assertNotNull(env.shown("NePayFragment"));
        assertTrue(env.last("OnPay").contains("\"result\":\"2\""));

        // "cancle" is the cancel button's id as it stands in the layout.
        env.click(pay, "cancle");
        env.until(() -> env.last("OnPay").contains("errorcode = 2"));
        assertEquals("{\"result\":\"1\",\"data\":\"pay failed. errorcode = 2. error message = pay canceled.\"}",
                env.last("OnPay"));
        // The overload with a timeout returns whether the condition held within 2000 ms.
        assertTrue(env.until(2000, () -> env.shown("NePayFragment") == null));
    }

    /**
     * Reads a string resource by name from the game's resources.
     */
    private static String string(TestEnv env, String name) {
        return ResourceUtils.getString(env.game, name);
    }
}
