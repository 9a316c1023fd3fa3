/*
 * Logs in once with a password so the account is saved, logs out, and checks that the next login
 * offers it on SecondLoginFragment. Deleting that only saved account empties the account list and
 * falls back to NeLoginFragment.
 */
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
        env.init();
        env.login();
        NePhonePassWordFragment password = env.passwordScreen("13600136000");
        env.type(password, "ed_pass_word", "secret88");
        env.click(password, "next");
        env.realName("张三", TestEnv.ADULT_ID);
        env.awaitLogin();
        // Logout reports through OnLogin with "result":"2"; the test waits for that before
        // starting the next login.
        NEUnityAdapter.logout(env.game, "{}");
        env.until(() -> env.last("OnLogin").startsWith("{\"result\":\"2\""));
        env.login();

        SecondLoginFragment second = env.await(SecondLoginFragment.class);
        assertEquals("13600136000", ((TextView) TestEnv.view(second, "user_name")).getText().toString());
        // Clicking the number opens the saved-account list in more_account.
        env.click(second, "phone_number");
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) TestEnv.view(second, "more_account")).getChildAt(0);
        // Child 2 of the first row is the delete control, which asks for confirmation in
        // DeleteAccountFragment.
        env.tap(firstRow.getChildAt(2));
        env.click(env.await(DeleteAccountFragment.class), "ok");
        env.until(() -> env.shown(NeLoginFragment.class) != null);

        // With the only saved account deleted the list is empty, so the second-login screen cannot
        // stay and the first login screen shows instead.
        assertEquals(0, NPUserCenter.instance().accountList.size());
        assertNull(env.shown(SecondLoginFragment.class));
        assertNotNull(env.screens.describe(), env.shown(NeLoginFragment.class));
    }
}
