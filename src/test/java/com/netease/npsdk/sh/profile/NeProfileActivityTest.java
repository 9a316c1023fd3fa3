/*
 * Edits the backend's user-centre menu config so that one menu is hidden and one shows only when
 * logged out. It then checks the grid a logged-in player sees, the account page that grid opens,
 * and the logout done by the change-user button. The edits come before env.init so the SDK's init
 * sees them.
 */
package com.netease.npsdk.sh.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class NeProfileActivityTest {

    @Test
    public void gridShowsTheMenusForALoggedInUserOpensAccountPageAndChangeUserLogsOut() throws Exception {
        TestEnv env = TestEnv.start();
        JSONArray menus = env.backend.config().userCenter;
        // Menus are matched by their code. Neither edited menu may appear in the grid asserted
        // below for the logged-in player.
        for (int i = 0; i < menus.length(); i++) {
            String code = menus.getJSONObject(i).getString("code");
            if (code.equals("minor_report")) {
                menus.getJSONObject(i).put("show", 0); // hidden
            } else if (code.equals("service_show")) {
                menus.getJSONObject(i).put("show", 2); // only while logged out
            }
        }
        env.init();
        env.phoneLogin("13800000005", "110101199003071234");
        env.awaitLogin();
        env.openUserCentre();
        Activity profile = env.screens.top();
        assertTrue(profile instanceof NeProfileActivity);
        // These are the visible menu titles in grid order: account management, bind account,
        // privacy management, service terms, help centre.
        assertEquals(" [账号管理, 绑定账号, 隐私管理, 服务条款, 帮助中心]", Screens.texts(env.await("gridView")));
        assertEquals("138****0005", env.text("user_name"));

        env.clickText("账号管理");
        Activity account = env.awaitActivity(NeWebViewActivity.class);
        // Account management opens the web page with type mobile, matching the phone login, and
        // scene user_center.
        assertEquals("mobile", account.getIntent().getStringExtra("type"));
        assertEquals("user_center", account.getIntent().getStringExtra("scene"));
        account.finish();

        env.click("change_user");
        // Result 2 on OnLogin is how the game hears of the logout.
        String loggedOut = "GameManager.OnLogin: {\"result\":\"2\",\"customParams\":\"\"}";
        // Waits for both the profile closing and the message, since they arrive separately.
        env.until(() -> profile.isFinishing() && env.unityMessages().contains(loggedOut));
        assertTrue(profile.isFinishing());
        assertTrue(env.unityMessages().contains(loggedOut));
    }
}
