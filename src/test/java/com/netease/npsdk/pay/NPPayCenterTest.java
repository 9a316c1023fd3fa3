package com.netease.npsdk.pay;

import static com.netease.npsdk.sh.pay.PaySteps.*;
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
    /** A 12-year-old's id number: born on 1 January twelve years ago. */
    static String minorId() {
        return "11010120" + String.format("%02d", java.time.LocalDate.now().getYear() % 100 - 12) + "01011234";
    }

    @Test
    public void aMinorSeesThePayTipsAndIsStoppedOverTheLimit() throws Exception {
        final TestEnv env = login("13800000004", minorId());

        // within the monthly limit: the tips, then on to the pay screen
        NEUnityAdapter.charge(env.game, "GameManager", "60 元宝", 600, 1, "cp-info", "", "OnPay");
        until(env, 5000, () -> screen(env, "NePayTipsFragment") != null);
        assertEquals(1, env.backend.received("AntiAddiction/payCheck").size());
        click(env, "NePayTipsFragment", "btn_agree");
        until(env, 5000, () -> screen(env, "NePayFragment") != null);
        click(env, "NePayFragment", "cancle");

        // 60 yuan at once is over a 12-year-old's limit for one payment
        final List<String> results = new ArrayList<>();
        NPPayInfo info = new NPPayInfo();
        info.setProductName("600 元宝");
        info.setMoney(6000);
        info.setOrderId("game-order-1");
        NPSDKHelper.pay(env.game, info, new NPPayListener() {
            @Override
            public void paySuccess(String orderId) {
                results.add("success " + orderId);
            }

            @Override
            public void payFail(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
        until(env, 5000, () -> screen(env, "NePayTipsFragment") != null);
        assertTrue(env.backend.received("AntiAddiction/payCheck").get(1).contains("60"));
        click(env, "NePayTipsFragment", "btn_agree");
        assertEquals("[3 pay_fail]", results.toString());
        until(env, 2000, () -> screen(env, "NePayTipsFragment") == null && screen(env, "NePayFragment") == null);
    }
}
