package com.netease.nusdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.usercenter.ResourceUtils;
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
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        env.settle(2000);
        NEUnityAdapter.setData(env.game, "userCenter", "");
        env.settle(500);
        Activity hub = env.screens.top();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(env.game);

        SwitchButton button = open(env, hub);
        assertTrue(button.isChecked);
        button.performClick();
        env.settle(600);
        assertFalse(prefs.getBoolean("personalizedAd", true));
        env.screens.top().findViewById(ResourceUtils.getResourceId(hub, "back")).performClick();
        env.settle(200);
        assertEquals(hub, env.screens.top());

        assertFalse(open(env, hub).isChecked);
    }

    static SwitchButton open(TestEnv env, Activity hub) {
        hub.findViewById(ResourceUtils.getResourceId(hub, "personalized_ad")).performClick();
        env.settle(300);
        Activity page = env.screens.top();
        assertEquals(PersonalizedAdActivity.class, page.getClass());
        return page.findViewById(ResourceUtils.getResourceId(page, "btn_switch"));
    }
}
