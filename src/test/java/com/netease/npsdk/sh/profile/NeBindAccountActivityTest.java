package com.netease.npsdk.sh.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.npsdk.sh.Player;
import com.netease.npsdk.sh.login.BoltrendJSAPI;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class NeBindAccountActivityTest {

    /** Taps the row of the bind list whose label is this text. */
    private static void tapRow(Player player, String label) {
        ViewGroup list = (ViewGroup) player.view("bind_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screens.texts(row).contains(label)) {
                row.findViewById(ResourceUtils.getResourceId(row.getContext(), "item")).performClick();
            }
        }
    }

    @Test
    public void gameAsksAGuestToBindWeChatIsRefusedAndThePhonePageBindsIt() throws Exception {
        TestEnv env = TestEnv.start();
        JSONArray types = new JSONArray();
        types.put(new JSONObject().put("type", 1).put("name", "phone"));
        types.put(new JSONObject().put("type", 5).put("name", "guest"));
        env.backend.config().preLogin.getJSONObject("login").put("types", types);
        Player player = new Player(env);
        player.init();
        NEUnityAdapter.login(env.game, "{}");
        ((ViewGroup) player.await("login_types")).getChildAt(1).performClick();
        player.type("ed_real_name", "张三");
        player.type("ed_real_number", "110101199003071234");
        player.click("upload");
        player.click("btn_agree");
        player.click("close"); // the tip to bind the guest account
        assertTrue(player.awaitLogin().contains("\"logintype\":\"5\""));

        NEUnityAdapter.callCommonApi(env.game, "BindAccount", "{}", "GameManager", "OnCommonApi");
        env.settle(1500);
        Activity bind = player.top();
        assertTrue(bind instanceof NeBindAccountActivity);
        assertTrue(env.backend.received("/fs/service").contains("0x0090"));
        assertEquals(" [绑定账号, 手机号, 未绑定, 邮箱, 未绑定, 微信, 未绑定]", Screens.texts(player.view("bind_list").getRootView()));

        // WeChat: the authorization request goes to WeChat; its answer, as the game's WeChat entry
        // hands it on, is sent to the account server, which cannot verify it.
        tapRow(player, "微信");
        assertEquals(WeiXinLogin.STATE_BIND, WeiXinLogin.currentReqState);
        bind.sendBroadcast(new Intent(IUtils.transName("WX_BIND_SUCCESS")).setPackage(bind.getPackageName())
                .putExtra("credential", "wechat-code"));
        env.settle(1500);
        assertEquals("[{\"dynamicAuthCode\":\"wechat-code\",\"channel\":7,\"platform\":2}]",
                env.backend.received("/user/bindArchive").toString());
        assertEquals("WeChat authorization cannot be verified", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());

        // Phone: the bind page, once its form is done, reports the bind and closes with result 30.
        tapRow(player, "手机号");
        env.settle(1500);
        Activity page = player.top();
        WebView web = (WebView) player.view("nusdk_webview");
        assertTrue(page instanceof NeWebViewActivity);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("?type=mobile&bind=1&template=3"));
        ((BoltrendJSAPI) shadowOf(web).getJavascriptInterface("BoltrendJSAPI")).bindAccountComplete("{}");
        assertEquals(30, shadowOf(page).getResultCode());
        shadowOf(bind).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        env.settle(600);
        assertTrue(env.unityMessages().contains("GameManager.OnCommonApi: {\"result\":\"0\",\"customParams\":\"bind_success\"}"));
        assertTrue(bind.isFinishing());
    }
}
