/*
 * Opens the account web page after a phone login and calls its bridge object as the page's script
 * would. getConfig answers values depending on the login, and each completion call either updates
 * those values or closes the page with a result. Calls that close the page finish the activity, so
 * the page is opened again before each later group of calls.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class WebBridgeTest {
    /**
     * Builds the request {"key":...} and parses the reply as a JSON object; keys whose reply is a
     * plain string, such as account and password, are read with getConfig directly.
     */
    private static JSONObject config(BoltrendJSAPI page, String key) throws Exception {
        return new JSONObject(page.getConfig("{\"key\":\"" + key + "\"}"));
    }

    @Test
    public void theAccountPageTalksToTheSdkThroughItsBridge() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.phoneLogin("13800138002", "110101198608081234");
        env.awaitLogin();

        BoltrendJSAPI page = env.accountPage();
        Activity web = env.screens.top();
        String url = shadowOf((WebView) env.view("nusdk_webview")).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/pass/sdk/manageNew?scene=user_center&type=mobile"));
        assertEquals("user_center", config(page, "trackEvent").getString("scene"));
        JSONObject auth = config(page, "auth");
        assertEquals("13800138002", page.getConfig("{\"key\":\"account\"}"));
        // A phone login without a set password reports hasPassword 0 and loginType 1; the password
        // key replies with an empty string.
        assertEquals(0, auth.getInt("hasPassword"));
        assertEquals(1, auth.getInt("loginType"));
        assertEquals("", page.getConfig("{\"key\":\"password\"}"));

        page.setEvent("{\"event\":\"account_page_show\"}");
        assertEquals(0, config(page, "realName").getInt("realCheckStatus"));
        // Both calls only update state: realCheckStatus and hasPassword change to 1 and the page
        // stays open.
        page.realNameSubmit(1);
        page.resetPwdComplete(1);
        assertEquals(1, config(page, "realName").getInt("realCheckStatus"));
        assertEquals(1, config(page, "auth").getInt("hasPassword"));
        assertFalse(web.isFinishing());
        // Binding closes the page with RESULT_OK and bindSuccess true in the result intent.
        page.bindAccountComplete("{}");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(shadowOf(web).getResultIntent().getBooleanExtra("bindSuccess", false));

        page = env.accountPage();
        web = env.screens.top();
        // Agreeing (1) sets isAgree and keeps the page; refusing (0) closes it.
        page.thirdPartyAgreement(1);
        assertEquals(1, config(page, "customerInfo").getInt("isAgree"));
        assertFalse(web.isFinishing());
        page.thirdPartyAgreement(0);
        assertTrue(web.isFinishing());

        page = env.accountPage();
        web = env.screens.top();
        // The activation link is opened in an external ACTION_VIEW activity with the URL
        // unchanged, and the page closes.
        page.activateAccount("http://pass.example/pass/activate?code=1");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://pass.example/pass/activate?code=1", view.getDataString());
        assertTrue(web.isFinishing());

        page = env.accountPage();
        web = env.screens.top();
        page.closeView("{}");
        assertTrue(web.isFinishing());
    }
}
