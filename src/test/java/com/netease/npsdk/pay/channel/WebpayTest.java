/*
 * Exercises the Alipay web pay flow. A Unity charge opens the pay screen, choosing Alipay opens a
 * dialog holding a WebView, and the page's JavaScript bridge reports the outcome back to the
 * game's OnPay callback. The test reads the order back out of the loaded URL. It then checks that
 * a cancel, and a success report whose sign does not match, both end as failures.
 */
package com.netease.npsdk.pay.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.util.Base64;
import android.webkit.WebView;

import com.netease.npsdk.pay.channel.webpay.APaymentJSAPI;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class WebpayTest {
    /** Charges, picks Alipay on the pay screen and returns the web pay page that opens. */
    static WebView openWebPay(TestEnv env) {
        env.until(() -> env.shown("NePayFragment") == null); // the last pay screen has closed
        NEUnityAdapter.charge(env.game, "GameManager", "60 元宝", 600, 1, "cp-info", "", "OnPay");
        Fragment pay = env.awaitTag("NePayFragment");
        env.tap(TestEnv.row(TestEnv.view(pay, "sdk_pay_button"), ResourceUtils.getString(env.game, "ne_sh_pay_type_ali")));
        env.click(pay, "ok");
        // The dialog opens asynchronously after ok, so this polls for up to 2000 ms instead of
        // reading it once.
        assertTrue(env.until(2000, () -> page() != null));
        return page();
    }

    private static WebView page() {
        // Only the newest dialog is checked, and a dismissed one yields null; that is how callers
        // tell the page has not opened yet or has closed.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? (WebView) d.findViewById(Webpay.WEBVIEW_ID) : null;
    }

    @Test
    public void alipayOpensTheWebPayPageWhoseCancelAndUnverifiableSuccessFail() throws Exception {
        final TestEnv env = TestEnv.start();
        env.init();
        env.loggedIn("13800000002", TestEnv.ADULT_ID);
        // frames come with looper time only: the page's loading spinner turns forever
        ShadowChoreographer.setPaused(true);

        WebView page = openWebPay(env);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://qa.pay.example/payserver/pay/1/q/"));
        // The query is the URL-safe Base64 text between "/q/" and the URL's last character, so for
        // a URL ending in "/q/XYZ/" it takes "XYZ". That text decodes to the JSON read below.
        JSONObject query = new JSONObject(new String(Base64.decode(url.substring(url.indexOf("/q/") + 3, url.length() - 1),
                Base64.URL_SAFE), StandardCharsets.UTF_8));
        String orderId = env.orderId();
        assertEquals(orderId, query.getString("orderId"));
        assertEquals(1, query.getInt("mode"));
        ((APaymentJSAPI) shadowOf(page).getJavascriptInterface("sfpapi")).onPayCancel();
        assertTrue(env.until(2000, () -> env.last("OnPay").contains("errorcode")));
        assertEquals("{\"result\":\"1\",\"data\":\"pay failed. errorcode = 2. error message = 支付取消\"}", env.last("OnPay"));
        assertTrue(!page.isShown());

        // the page reports success with a sign that only the pay server's key could make
        page = openWebPay(env);
        url = shadowOf(page).getLastLoadedUrl();
        query = new JSONObject(new String(Base64.decode(url.substring(url.indexOf("/q/") + 3, url.length() - 1),
                Base64.URL_SAFE), StandardCharsets.UTF_8));
        // The timestamp is copied from the page's own query so that the sign is the only value
        // that does not match; even so, payId 0 with this made-up sign must be refused.
        String report = new JSONObject().put("payId", 0).put("timestamp", query.getLong("timestamp"))
                .put("sign", "0123456789abcdef0123456789abcdef").toString();
        ((APaymentJSAPI) shadowOf(page).getJavascriptInterface("sfpapi"))
                .onPaySuccess(Base64.encodeToString(report.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP));
        // Error code 3 with 支付失败 tells a refused success report apart from the code 2 of a cancel.
        assertTrue(env.until(2000, () -> env.last("OnPay").contains("errorcode = 3")));
        assertEquals("{\"result\":\"1\",\"data\":\"pay failed. errorcode = 3. error message = 支付失败\"}", env.last("OnPay"));
    }
}
