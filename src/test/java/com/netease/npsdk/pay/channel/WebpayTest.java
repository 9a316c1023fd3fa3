package com.netease.npsdk.pay.channel;

import static com.netease.npsdk.sh.pay.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.WebView;

import com.netease.npsdk.pay.channel.webpay.APaymentJSAPI;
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
        NEUnityAdapter.charge(env.game, "GameManager", "60 元宝", 600, 1, "cp-info", "", "OnPay");
        until(env, 5000, () -> screen(env, "NePayFragment") != null);
        choose(env, string(env, "ne_sh_pay_type_ali"));
        click(env, "NePayFragment", "ok");
        until(env, 2000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(Webpay.WEBVIEW_ID) != null);
        return (WebView) ShadowDialog.getLatestDialog().findViewById(Webpay.WEBVIEW_ID);
    }

    @Test
    public void alipayOpensTheWebPayPageWhoseCancelAndUnverifiableSuccessFail() throws Exception {
        final TestEnv env = login("13800000002", ADULT_ID);
        // frames come with looper time only: the page's loading spinner turns forever
        ShadowChoreographer.setPaused(true);

        WebView page = openWebPay(env);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://qa.pay.example/payserver/pay/1/q/"));
        JSONObject query = new JSONObject(new String(Base64.decode(url.substring(url.indexOf("/q/") + 3, url.length() - 1),
                Base64.URL_SAFE), StandardCharsets.UTF_8));
        String orderId = orderId(env);
        assertEquals(orderId, query.getString("orderId"));
        assertEquals(1, query.getInt("mode"));
        ((APaymentJSAPI) shadowOf(page).getJavascriptInterface("sfpapi")).onPayCancel();
        until(env, 2000, () -> last(env, "OnPay").contains("errorcode"));
        assertEquals("{\"result\":\"1\",\"data\":\"pay failed. errorcode = 2. error message = 支付取消\"}", last(env, "OnPay"));
        assertTrue(!page.isShown());

        // the page reports success with a sign that only the pay server's key could make
        page = openWebPay(env);
        url = shadowOf(page).getLastLoadedUrl();
        query = new JSONObject(new String(Base64.decode(url.substring(url.indexOf("/q/") + 3, url.length() - 1),
                Base64.URL_SAFE), StandardCharsets.UTF_8));
        String report = new JSONObject().put("payId", 0).put("timestamp", query.getLong("timestamp"))
                .put("sign", "0123456789abcdef0123456789abcdef").toString();
        ((APaymentJSAPI) shadowOf(page).getJavascriptInterface("sfpapi"))
                .onPaySuccess(Base64.encodeToString(report.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP));
        until(env, 2000, () -> last(env, "OnPay").contains("errorcode = 3"));
        assertEquals("{\"result\":\"1\",\"data\":\"pay failed. errorcode = 3. error message = 支付失败\"}", last(env, "OnPay"));
    }
}
