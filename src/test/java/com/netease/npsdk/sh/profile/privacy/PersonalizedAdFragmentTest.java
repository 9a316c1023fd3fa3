/*
 * Shows the privacy-management and personalized-ad menus while logged out, then opens the
 * personalized-ad screen from the user centre. Each tap of its switch must write the
 * personalizedAd key in the default shared preferences.
 */
package com.netease.npsdk.sh.profile.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class PersonalizedAdFragmentTest {

    @Test
    public void switchWritesThePersonalizedAdSetting() throws Exception {
        TestEnv env = TestEnv.start();
        JSONArray menus = env.backend.config().userCenter;
        for (int i = 0; i < menus.length(); i++) {
            String code = menus.getJSONObject(i).getString("code");
            if (code.equals("privacy_manage") || code.equals("personal_ad")) {
                menus.getJSONObject(i).put("show", 2); // while logged out
            }
        }
        env.init();
        env.openUserCentre();
        env.clickText("隐私管理");
        env.click("personalized_ad");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(env.game);
        // Opening the screen writes nothing, so the key is absent until the first tap.
        assertFalse(prefs.contains("personalizedAd"));

        env.click("btn_switch");
        // The default here is true, so reading false proves the first tap stored false. The next
        // read uses default false, so true proves the second tap stored true.
        assertFalse(prefs.getBoolean("personalizedAd", true));
        env.click("btn_switch");
        assertTrue(prefs.getBoolean("personalizedAd", false));
    }
}
