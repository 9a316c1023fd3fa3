/*
 * Checks that the login screen's type row shows only part of the default login types plus a "more"
 * entry, and that the "more" list holds the rest. Tapping the first list entry starts a guest
 * login, which reaches the real-name screen and sends command 0x0003.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.netease.npsdk.sh.realname.NeRealNameAuthFragment;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class MoreLoginTest {
    @Test
    public void moreListsTheTypesBeyondTheRowAndItsEntriesLogIn() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.login();

        // 默认六种登录方式: 行内显示前三种和 "更多"
        NeLoginFragment phone = env.await(NeLoginFragment.class);
        ViewGroup row = (ViewGroup) TestEnv.view(phone, "login_types");
        assertEquals(4, row.getChildCount());
        env.tap(row.getChildAt(3));

        MoreLoginFragment more = env.await(MoreLoginFragment.class);
        // The tappable entries sit in the first child of more_types, not in more_types itself.
        ViewGroup entries = (ViewGroup) ((ViewGroup) TestEnv.view(more, "more_types")).getChildAt(0);
        // Screens.texts renders every text in the view tree; trim drops surrounding whitespace
        // before comparing.
        assertEquals("[游客登录, 微信登录]", Screens.texts(TestEnv.view(more, "more_types")).trim());
        // The first entry is the guest login, which leads to the real-name screen.
        env.tap(entries.getChildAt(0));
        env.await(NeRealNameAuthFragment.class);
        assertTrue(env.backend.received("/fs/service").contains("0x0003"));
    }
}
