package com.netease.npsdk.sh.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.Player;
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
        for (int i = 0; i < menus.length(); i++) {
            String code = menus.getJSONObject(i).getString("code");
            if (code.equals("minor_report")) {
                menus.getJSONObject(i).put("show", 0); // hidden
            } else if (code.equals("service_show")) {
                menus.getJSONObject(i).put("show", 2); // only while logged out
            }
        }
        Player player = new Player(env);
        player.init();
        player.login("13800000005", "110101199003071234");
        player.awaitLogin();
        NPSDKHelper.showUserCenter(env.game);
        env.settle(1500);
        Activity profile = player.top();
        assertTrue(profile instanceof NeProfileActivity);
        assertEquals(" [账号管理, 绑定账号, 隐私管理, 服务条款, 帮助中心]", Screens.texts(player.view("gridView")));
        assertEquals("138****0005", player.text("user_name"));

        player.clickText("账号管理");
        Activity account = player.top();
        assertTrue(account instanceof NeWebViewActivity);
        assertEquals("mobile", account.getIntent().getStringExtra("type"));
        assertEquals("user_center", account.getIntent().getStringExtra("scene"));
        account.finish();

        player.click("change_user");
        assertTrue(profile.isFinishing());
        assertTrue(env.unityMessages().contains("GameManager.OnLogin: {\"result\":\"2\",\"customParams\":\"\"}"));
    }
}
