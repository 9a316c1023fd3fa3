/*
 * Drives the first-login agreement and announcement, with both turned on in the backend's app
 * config. The agreement opens its document in a WebView where a phone link dials instead of
 * loading. A refusal can be taken back, but a second refusal ends the process and stores the
 * refusal. Accepting then stores consent and brings the login screen with the announcement over
 * it. A second login finds both already handled and goes straight to the login screen.
 */
package com.netease.nusdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.webkit.WebView;

import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.view.AnnouncementDialogFragment;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/**
 * The user agreement before login (refuse, take the refusal back, refuse twice, accept) and the
 * announcement that follows it, both turned on by the backend's app config (0x204).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class WindowManagerTest {
    /**
     * Fragment tags the agreement screens are looked up by through shown(tag); the announcement's
     * tag is its class name.
     */
    private static final String AGREEMENT = "NeUserAgreementSureFragment";
    private static final String REFUSAL = "NeAgreementRevokeRefuseFragment";
    private static final String NOTICE = AnnouncementDialogFragment.class.getName();

    @Test
    public void agreementWithRefuseAndRevokeThenAnnouncementOncePerDay() throws Exception {
        TestEnv env = TestEnv.start();
        // Both switches are set before init, so the game starts with them in the backend's config.
        env.backend.config().nuApp.put("popupFlag", 1);
        env.backend.config().nuApp.getJSONObject("announcement").put("type", 1);
        env.init();
        env.login();
        env.awaitTag(AGREEMENT);
        assertNull(env.shown("NeLoginFragment"));

        env.click("show_protocol");
        Activity page = env.awaitActivity(WebActivity.class);
        assertEquals(WebActivity.class, page.getClass());
        WebView web = page.findViewById(ResourceUtils.getResourceId(page, "nusdk_webview"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pages/agreement"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"); // a phone link dials
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        // The link did not replace the agreement page in the WebView.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pages/agreement"));
        env.click("bt_close");

        env.click(env.awaitTag(AGREEMENT), "btn_cancle");
        env.click(env.awaitTag(REFUSAL), "btn_agree"); // back to the agreement
        env.until(() -> env.shown(REFUSAL) == null);
        assertNull(env.shown(REFUSAL));
        assertNotNull(env.shown(AGREEMENT));
        env.click(env.shown(AGREEMENT), "btn_cancle");
        env.click(env.awaitTag(REFUSAL), "btn_cancle"); // refused twice: the game's process ends
        // Robolectric only records the kill, so the screens stay and the test goes on to accept
        // the agreement.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // With a default of true, this passes only if false was stored.
        assertFalse(env.game.getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE).getBoolean("isAgreed", true));

        env.click("btn_agree");
        env.until(() -> env.shown("NeLoginFragment") != null);
        assertNull(env.shown(AGREEMENT));
        // Here the default is false, so only a stored true passes.
        assertTrue(env.game.getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE).getBoolean("isAgreed", false));
        assertNotNull(env.shown("NeLoginFragment"));
        Fragment notice = env.shown(NOTICE);
        WebView noticeWeb = (WebView) TestEnv.view(notice, "web");
        assertTrue(shadowOf(noticeWeb).getLastLoadedUrl().endsWith("/pages/announcement"));
        env.click(notice, "close");
        env.until(() -> env.shown(NOTICE) == null);
        assertNull(env.shown(NOTICE));

        // agreed to these versions, and the type-1 announcement was shown today: login goes straight on
        env.click("close");
        // The login screen is closed first, so its return below comes from the second login.
        env.until(() -> env.shown("NeLoginFragment") == null);
        // login() waits until 1.3 s of looper time have passed since the last login, since the SDK
        // drops closer ones.
        env.login();
        env.until(() -> env.shown("NeLoginFragment") != null);
        assertNull(env.shown(AGREEMENT));
        assertNull(env.shown(NOTICE));
        assertNotNull(env.shown("NeLoginFragment"));
    }
}
