package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        Player p = new Player(env);
        p.init();
        p.login();

        // 默认六种登录方式: 行内显示前三种和 "更多"
        NeLoginFragment phone = p.shown(NeLoginFragment.class);
        ViewGroup row = (ViewGroup) Player.view(phone, "login_types");
        assertEquals(4, row.getChildCount());
        row.getChildAt(3).performClick();
        env.settle(1500);

        MoreLoginFragment more = p.shown(MoreLoginFragment.class);
        assertNotNull(env.screens.describe(), more);
        ViewGroup entries = (ViewGroup) ((ViewGroup) Player.view(more, "more_types")).getChildAt(0);
        assertEquals("[游客登录, 微信登录]", Screens.texts(Player.view(more, "more_types")).trim());
        entries.getChildAt(0).performClick();
        env.settle(1500);
        assertNotNull(env.screens.describe(), p.shown(NeRealNameAuthFragment.class));
        assertTrue(env.backend.received("/fs/service").contains("0x0003"));
    }
}
