package com.netease.npsdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.pay.PaySteps;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class InitConfigTest {
    @Test
    public void withoutThePreLoginConfigInitFailsAndTheNextLoginFetchesItFirst() throws Exception {
        TestEnv env = TestEnv.start();
        int port = env.backend.port();
        env.backend.stop();
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        NEUnityAdapter.setLoginListener(env.game, "GameManager", "OnLogin");
        PaySteps.until(env, 5000, () -> !PaySteps.last(env, "OnInit").isEmpty());
        assertEquals("{\"tag\":\"fail\",\"value\":\"\",\"customParams\":\"\"}", PaySteps.last(env, "OnInit"));
        assertFalse(SDKConfig.instance().isInitPreLoginSuccess());

        NEUnityAdapter.login(env.game, "{}");
        PaySteps.until(env, 5000, () -> !PaySteps.last(env, "OnLogin").isEmpty());
        assertEquals("{\"result\":\"1\",\"customParams\":\"\"}", PaySteps.last(env, "OnLogin"));

        Backend again = Backend.start(port);
        env.settle(1200); // logins closer than 1.2 s apart are dropped
        NEUnityAdapter.login(env.game, "{}");
        PaySteps.until(env, 5000, () -> PaySteps.screen(env, "NeLoginFragment") != null);
        assertTrue(SDKConfig.instance().isInitPreLoginSuccess());
        assertEquals("[0x0145]", again.received("/fs/service").toString());
        again.stop();
    }
}
