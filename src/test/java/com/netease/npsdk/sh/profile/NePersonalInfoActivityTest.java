package com.netease.npsdk.sh.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.Player;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class NePersonalInfoActivityTest {

    @Test
    public void personalInfoEditsTheNameWithinTwentyCharsAndPicksAnOfferedAvatar() throws Exception {
        TestEnv env = TestEnv.start();
        Player player = new Player(env);
        player.init();
        player.login("13800000004", "110101199003071234");
        player.awaitLogin();
        NPSDKHelper.showUserCenter(env.game);
        env.settle(1500);
        player.click("user_profile");
        Activity info = player.top();
        assertEquals("138****0004", player.text("user_name"));

        player.click("channge_user_name");
        Activity edit = player.top();
        player.type("edit_user_name", "一二三四五六七八九十一二三四五六七八九十一");
        player.click("save");
        assertEquals("nickname is too long", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        player.type("edit_user_name", "勇者");
        player.click("save");
        assertTrue(edit.isFinishing());
        assertEquals("勇者", UserInfo.getUserName());
        shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("勇者", player.text("user_name"));

        player.click("change_user_icon");
        env.settle(1000);
        Activity icons = player.top();
        GridView grid = (GridView) player.view("select_user_icon_grid_view");
        assertEquals(8, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        player.click("save");
        assertTrue(icons.isFinishing());
        assertTrue(UserInfo.getAvatarUrl(), UserInfo.getAvatarUrl().endsWith("/avatars/3.png"));
        assertEquals(3, java.util.Collections.frequency(env.backend.received("/fs/service"), "0x0084"));
    }
}
