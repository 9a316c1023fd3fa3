package com.netease.npsdk.sh.pay;

import static com.netease.npsdk.sh.pay.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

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
    static final String QR = NePayQrCodeFragment.class.getName();

    @Test
    public void qrCodePayPollsUntilTheOrderIsPaidAndTellsTheGame() throws Exception {
        final TestEnv env = login("13800000003", ADULT_ID);
        NEUnityAdapter.charge(env.game, "GameManager", "60 元宝", 600, 1, "cp-info", "", "OnPay");
        until(env, 5000, () -> screen(env, "NePayFragment") != null);
        String orderId = orderId(env);

        choose(env, string(env, "ne_sh_alipay_qr_code"));
        click(env, "NePayFragment", "ok");
        until(env, 3000, () -> screen(env, QR) != null
                && ((ImageView) view(env, QR, "qr_code")).getDrawable() instanceof BitmapDrawable);
        assertTrue(env.backend.received("/fs/service").contains("0x0114"));
        assertEquals(136, ((BitmapDrawable) ((ImageView) view(env, QR, "qr_code")).getDrawable()).getBitmap().getWidth());

        // unpaid: it keeps asking and keeps showing the code
        until(env, 6000, () -> Collections.frequency(env.backend.received("/fs/service"), "0x0118") >= 2);
        assertNotNull(screen(env, QR));
        assertTrue(last(env, "OnPay").contains("\"result\":\"2\""));

        env.backend.markPaid(orderId);
        until(env, 4000, () -> last(env, "OnPay").contains("\"result\":\"0\""));
        assertEquals("{\"result\":\"0\",\"data\":\"pay succeeded. orderNumber = " + orderId + "\"}", last(env, "OnPay"));
        until(env, 2000, () -> screen(env, QR) == null && screen(env, "NePayFragment") == null);
    }
}
