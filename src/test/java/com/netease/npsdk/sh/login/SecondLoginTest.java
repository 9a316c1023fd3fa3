package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class SecondLoginTest {
    @Test
    public void savedAccountIsOfferedAndDeletingTheLastOneFallsBackToTheLoginScreen() throws Exception {
        TestEnv env = TestEnv.start();
        env.backend.register("13600136000", "secret88");
        Player p = new Player(env);
        p.init();
        p.login();
        NeLoginFragment phone = p.shown(NeLoginFragment.class);
        p.type(phone, "moble_number", "13600136000");
        p.click(phone, "password_login");
        NePhonePassWordFragment password = p.shown(NePhonePassWordFragment.class);
        p.type(password, "ed_pass_word", "secret88");
        p.click(password, "next");
        p.realName();
        NEUnityAdapter.logout(env.game, "{}");
        env.settle(1500);
        p.login();

        SecondLoginFragment second = p.shown(SecondLoginFragment.class);
        assertNotNull(env.screens.describe(), second);
        assertEquals("13600136000", ((TextView) Player.view(second, "user_name")).getText().toString());
        p.click(second, "phone_number");
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) Player.view(second, "more_account")).getChildAt(0);
        firstRow.getChildAt(2).performClick();
        env.settle(1500);
        p.click(p.shown(DeleteAccountFragment.class), "ok");

        assertEquals(0, NPUserCenter.instance().accountList.size());
        assertNull(p.shown(SecondLoginFragment.class));
        assertNotNull(env.screens.describe(), p.shown(NeLoginFragment.class));
    }
}
