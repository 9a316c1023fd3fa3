/*
 * Drives a guest through the bind-account screen that the game opens with the BindAccount common
 * API. A WeChat bind that the account server rejects must leave the screen open, while finishing
 * the phone web page must report bind_success to the game and close the screen. TestEnv supplies
 * the backend, the login steps and the waits. The phone page's result is handed back to the bind
 * screen through Robolectric's shadow.
 */
package com.netease.npsdk.sh.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.netease.npsdk.sh.login.BoltrendJSAPI;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class NeBindAccountActivityTest {

    @Test
    public void gameAsksAGuestToBindWeChatIsRefusedAndThePhonePageBindsIt() throws Exception {
        TestEnv env = TestEnv.start();
        env.offerGuestLogin();
        env.init();
        env.guestLogin();
        // After the guest login, the game hears of it with logintype 5. The bind flow below starts
        // from this guest account.
        assertTrue(env.awaitLogin().contains("\"logintype\":\"5\""));

        NEUnityAdapter.callCommonApi(env.game, "BindAccount", "{}", "GameManager", "OnCommonApi");
        Activity bind = env.awaitActivity(NeBindAccountActivity.class);
        // The bind list loads asynchronously, so the test waits for the WeChat row before it reads
        // any rows.
        env.until(() -> Screens.texts(env.await("bind_list")).contains("微信"));
        assertTrue(env.backend.received("/fs/service").contains("0x0090"));
        // Screens.texts flattens every text under the root view, so the expected string runs from
        // the header through each bind type and its state, in screen order, with the helper's
        // leading space.
        assertEquals(" [绑定账号, 手机号, 未绑定, 邮箱, 未绑定, 微信, 未绑定]", Screens.texts(env.view("bind_list").getRootView()));

        // WeChat: the authorization request goes to WeChat; its answer, as the game's WeChat entry
        // hands it on, is sent to the account server, which cannot verify it.
        env.tap(TestEnv.view(TestEnv.row(env.await("bind_list"), "微信"), "item"));
        // Tapping the row sets WeiXinLogin's request state to bind. The broadcast then delivers
        // WeChat's reply the way the game's entry hands it on: WX_BIND_SUCCESS with the code as
        // credential, limited to this package.
        assertEquals(WeiXinLogin.STATE_BIND, WeiXinLogin.currentReqState);
        bind.sendBroadcast(new Intent(IUtils.transName("WX_BIND_SUCCESS")).setPackage(bind.getPackageName())
                .putExtra("credential", "wechat-code"));
        env.until(() -> "WeChat authorization cannot be verified".equals(TestEnv.toast()));
        // The code reaches /user/bindArchive as dynamicAuthCode with channel 7 and platform 2. The
        // refusal comes back as a toast, and the bind screen must not finish.
        assertEquals("[{\"dynamicAuthCode\":\"wechat-code\",\"channel\":7,\"platform\":2}]",
                env.backend.received("/user/bindArchive").toString());
        assertEquals("WeChat authorization cannot be verified", TestEnv.toast());
        assertFalse(bind.isFinishing());

        // Phone: the bind page, once its form is done, reports the bind and closes with result 30.
        env.tap(TestEnv.view(TestEnv.row(env.await("bind_list"), "手机号"), "item"));
        Activity page = env.awaitActivity(NeWebViewActivity.class);
        WebView web = (WebView) env.await("nusdk_webview");
        // The phone page loads with the query type=mobile, bind=1 and template=3. The URL is the
        // failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("?type=mobile&bind=1&template=3"));
        ((BoltrendJSAPI) shadowOf(web).getJavascriptInterface("BoltrendJSAPI")).bindAccountComplete("{}");
        assertEquals(30, shadowOf(page).getResultCode());
        // The page's result code 30 and intent are delivered to the bind screen by hand. Without
        // this the bind screen never sees the result, and the success message below is not
        // awaited.
        shadowOf(bind).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        String bound = "GameManager.OnCommonApi: {\"result\":\"0\",\"customParams\":\"bind_success\"}";
        // Waits for both the success message and the screen finishing, since they need not happen
        // together.
        env.until(() -> env.unityMessages().contains(bound) && bind.isFinishing());
        assertTrue(env.unityMessages().contains(bound));
        assertTrue(bind.isFinishing());
    }
}
