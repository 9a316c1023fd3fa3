/*
 * Turns on the agreement popup and the privacy flag in the pre-login config, and shows every menu
 * whose code ends in _proto while logged out. It then follows the privacy link from the init
 * dialog and the children's-privacy item from the service-terms list. The help page is closed
 * before agreeing, and the OnInit success message is awaited only after btn_agree.
 */
package com.netease.npsdk.sh.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.netease.npsdk.common.web.WebActivity;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ServiceTermsActivityTest {

    @Test
    public void agreementLinksOpenTheHelpPageAndServiceTermsOpenEachDocument() throws Exception {
        TestEnv env = TestEnv.start();
        // With protocolPopUpEnable 1 and privacy flag 1, init shows the agreement dialog whose
        // show_private and btn_agree views are clicked below.
        env.backend.config().preLogin.put("protocolPopUpEnable", 1);
        env.backend.config().preLogin.getJSONObject("privacy").put("flag", 1);
        JSONArray menus = env.backend.config().userCenter;
        for (int i = 0; i < menus.length(); i++) {
            // Matching by suffix shows every protocol menu while logged out, the state in which
            // the user centre is opened below.
            if (menus.getJSONObject(i).getString("code").endsWith("_proto")) {
                menus.getJSONObject(i).put("show", 2); // while logged out
            }
        }
        env.init();

        // The agreement dialog at init: its privacy link opens the help page on the region's document.
        env.click("show_private");
        Activity help = env.awaitActivity(NeUserHelpActivity.class);
        assertEquals("隐私政策", help.getTitle().toString());
        // The help page's web view must end at /pages/privacy, matching its title 隐私政策 (privacy
        // policy).
        assertTrue(shadowOf((WebView) env.await("nusdk_webview")).getLastLoadedUrl().endsWith("/pages/privacy"));
        help.finish();
        env.click("btn_agree");
        String inited = "GameManager.OnInit: {\"tag\":\"success\",\"value\":\"\",\"customParams\":\"\"}";
        env.until(() -> env.unityMessages().contains(inited));
        assertTrue(env.unityMessages().contains(inited));

        // The user centre's service terms list the protocol menus; each opens its link.
        env.openUserCentre();
        env.clickText("服务条款");
        env.awaitActivity(ServiceTermsActivity.class);
        // The list shows its header, then the user agreement, the privacy policy and the
        // children's privacy guide, in that order.
        assertEquals(" [服务条款, 用户协议, 隐私政策, 儿童隐私保护指引]", Screens.texts(env.screens.top().getWindow().getDecorView()));
        env.clickText("儿童隐私保护指引");
        Activity page = env.awaitActivity(WebActivity.class);
        assertEquals("儿童隐私保护指引", page.getTitle().toString());
        // The children's guide opens WebActivity with its title and a URL ending
        // /pages/children_proto.
        assertTrue(shadowOf((WebView) env.await("nusdk_webview")).getLastLoadedUrl().endsWith("/pages/children_proto"));
    }
}
