/*
 * Checks the user centre's personalized ad switch through three states. It starts on, and a tap
 * stores it as off in the default SharedPreferences. It shows as off again when the page is
 * reopened.
 */
package com.netease.nusdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.usercenter.NeProfileActivity;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The personalized ad switch of the NU user centre, offered when the app config (0x204) turns it
 * on, and kept in the default SharedPreferences under "personalizedAd".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class PersonalizedAdActivityTest {
    @Test
    public void switchIsStoredAndShownAgain() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        NEUnityAdapter.setData(env.game, "userCenter", "");
        Activity hub = env.awaitActivity(NeProfileActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(env.game);

        SwitchButton button = open(env);
        assertTrue(button.isChecked);
        env.tap(button);
        // With a default of true, this passes only when false was written.
        assertFalse(prefs.getBoolean("personalizedAd", true));
        env.click("back");
        assertEquals(hub, env.screens.top());

        // A fresh page reads the stored value, so the switch now starts unchecked.
        assertFalse(open(env).isChecked);
    }

    /**
     * Opens the ad page from the user centre's row and returns its switch once it shows; the
     * caller must be on the user centre.
     */
    static SwitchButton open(TestEnv env) {
        env.click("personalized_ad");
        Activity page = env.awaitActivity(PersonalizedAdActivity.class);
        assertEquals(PersonalizedAdActivity.class, page.getClass());
        return (SwitchButton) env.await("btn_switch");
    }
}
