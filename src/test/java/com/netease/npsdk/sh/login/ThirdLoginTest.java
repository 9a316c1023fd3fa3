/*
 * Configures a third-party-first login screen whose type list starts with WeChat, and checks that
 * only WeChat is drawn in the large area. Tapping it puts WeiXinLogin in its login request state;
 * since no reply comes, the screen stays and no login callback is sent.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ThirdLoginTest {
    @Test
    public void thirdPartyListDrawsWeChatFirstAndItsRequestGetsNoAnswerWithoutWeChat() throws Exception {
        TestEnv env = TestEnv.start();
        // uiType 1 selects NeThirdLoginFragment; type 7 is listed first so that it fills the large
        // area.
        env.backend.config().preLogin.getJSONObject("login").put("uiType", 1)
                .put("types", new org.json.JSONArray(
                        "[{\"type\":7,\"name\":\"WeChat\"},{\"type\":1,\"name\":\"phone\"},{\"type\":5,\"name\":\"guest\"}]"));
        env.init();
        env.login();

        NeThirdLoginFragment third = env.await(NeThirdLoginFragment.class);
        ViewGroup big = (ViewGroup) TestEnv.view(third, "login_types_third");
        // Only the first type is drawn large; the text render begins with a space.
        assertEquals(" [微信登录]", Screens.texts(big));
        env.tap(big.getChildAt(0));
        assertEquals(WeiXinLogin.STATE_LOGIN, WeiXinLogin.currentReqState);
        assertNotNull(env.shown(NeThirdLoginFragment.class));
        // Without a reply to the request no login callback is sent.
        assertTrue(env.logins(), env.logins().isEmpty());
    }
}
