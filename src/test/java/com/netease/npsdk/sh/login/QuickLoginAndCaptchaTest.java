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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The captcha and carrier one-key login stand-ins can only fail or cancel: each caller takes its
 * own failure branch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class QuickLoginAndCaptchaTest {

    @Test
    public void anUnsolvedCaptchaEndsInTheCallersClose() throws Exception {
        TestEnv env = TestEnv.start();
        final List<String> got = new ArrayList<>();
        CaptchaManager.getInstance().showCaptcha(env.game, CaptchaManager.BID_LOGIN_MAINLAND, new CaptchaManager.Callback() {
            @Override
            public void onSuccess(String captchaId, String validate) {
                got.add("success");
            }

            @Override
            public void onFailure(String msg) {
                got.add("failure");
            }

            @Override
            public void onClose() {
                got.add("close");
            }
        });
        env.settle(300);
        assertEquals("[close]", got.toString());
    }

    @Test
    public void oneKeyLoginWithoutACarrierNumberFallsBackToThePhoneLoginScreen() throws Exception {
        TestEnv env = TestEnv.start();
        env.backend.config().preLogin.getJSONObject("login").put("uiType", 4);
        Player p = new Player(env);
        p.init();
        assertTrue(OneKeyManager.getInstance().isInitSuccess());
        p.login();
        assertNotNull(env.screens.describe(), p.shown(NeLoginFragment.class));
        assertTrue(OneKeyManager.getInstance().hasPrefetchMobile());
        assertFalse(OneKeyManager.getInstance().isPrefetchMobileSuccess());
        p.shown(NeLoginFragment.class).dismissAllowingStateLoss();

        // The one-key screen itself: unticked agreement stops it, then the number fetch fails.
        OnekeyLoginFragment.newInstance().showAllowingStateLoss(env.game.getFragmentManager(), "OnekeyLoginFragment");
        env.settle(300);
        OnekeyLoginFragment onekey = p.shown(OnekeyLoginFragment.class);
        ((CheckBox) Player.view(onekey, "check_protocol")).setChecked(false);
        p.click(onekey, "one_pass");
        assertEquals(ResourceUtils.getString(env.game, "toastmsg_please_agree_to_the_service_agreement"),
                ShadowToast.getTextOfLatestToast());
        assertNull(p.shown(NeLoginFragment.class));

        ((CheckBox) Player.view(onekey, "check_protocol")).setChecked(true);
        p.click(onekey, "one_pass");
        assertEquals(ResourceUtils.getString(env.game, "ne_sh_one_key_token_error"), ShadowToast.getTextOfLatestToast());
        assertNotNull(env.screens.describe(), p.shown(NeLoginFragment.class));
        assertNull(p.shown(OnekeyLoginFragment.class));
    }
}
