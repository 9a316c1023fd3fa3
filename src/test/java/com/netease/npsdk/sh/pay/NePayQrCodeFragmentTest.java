/*
 * Pays an order through the Alipay QR code screen. The code is drawn as a 136-pixel bitmap and the
 * order status is polled while it is unpaid. Leaving the game and coming back keeps the screen and
 * sends no cancel. Once the backend marks the order paid, OnPay reports success and both pay
 * screens close.
 */
package com.netease.npsdk.sh.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.netease.npsdk.utils.ResourceUtils;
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
public class NePayQrCodeFragmentTest {
    /**
     * NePayQrCodeFragment is looked up by its class name, which this test uses as the fragment
     * tag.
     */
    static final String QR = NePayQrCodeFragment.class.getName();

    @Test
    public void qrCodePayPollsUntilTheOrderIsPaidAndTellsTheGame() throws Exception {
        final TestEnv env = TestEnv.start();
        env.init();
        env.loggedIn("13800000003", TestEnv.ADULT_ID);
        NEUnityAdapter.charge(env.game, "GameManager", "60 元宝", 600, 1, "cp-info", "", "OnPay");
        Fragment pay = env.awaitTag("NePayFragment");
        String orderId = env.orderId();

        env.tap(TestEnv.row(TestEnv.view(pay, "sdk_pay_button"), ResourceUtils.getString(env.game, "ne_sh_alipay_qr_code")));
        env.click(pay, "ok");
        // The code image loads asynchronously, so the wait lasts until a bitmap is set, not just
        // until the fragment shows.
        assertTrue(env.until(3000, () -> env.shown(QR) != null
                && ((ImageView) TestEnv.view(env.shown(QR), "qr_code")).getDrawable() instanceof BitmapDrawable));
        assertTrue(env.backend.received("/fs/service").contains("0x0114"));
        assertEquals(136, ((BitmapDrawable) ((ImageView) TestEnv.view(env.shown(QR), "qr_code")).getDrawable()).getBitmap().getWidth());

        // unpaid: it keeps asking and keeps showing the code
        assertTrue(env.until(6000, () -> Collections.frequency(env.backend.received("/fs/service"), "0x0118") >= 2));
        assertNotNull(env.shown(QR));
        assertTrue(env.last("OnPay").contains("\"result\":\"2\""));
        // Leaving the game and coming back while the code shows is no WeChat cancel.
        env.screens.background();
        env.screens.foreground();
        assertNotNull(env.shown(QR));
        assertTrue(env.last("OnPay").contains("\"result\":\"2\""));

        // Marking the order paid on the backend lets the next poll see it and report "result":"0"
        // with the order number.
        env.backend.markPaid(orderId);
        assertTrue(env.until(4000, () -> env.last("OnPay").contains("\"result\":\"0\"")));
        assertEquals("{\"result\":\"0\",\"data\":\"pay succeeded. orderNumber = " + orderId + "\"}", env.last("OnPay"));
        assertTrue(env.until(2000, () -> env.shown(QR) == null && env.shown("NePayFragment") == null));
    }
}
