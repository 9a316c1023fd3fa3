/*
 * Checks the personal-info screen of a phone-logged-in player. The masked number is shown as the
 * name, a nickname edit refuses twenty-one characters and accepts a short name, and an avatar is
 * picked from an eight-item grid. The edit screen's result is handed back to the info screen
 * through Robolectric's shadow before the name label is checked again.
 */
package com.netease.npsdk.sh.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class NePersonalInfoActivityTest {

    @Test
    public void personalInfoEditsTheNameWithinTwentyCharsAndPicksAnOfferedAvatar() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.phoneLogin("13800000004", "110101199003071234");
        env.awaitLogin();
        env.openUserCentre();
        env.click("user_profile");
        Activity info = env.awaitActivity(NePersonalInfoActivity.class);
        // The default name is the login number with its middle four digits masked, so 13800000004
        // shows as 138****0004.
        assertEquals("138****0004", env.text("user_name"));

        env.click("channge_user_name");
        Activity edit = env.awaitActivity(NeEditUserNameActivity.class);
        // This name is twenty-one characters, one over the limit. The save is refused with a
        // toast, and the edit screen stays open.
        env.type("edit_user_name", "一二三四五六七八九十一二三四五六七八九十一");
        env.click("save");
        env.until(() -> "nickname is too long".equals(TestEnv.toast()));
        assertEquals("nickname is too long", TestEnv.toast());
        assertFalse(edit.isFinishing());
        env.type("edit_user_name", "勇者");
        env.click("save");
        env.until(edit::isFinishing);
        assertTrue(edit.isFinishing());
        assertEquals("勇者", UserInfo.getUserName());
        // Passes the edit screen's result back to the info screen by hand, so the name label can
        // show the new name.
        shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("勇者", env.text("user_name"));

        env.click("change_user_icon");
        Activity icons = env.awaitActivity(NeSelectUserIconActivity.class);
        GridView grid = (GridView) env.await("select_user_icon_grid_view");
        // The grid fills asynchronously. The test also waits for child 2 so that performItemClick
        // has a view to pass.
        env.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8 && grid.getChildAt(2) != null);
        assertEquals(8, grid.getAdapter().getCount());
        // Position 2 is the third avatar, so the stored URL must end in /avatars/3.png.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        env.click("save");
        env.until(icons::isFinishing);
        assertTrue(icons.isFinishing());
        assertTrue(UserInfo.getAvatarUrl(), UserInfo.getAvatarUrl().endsWith("/avatars/3.png"));
        // Exactly three requests of this type reach the backend across the whole run.
        assertEquals(3, java.util.Collections.frequency(env.backend.received("/fs/service"), "0x0084"));
    }
}
