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
        Player player = new Player(env, "13800000023");
        player.login(12);
        player.click("btn_agree");

        NEUnityAdapter.pay(env.game, "GameManager", 600, "6 元宝", 1, "cp-info", "", "OnPay");
        env.settle(2000);
        assertEquals("[{\"payAmount\":6}]", env.backend.received("GameStatus/payCheck").toString());
        List<String> orders = env.backend.received("/fs/order");
        String order = orders.get(orders.size() - 1).substring("order ".length());
        assertEquals("GameManager.OnPay: {\"result\":\"2\",\"data\":\"" + order + "\"}", player.lastMessage());

        NEUnityAdapter.pay(env.game, "GameManager", 6000, "60 元宝", 1, "cp-info", "", "OnPay");
        env.settle(2000);
        player.view(PayTipsFragment.class, "btn_agree").performClick();
        env.settle(1000);
        assertEquals("GameManager.OnPay: {\"result\":\"1\",\"data\":\"cais limited\"}", player.lastMessage());
        assertEquals(orders, env.backend.received("/fs/order"));
    }
}
