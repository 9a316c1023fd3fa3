/*
 * Checks that init starts the tracker, which logs each call under the Tracking tag. No deep link
 * may reach an SDKObserver, a first-launch time must be stored in the default preferences, and
 * trackLogin must be forwarded with the user id.
 */
package com.netease.npsdk.tracker.reyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.netease.npsdk.base.SDKObserver;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The attribution stand-in started by the SDK's tracker centre: calls are logged, no deep link is found. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ReyunTrackerTest {

    /**
     * Joins every Tracking log message into one newline-separated string, so assertions can search
     * for a call and print the whole log on failure.
     */
    private static String calls() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracking")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void initStartsTheTrackerWhichForwardsCallsAndHearsOfNoDeepLink() throws Exception {
        TestEnv env = TestEnv.start();
        final List<String> deepLinks = new ArrayList<>();
        // The observer is added before init, so a deep-link answer given during init would land in
        // deepLinks.
        NPSDKHelper.addObserver(new SDKObserver() {
            @Override
            public void onDeeplinkComplete(String url, String path) {
                deepLinks.add(url);
            }
        });
        env.init();

        assertTrue(calls(), calls().contains("init appKey="));
        // The certificate asset name is the package name followed by .cert.pem.
        assertTrue(calls(), calls().contains("asset=" + env.game.getPackageName() + ".cert.pem"));
        assertEquals("[]", deepLinks.toString());
        // Init must leave a non-empty sp_first_launch_time, and the empty default makes a missing
        // key fail here.
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(env.game).getString("sp_first_launch_time", "").isEmpty());

        NPSDKHelper.trackLogin("player-1");
        assertTrue(calls(), calls().contains("login player-1"));
    }
}
