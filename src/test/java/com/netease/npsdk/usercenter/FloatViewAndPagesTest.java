/*
 * For a logged-in player, checks the float button's visibility through hideFloatView, onResume,
 * onPause and showFloatView. The button, the customerService common API and openUserCentre must
 * each open their page, while userCenter through setData opens the outer SDK's user centre. back
 * closes each page and waits, so the game's screen is on top before the next step.
 */
package com.netease.npsdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class FloatViewAndPagesTest {
    /** Closes the top screen and lets the game's come back. */
    private static void back(TestEnv env) {
        // The settle of 500 ms gives the closed screen time to go and the game's screen time to
        // return before the next await.
        env.screens.top().finish();
        env.settle(500);
    }

    @Test
    public void floatButtonCustomerServiceAndUserCentreOpenForALoggedInPlayer() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.loggedIn("13800000031", TestEnv.ADULT_ID);
        ShadowWindowManagerImpl windows = Shadow.extract(env.game.getSystemService(Context.WINDOW_SERVICE));
        // The float button is the first ImageView among the window manager's added views. If none
        // is found, button is null and the next line throws.
        View button = windows.getViews().stream().filter(v -> v instanceof ImageView).findFirst().orElse(null);
        assertEquals(View.VISIBLE, button.getVisibility());
        NEUnityAdapter.setData(env.game, "hideFloatView", "");
        env.until(() -> button.getVisibility() == View.GONE);
        assertEquals(View.GONE, button.getVisibility());
        // onResume shows the button again after hideFloatView, and onPause hides it.
        NEUnityAdapter.onResume(env.game);
        env.until(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, button.getVisibility());
        NEUnityAdapter.onPause(env.game);
        env.until(() -> button.getVisibility() == View.GONE);
        assertEquals(View.GONE, button.getVisibility());
        NEUnityAdapter.setData(env.game, "showFloatView", "");
        env.until(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        Activity profile = env.awaitActivity(NeProfileActivity.class);
        // The profile must show the masked phone number, and screens.describe() is the failure
        // message.
        assertTrue(env.screens.describe(), Screens.texts(profile.getWindow().getDecorView()).contains("138****0031"));
        back(env);

        NEUnityAdapter.callCommonApi(env.game, "customerService", "{\"gameRoleId\":\"1001\",\"gameVersion\":\"1.0\"}",
                "GameManager", "OnCommonApi");
        env.awaitActivity(NeWebViewActivity.class);
        WebView web = (WebView) env.await("nusdk_webview");
        // customerService opens the web page on a URL ending /pass/qiyu?customerService=1.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/pass/qiyu?customerService=1"));
        back(env);

        env.openUserCentre();
        // openUserCentre puts this SDK's NeProfileActivity on top, unlike the userCenter data call
        // below.
        assertTrue(env.screens.describe(), env.screens.top() instanceof NeProfileActivity);
        back(env);
        // This channel's game opens the outer SDK's own user centre.
        NEUnityAdapter.setData(env.game, "userCenter", "");
        env.awaitActivity(com.netease.nusdk.usercenter.NeProfileActivity.class);
    }
}
