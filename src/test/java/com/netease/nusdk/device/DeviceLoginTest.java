/*
 * Checks that init logs the device in. After onCreate the backend's /fs/order receives exactly one
 * device login carrying the app id, the channel id and a device id of 32 uppercase hex characters.
 * That same id is stored under DeviceInfo/deviceId in SharedPreferences.
 */
package com.netease.nusdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.utils.Utils;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class DeviceLoginTest {
    @Test
    public void initLogsTheDeviceInWithItsLastingId() throws Exception {
        TestEnv env = TestEnv.start();
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        // Waits for the login request itself rather than for the init callback.
        env.until(() -> !env.backend.received("/fs/order").isEmpty());

        String id = DeviceLogin.getDeviceId(env.game);
        assertTrue(id, id.matches("[0-9A-F]{32}"));
        assertEquals(id, env.game.getSharedPreferences("DeviceInfo", 0).getString("deviceId", ""));
        assertEquals("[device login " + Utils.getAppId(env.game) + " " + Utils.getChannelId(env.game) + " " + id + "]", env.backend.received("/fs/order").toString());
    }
}
