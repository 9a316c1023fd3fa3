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
import android.os.Process;
import android.webkit.WebView;

import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.view.AnnouncementDialogFragment;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import static com.netease.nusdk.base.UnityLoginTest.view;

/**
 * The user agreement before login (refuse, take the refusal back, refuse twice, accept) and the
 * announcement that follows it, both turned on by the backend's app config (0x204).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class WindowManagerTest {
    @Test
    public void agreementWithRefuseAndRevokeThenAnnouncementOncePerDay() throws Exception {
        TestEnv env = TestEnv.start();
        env.backend.config().nuApp.put("popupFlag", 1);
        env.backend.config().nuApp.getJSONObject("announcement").put("type", 1);
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        NEUnityAdapter.setLoginListener(env.game, "GameManager", "OnLogin");
        env.settle(2000);
        NEUnityAdapter.login(env.game, "{}");
        env.settle(300);
        assertNotNull(shown(env.game, "NeUserAgreementSureFragment"));
        assertNull(shown(env.game, "NeLoginFragment"));

        view(env, "show_protocol").performClick();
        env.settle(300);
        Activity page = env.screens.top();
        assertEquals(WebActivity.class, page.getClass());
        WebView web = page.findViewById(ResourceUtils.getResourceId(page, "nusdk_webview"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pages/agreement"));
        page.findViewById(ResourceUtils.getResourceId(page, "bt_close")).performClick();
        env.settle(100);

        view(env, "btn_cancle").performClick();
        env.settle(200);
        assertNotNull(shown(env.game, "NeAgreementRevokeRefuseFragment"));
        view(env, "btn_agree").performClick(); // back to the agreement
        env.settle(200);
        assertNull(shown(env.game, "NeAgreementRevokeRefuseFragment"));
        assertNotNull(shown(env.game, "NeUserAgreementSureFragment"));
        view(env, "btn_cancle").performClick();
        env.settle(200);
        view(env, "btn_cancle").performClick(); // refused twice: the game's process ends
        env.settle(200);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(env.game.getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE).getBoolean("isAgreed", true));

        view(env, "btn_agree").performClick();
        env.settle(1000);
        assertNull(shown(env.game, "NeUserAgreementSureFragment"));
        assertTrue(env.game.getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE).getBoolean("isAgreed", false));
        assertNotNull(shown(env.game, "NeLoginFragment"));
        Fragment notice = shown(env.game, AnnouncementDialogFragment.class.getName());
        WebView noticeWeb = notice.getView().findViewById(ResourceUtils.getResourceId(env.game, "web"));
        assertTrue(shadowOf(noticeWeb).getLastLoadedUrl().endsWith("/pages/announcement"));
        notice.getView().findViewById(ResourceUtils.getResourceId(env.game, "close")).performClick();
        env.settle(200);
        assertNull(shown(env.game, AnnouncementDialogFragment.class.getName()));

        // agreed to these versions, and the type-1 announcement was shown today: login goes straight on
        view(env, "close").performClick();
        NEUnityAdapter.login(env.game, "{}");
        env.settle(1000);
        assertNull(shown(env.game, "NeUserAgreementSureFragment"));
        assertNull(shown(env.game, AnnouncementDialogFragment.class.getName()));
        assertNotNull(shown(env.game, "NeLoginFragment"));
    }

    static Fragment shown(Activity a, String tag) {
        Fragment f = a.getFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() ? f : null;
    }
}
