package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.netease.npsdk.sh.login.gdpr.ExitGameFragment;
import com.netease.npsdk.sh.login.gdpr.GdprManagerActivity;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class AccountDeletionTest {
    @Test
    public void deletionAsksForTheConfirmTextAndTheNextLoginOffersRestore() throws Exception {
        TestEnv env = TestEnv.start();
        LoginSteps.start(env);
        LoginSteps.smsLogin(env, "13800138001");
        LoginSteps.realName(env, "孙七", "110101198707071234");

        LoginSteps.openAccountPage(env).deleteAccount("{}");
        env.settle(1500);
        Activity gdpr = env.screens.top();
        assertTrue(gdpr instanceof GdprManagerActivity);
        assertTrue(env.backend.received("/fs/service").contains("0x0098"));
        assertTrue(Screens.texts(LoginSteps.view(env, "game_list")).contains("app "));

        LoginSteps.type(env, "ed_delete", "删除");
        LoginSteps.click(env, "confirm");
        assertEquals(ResourceUtils.getString(gdpr, "ne_sh_incorrect_input"), ShadowToast.getTextOfLatestToast());
        assertTrue(!env.backend.received("/fs/service").contains("0x009a"));
        LoginSteps.type(env, "ed_delete", ResourceUtils.getString(gdpr, "ne_sh_confirm_delete_content"));
        LoginSteps.click(env, "confirm");
        assertTrue(env.backend.received("/fs/service").contains("0x009a"));
        assertTrue(gdpr.getFragmentManager().findFragmentById(ResourceUtils.getResourceId(gdpr, "container")) instanceof ExitGameFragment);

        // The account is now pending deletion: the next login offers to restore it. Cancel fails
        // the login once.
        while (env.screens.top() != env.game) {
            env.screens.top().finish();
        }
        env.settle(500);
        NEUnityAdapter.login(env.game, "{}");
        env.settle(2000);
        assertTrue(((TextView) LoginSteps.view(env, "content")).getText().toString().contains("167"));
        LoginSteps.click(env, "cancel");
        String[] logins = LoginSteps.logins(env).split("\n");
        assertEquals(2, logins.length);
        assertTrue(logins[1], logins[1].startsWith("{\"result\":\"1\""));

        // Logging in again with the saved account and confirming withdraws the deletion.
        NEUnityAdapter.login(env.game, "{}");
        env.settle(1500);
        LoginSteps.click(env, "next");
        LoginSteps.click(env, "confirm");
        assertEquals(1, env.backend.received("/user/revokeCancelAccount").size());
        logins = LoginSteps.logins(env).split("\n");
        assertEquals(3, logins.length);
        assertTrue(logins[2], logins[2].startsWith("{\"result\":\"0\""));
    }
}
