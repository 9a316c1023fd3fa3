/*
 * Stops the backend so that init cannot fetch the pre-login config and reports fail to OnInit; a
 * login then answers result 1. After a backend is started again on the same port, the next login
 * reaches the login fragment, the pre-login flag is set, and the only request received is 0x0145
 * on /fs/service.
 */
package com.netease.npsdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.NeLoginFragment;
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
        // Kept so the restarted backend listens where the SDK is already sending.
        int port = env.backend.port();
        env.backend.stop();
        env.init();
        assertEquals("{\"tag\":\"fail\",\"value\":\"\",\"customParams\":\"\"}", env.last("OnInit"));
        assertFalse(SDKConfig.instance().isInitPreLoginSuccess());

        env.login();
        assertEquals("{\"result\":\"1\",\"customParams\":\"\"}", env.awaitLogin());

        Backend again = Backend.start(port);
        env.login();
        env.await(NeLoginFragment.class);
        assertTrue(SDKConfig.instance().isInitPreLoginSuccess());
        assertEquals("[0x0145]", again.received("/fs/service").toString());
        again.stop();
    }
}
