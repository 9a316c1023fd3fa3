/*
 * Calls the Unity entry onCreate and waits for the OnInit answer. It then checks that init reached
 * the backend's /fs/service with command 0x0145, set the inner SDK's init flag, and sent tag
 * success to GameManager.OnInit.
 */
package com.netease.nusdk.bridge;

import static org.junit.Assert.assertTrue;

import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class InitTest {
    @Test
    public void unityInitReachesTheInnerSdkAndReturnsSuccessToTheGame() throws Exception {
        TestEnv env = TestEnv.start();
        // The arguments are the receiving object, the params JSON and the callback method name.
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        env.until(() -> !env.messages("OnInit").isEmpty());

        assertTrue(env.backend.received("/fs/service").contains("0x0145"));
        assertTrue(IUtils.getInitFlag());
        assertTrue(env.unityMessages().toString(),
                env.unityMessages().contains("GameManager.OnInit: {\"tag\":\"success\",\"value\":\"\",\"customParams\":\"\"}"));
    }
}
