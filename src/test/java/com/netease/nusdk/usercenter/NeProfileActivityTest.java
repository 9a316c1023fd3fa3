/*
 * Runs the user centre after a full phone login. The test picks an avatar from the grid the
 * backend fills, then saves the nickname twice: first a blank one that is refused, then a valid
 * one. The saved nickname and avatar must end up on the user DeviceInfo2 holds.
 */
package com.netease.nusdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.device.DeviceInfo2;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The NU user centre after a login: the avatar grid the backend offers (0x206) and the profile
 * edit (0x208), with a nickname the backend refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class NeProfileActivityTest {
    @Test
    public void userCentrePicksAnAvatarAndSavesTheNickname() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.loggedIn("13800000002", TestEnv.ADULT_ID);

        NEUnityAdapter.setData(env.game, "userCenter", "");
        Activity hub = env.awaitActivity(NeProfileActivity.class);
        assertEquals(NeProfileActivity.class, hub.getClass());
        GridView grid = (GridView) env.await("icon_grid");
        // Waits for more than one item, since item 1 is picked below.
        env.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        assertTrue(env.backend.received("/fs/bs").contains("0x0206"));
        assertTrue(grid.getAdapter().getCount() > 1);
        // The item's value is kept to compare with the saved avatar at the end.
        String avatar = (String) grid.getAdapter().getItem(1);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        EditText nickname = (EditText) env.await("ed_nickname");
        // A name of spaces alone gets the 1-to-20 toast, and the screen stays on top.
        nickname.setText("   ");
        env.click("save");
        env.until(() -> "nickname must have 1 to 20 characters".equals(TestEnv.toast()));
        assertEquals("nickname must have 1 to 20 characters", TestEnv.toast());
        assertEquals(hub, env.screens.top());

        nickname.setText("勇者");
        env.click("save");
        // A valid name closes the screen, so its finishing marks the save as done.
        env.until(hub::isFinishing);
        assertEquals(ResourceUtils.getString(hub, "nu_a_toastmsg_save_success"), TestEnv.toast());
        assertTrue(hub.isFinishing());
        assertEquals("勇者", DeviceInfo2.getInstance().user.getNickName());
        assertEquals(avatar, DeviceInfo2.getInstance().user.getUserAvatar());
    }
}
