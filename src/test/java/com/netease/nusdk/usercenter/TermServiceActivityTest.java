/*
 * Walks the user centre's legal and help entries without a login, checking each page's WebView
 * address by its ending. The terms screen opens three documents in turn, and the third-party SDK
 * list has its own page. For the help and close-account pages, a failed load is simulated. The
 * retry layer must then replace the WebView, and retry must bring it back on the same address.
 * Each page is left by its rl_back button before the next entry is clicked.
 */
package com.netease.nusdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The terms, help and web pages the NU user centre opens, with the addresses the backend's app
 * config (0x204) gives; the help and close-account pages are https pages of placeholder hosts,
 * which no network reaches here, so they end on the retry layer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class TermServiceActivityTest {
    @Test
    public void termsAndHelpPagesLoadTheirAddressesAndShowTheRetryLayerOnError() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        NEUnityAdapter.setData(env.game, "userCenter", "");
        Activity hub = env.awaitActivity(NeProfileActivity.class);
        assertEquals(NeProfileActivity.class, hub.getClass());

        env.click("term_service");
        Activity terms = env.awaitActivity(TermServiceActivity.class);
        assertEquals(TermServiceActivity.class, terms.getClass());
        // rows and docs pair by index: each row must open the page whose address ends with the
        // document at the same place.
        String[] rows = {"show_protocol", "show_private", "show_children"};
        String[] docs = {"/pages/agreement", "/pages/privacy", "/pages/children"};
        for (int i = 0; i < rows.length; i++) {
            env.click(rows[i]);
            Activity page = env.awaitActivity(NeUserHelpActivity.class);
            assertEquals(NeUserHelpActivity.class, page.getClass());
            assertTrue(shadowOf(web(page)).getLastLoadedUrl().endsWith(docs[i]));
            // Goes back to the terms screen so the next row can be found on the top Activity.
            env.click("rl_back");
        }
        // Leaves the terms screen for the user centre, where the next entries are.
        env.click("back");

        env.click("thirdsdk_list");
        assertTrue(shadowOf(web(env.awaitActivity(NeUserHelpActivity.class))).getLastLoadedUrl().endsWith("/pages/third_sdk"));
        env.click("rl_back");

        for (String entry : new String[]{"user_help", "close_account"}) {
            env.click(entry);
            Activity page = env.awaitActivity(NeUserHelpActivity.class);
            WebView web = web(page);
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://"));
            // the WebView reports the host it cannot reach
            shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", url);
            View retry = page.findViewById(ResourceUtils.getResourceId(page, "ll_time_out"));
            assertEquals(View.VISIBLE, retry.getVisibility());
            assertEquals(View.GONE, web.getVisibility());
            retry.performClick();
            assertEquals(View.VISIBLE, web.getVisibility());
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            env.click("rl_back");
        }
    }

    /**
     * Finds the page's WebView by the resource name help_web, which every NeUserHelpActivity
     * opened here has.
     */
    static WebView web(Activity page) {
        return page.findViewById(ResourceUtils.getResourceId(page, "help_web"));
    }
}
