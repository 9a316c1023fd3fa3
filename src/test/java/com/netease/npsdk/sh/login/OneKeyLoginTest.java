/*
 * Checks the one-key login screen when the carrier gives no phone number. Prefetching the number
 * at login is attempted and fails, and the phone login screen shows as usual. The one-key screen
 * is then opened by hand: an unticked agreement stops the attempt with a toast, and a ticked one
 * fails on the token and falls back to the phone login screen.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The carrier one-key login stand-in gives no phone token: the one-key screen takes its failure branch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class OneKeyLoginTest {
    @Test
    public void oneKeyLoginWithoutACarrierNumberFallsBackToThePhoneLoginScreen() throws Exception {
        TestEnv env = TestEnv.start();
        // uiType 4 in the pre-login config makes init set up OneKeyManager, which the next
        // assertion checks.
        env.backend.config().preLogin.getJSONObject("login").put("uiType", 4);
        env.init();
        assertTrue(OneKeyManager.getInstance().isInitSuccess());
        env.login();
        env.await(NeLoginFragment.class);
        // A prefetch was tried during login but did not return a number.
        assertTrue(OneKeyManager.getInstance().hasPrefetchMobile());
        assertFalse(OneKeyManager.getInstance().isPrefetchMobileSuccess());
        // The phone login screen is dismissed so that its reappearance later shows the fallback
        // happened.
        env.shown(NeLoginFragment.class).dismissAllowingStateLoss();

        // The one-key screen itself: unticked agreement stops it, then the number fetch fails.
        OnekeyLoginFragment.newInstance().showAllowingStateLoss(env.game.getFragmentManager(), "OnekeyLoginFragment");
        OnekeyLoginFragment onekey = env.await(OnekeyLoginFragment.class);
        ((CheckBox) TestEnv.view(onekey, "check_protocol")).setChecked(false);
        env.click(onekey, "one_pass");
        // With the agreement unticked only the toast appears: no fallback screen and no number
        // request.
        assertEquals(ResourceUtils.getString(env.game, "toastmsg_please_agree_to_the_service_agreement"), TestEnv.toast());
        assertNull(env.shown(NeLoginFragment.class));

        ((CheckBox) TestEnv.view(onekey, "check_protocol")).setChecked(true);
        env.click(onekey, "one_pass");
        // The fallback is complete only when the phone screen is shown and the one-key screen is
        // gone; waiting on one condition alone could pass mid-transition.
        env.until(() -> env.shown(NeLoginFragment.class) != null && env.shown(OnekeyLoginFragment.class) == null);
        assertEquals(ResourceUtils.getString(env.game, "ne_sh_one_key_token_error"), TestEnv.toast());
        assertNotNull(env.screens.describe(), env.shown(NeLoginFragment.class));
        assertNull(env.shown(OnekeyLoginFragment.class));
    }
}
