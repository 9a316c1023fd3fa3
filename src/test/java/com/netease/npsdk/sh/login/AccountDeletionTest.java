/*
 * Walks account deletion end to end. The account page opens the GDPR screen, a wrong confirm text
 * is rejected without a request, and the right text sends the deletion and shows ExitGameFragment.
 * The next login then finds the account pending deletion: cancelling fails that login, while
 * logging in again and confirming revokes the deletion.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.npsdk.sh.login.gdpr.ExitGameFragment;
import com.netease.npsdk.sh.login.gdpr.GdprManagerActivity;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class AccountDeletionTest {
    @Test
    public void deletionAsksForTheConfirmTextAndTheNextLoginOffersRestore() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.phoneLogin("13800138001", "110101198707071234");
        env.awaitLogin();

        env.accountPage().deleteAccount("{}");
        // The game list fills after the screen opens, so the wait is for text containing "app ",
        // not just for the view.
        env.until(() -> env.view("game_list") != null && Screens.texts(env.view("game_list")).contains("app "));
        Activity gdpr = env.screens.top();
        assertTrue(gdpr instanceof GdprManagerActivity);
        assertTrue(env.backend.received("/fs/service").contains("0x0098"));
        assertTrue(Screens.texts(env.view("game_list")).contains("app "));

        env.type("ed_delete", "删除");
        env.click("confirm");
        assertEquals(ResourceUtils.getString(gdpr, "ne_sh_incorrect_input"), TestEnv.toast());
        // The wrong text is caught on the device, so no 0x009a request has been sent yet.
        assertTrue(!env.backend.received("/fs/service").contains("0x009a"));
        env.type("ed_delete", ResourceUtils.getString(gdpr, "ne_sh_confirm_delete_content"));
        env.click("confirm");
        int container = ResourceUtils.getResourceId(gdpr, "container");
        env.until(() -> gdpr.getFragmentManager().findFragmentById(container) instanceof ExitGameFragment);
        assertTrue(env.backend.received("/fs/service").contains("0x009a"));
        assertTrue(gdpr.getFragmentManager().findFragmentById(container) instanceof ExitGameFragment);

        // The account is now pending deletion: the next login offers to restore it. Cancel fails
        // the login once.
        while (env.screens.top() != env.game) {
            env.screens.top().finish();
        }
        env.settle(200);
        env.login();
        // The prompt shown for the pending account contains 167.
        assertTrue(env.text("content").contains("167"));
        env.click("cancel");
        // Each login result adds a line to logins(), so two lines mean the cancel produced its own
        // result.
        env.until(() -> env.logins().split("\n").length == 2);
        String[] logins = env.logins().split("\n");
        assertEquals(2, logins.length);
        assertTrue(logins[1], logins[1].startsWith("{\"result\":\"1\""));

        // Logging in again with the saved account and confirming withdraws the deletion.
        env.login();
        env.click(env.await(SecondLoginFragment.class), "next");
        env.click("confirm");
        env.until(() -> env.logins().split("\n").length == 3);
        // Exactly one revoke request is expected, so the earlier cancel must not have sent one.
        assertEquals(1, env.backend.received("/user/revokeCancelAccount").size());
        logins = env.logins().split("\n");
        assertEquals(3, logins.length);
        assertTrue(logins[2], logins[2].startsWith("{\"result\":\"0\""));
    }
}
