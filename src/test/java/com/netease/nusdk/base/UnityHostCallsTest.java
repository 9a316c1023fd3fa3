/*
 * Drives NEUnityAdapter after init and checks what reaches the channel stub, the logs and the
 * game. The stub's calls arrive as broadcasts on the package's apichecker action. Log lines are
 * searched through ShadowLog. Messages to the game are read back from TestEnv as "object.method:
 * payload" strings. Lifecycle calls and role data come first, then getData, then the calls that
 * answer asynchronously; those answers are counted after the one init message already sent.
 */
package com.netease.nusdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.nusdk.bridge.SdkController;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's small calls through NEUnityAdapter after init: lifecycle, role data, getData, extend,
 * common API, the pay-result extension listener, music and exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class UnityHostCallsTest {
    @Test
    public void lifecycleAndSmallCallsReachTheChannelAndTheGame() throws Exception {
        TestEnv env = TestEnv.start();
        final List<String> stubCalls = new ArrayList<>();
        // Each broadcast carries the name of the stub method in its ctText extra.
        env.game.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stubCalls.add(intent.getStringExtra("ctText"));
            }
        }, new IntentFilter(env.game.getPackageName() + ".apichecker.bcr"));
        env.init();
        env.settle(500);
        // one init result: the channel's, not the app configuration's as well
        assertEquals(Arrays.asList("GameManager.OnInit: {\"tag\":\"success\",\"value\":\"\",\"customParams\":\"\"}"),
                env.unityMessages());

        // Drops whatever init broadcast, so the list holds the five lifecycle calls alone, in call
        // order.
        stubCalls.clear();
        for (String call : new String[]{"pause", "resume", "stop", "restart", "destroy"}) {
            switch (call) {
                case "pause": NEUnityAdapter.onPause(env.game); break;
                case "resume": NEUnityAdapter.onResume(env.game); break;
                case "stop": NEUnityAdapter.onStop(env.game); break;
                case "restart": NEUnityAdapter.onRestart(env.game); break;
                default: NEUnityAdapter.onDestroy(env.game); break;
            }
            env.settle(100);
            // After resume the controller's auth receiver must already exist.
            if (call.equals("resume")) {
                assertNotNull(SdkController.getInstance().authReceiver);
            }
        }
        assertEquals(Arrays.asList("onPause", "onResume", "onStop", "onRestart", "onDestroy"), stubCalls);
        // The lifecycle calls also leave an exitSdk line in the Tracking log.
        assertTrue(logged("Tracking", "exitSdk"));

        NEUnityAdapter.setRoleData(env.game, "1001", "勇者", "10", "1", "一区");
        env.settle(100);
        assertTrue(logged("Tracking", "event set_role_data"));
        assertTrue(logged("Tracking", "roleId=1001"));

        // getData answers synchronously from configuration, and an unknown key returns an error
        // string rather than throwing.
        assertEquals("YES", NEUnityAdapter.getData(env.game, "isUserCenterExist", ""));
        assertEquals("{8A3F51C2-0B7D44E9}", NEUnityAdapter.getData(env.game, "getAppId", ""));
        assertEquals("{C2D47E19-6B0A5F83}", NEUnityAdapter.getData(env.game, "getChannelId", ""));
        assertEquals("1", NEUnityAdapter.getData(env.game, "getSubChannelId", ""));
        assertEquals("Error: unsupported key", NEUnityAdapter.getData(env.game, "nickname", ""));
        assertTrue(NEUnityAdapter.isMusicEnabled(env.game));

        // The callbackmap value is itself a JSON string nested inside the params. openForum is
        // unsupported, so the error answer goes to the extendcallback method, OnExtend.
        NEUnityAdapter.extend(env.game, "openForum", "GameManager",
                "{\"callbackmap\":\"{\\\"callbackcount\\\":\\\"1\\\",\\\"callback1\\\":\\\"OnForum\\\"}\",\"extendcallback\":\"OnExtend\"}");
        // the hidden class name of the pay-result expander loads no class: the earlier one stays
        NEUnityAdapter.setPayResultExtendListener(env.game, "PayListener");
        // No one is logged in yet, so binding fails with bind_failure.
        NEUnityAdapter.callCommonApi(env.game, "BindAccount", "{}", "GameManager", "OnCommonApi");
        NEUnityAdapter.exit(env.game, "GameManager", "OnExit");
        // Four messages in all: the init result plus the extend, common API and exit answers,
        // which is why the subList below starts at index 1.
        env.until(() -> env.unityMessages().size() == 4);
        assertNull(SdkController.getInstance().payResultExpand);
        assertTrue(logged("NUSDK", " not found"));
        assertEquals(Arrays.asList(
                "GameManager.OnExtend: {\"result\":\"Error: unsupported api\",\"customParams\":\"\"}",
                "GameManager.OnCommonApi: {\"result\":\"1\",\"customParams\":\"bind_failure\"}",
                "GameManager.OnExit: {\"result\":\"1\",\"data\":\"\"}"),
                env.unityMessages().subList(1, env.unityMessages().size()));

        // customerService opens a NeWebViewActivity, and that activity becomes the top screen.
        NEUnityAdapter.callCommonApi(env.game, "customerService", "{\"gameRoleId\":\"1001\",\"gameVersion\":\"1.0\"}",
                "GameManager", "OnCommonApi");
        env.awaitActivity(NeWebViewActivity.class);
        assertEquals(NeWebViewActivity.class, env.screens.top().getClass());
    }

    /**
     * True if any log line under the tag contains the fragment; the match is by substring, not by
     * the whole message.
     */
    static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
