package com.netease.npsdk.sh.pay;

import static com.netease.npsdk.sh.pay.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class NePayFragmentTest {
    @Test
    public void chargeOpensThePayScreenWithTheConfigsPayTypes() throws Exception {
        final TestEnv env = login("13800000001", ADULT_ID);

        // a currency the order server refuses never reaches the pay screen
        NEUnityAdapter.purchase(env.game, "GameManager", 600, "gold60", "yuan", "60 元宝", 1, "cp", "", "OnPay");
        until(env, 5000, () -> !last(env, "OnPay").isEmpty());
        assertEquals("{\"result\":\"1\",\"data\":\"货币类型不合法\"}", last(env, "OnPay"));
        assertTrue(env.backend.received("/fs/order").contains("order refused 3"));

        NEUnityAdapter.charge(env.game, "GameManager", "60 元宝", 600, 1, "cp-info", "", "OnPay");
        until(env, 5000, () -> screen(env, "NePayFragment") != null);
        String orderId = orderId(env);
        assertEquals("{\"result\":\"2\",\"data\":\"" + orderId + "\"}", last(env, "OnPay"));
        assertTrue(env.backend.received("/fs/service").contains("0x002b"));
        String shown = Screens.texts(screen(env, "NePayFragment").getView());
        for (String s : new String[]{"60 元宝", "6.00", string(env, "ne_sh_pay_type_ali"), string(env, "ne_sh_pay_type_wx"),
                string(env, "ne_sh_alipay_qr_code"), string(env, "ne_sh_wechat_qr_code")}) {
            assertTrue(shown, shown.contains(s));
        }

        // WeChat is not installed: a toast, and the player stays on the pay screen
        choose(env, string(env, "ne_sh_pay_type_wx"));
        click(env, "NePayFragment", "ok");
        assertEquals(string(env, "toastmsg_wechatpay_notinstalled"), ShadowToast.getTextOfLatestToast());
        assertNotNull(screen(env, "NePayFragment"));
        assertTrue(last(env, "OnPay").contains("\"result\":\"2\""));

        click(env, "NePayFragment", "cancle");
        assertEquals("{\"result\":\"1\",\"data\":\"pay failed. errorcode = 2. error message = pay canceled.\"}",
                last(env, "OnPay"));
        until(env, 2000, () -> screen(env, "NePayFragment") == null);
    }
}
