/*
 * Runs login through TestEnv's screens and checks each OnLogin payload the game receives. Closing
 * the login screen gives result 1, a phone login gives 0 with user info, and a logout gives 2. A
 * bind attempt made between login and logout is refused for this phone account.
 */
package com.netease.nusdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Login results reaching the game through NEUnityAdapter.setLoginListener: a closed login screen,
 * a phone and SMS-code login as a player does it (with the real-name form the backend asks for),
 * and logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class UnityLoginTest {
    @Test
    public void loginResultsAndLogoutReachTheGame() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.login();
        env.click("close");
        env.awaitLogin();
        // Closing the screen counts as a failed login, result 1.
        assertEquals("GameManager.OnLogin: {\"result\":\"1\",\"customParams\":\"\"}", env.lastMessage());

        env.phoneLogin("13800000001", "110101199001011237");
        // awaitLogin returns the login payload as JSON, and the user fields sit under userinfo.
        JSONObject user = new JSONObject(env.awaitLogin()).getJSONObject("userinfo");
        assertEquals("0", new JSONObject(env.lastMessage().substring("GameManager.OnLogin: ".length())).getString("result"));
        assertEquals("138****0001", user.getString("maskaccount"));
        assertEquals("CN", user.getString("country"));
        assertEquals("1", user.getString("realnameresult"));
        assertEquals("1", user.getString("logintype"));
        assertFalse(user.getString("token").isEmpty());
        // A successful login also makes a user ticket available through getData.
        assertFalse(NEUnityAdapter.getData(env.game, "userTicket", "").isEmpty());

        // only guest and WeChat accounts may bind
        NEUnityAdapter.callCommonApi(env.game, "BindAccount", "{}", "GameManager", "OnCommonApi");
        // last returns the newest payload for that method and stays empty until one arrives.
        env.until(() -> !env.last("OnCommonApi").isEmpty());
        assertEquals("GameManager.OnCommonApi: {\"result\":\"1\",\"customParams\":\"unable_to_bind\"}", env.lastMessage());

        NEUnityAdapter.logout(env.game, "{}");
        // Logout answers through the login callback with result 2.
        env.until(() -> env.last("OnLogin").startsWith("{\"result\":\"2\""));
        assertEquals("GameManager.OnLogin: {\"result\":\"2\",\"customParams\":\"\"}", env.lastMessage());
    }
}
