package com.netease.nusdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.usercenter.ResourceUtils;
import com.netease.testing.TestEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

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
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        NEUnityAdapter.setLoginListener(env.game, "GameManager", "OnLogin");
        env.settle(2000);
        NEUnityAdapter.login(env.game, "{}");
        env.settle(1000);
        view(env, "close").performClick();
        env.settle(200);
        assertEquals("GameManager.OnLogin: {\"result\":\"1\",\"customParams\":\"\"}", last(env));

        JSONObject user = phoneLogin(env, "13800000001").getJSONObject("userinfo");
        assertEquals("0", new JSONObject(last(env).substring("GameManager.OnLogin: ".length())).getString("result"));
        assertEquals("138****0001", user.getString("maskaccount"));
        assertEquals("CN", user.getString("country"));
        assertEquals("1", user.getString("realnameresult"));
        assertEquals("1", user.getString("logintype"));
        assertFalse(user.getString("token").isEmpty());
        assertFalse(NEUnityAdapter.getData(env.game, "userTicket", "").isEmpty());

        // only guest and WeChat accounts may bind
        NEUnityAdapter.callCommonApi(env.game, "BindAccount", "{}", "GameManager", "OnCommonApi");
        env.settle(500);
        assertEquals("GameManager.OnCommonApi: {\"result\":\"1\",\"customParams\":\"unable_to_bind\"}", last(env));

        NEUnityAdapter.logout(env.game, "{}");
        env.settle(1500);
        assertEquals("GameManager.OnLogin: {\"result\":\"2\",\"customParams\":\"\"}", last(env));
    }

    /**
     * Logs in from the game's login call as a player does: phone number, the SMS code from the
     * backend's outbox, then an adult's real-name record. Returns the game's OnLogin JSON.
     */
    public static JSONObject phoneLogin(TestEnv env, String phone) throws Exception {
        NEUnityAdapter.login(env.game, "{}");
        env.settle(1000);
        ((EditText) view(env, "moble_number")).setText(phone);
        view(env, "next").performClick();
        env.settle(1000);
        List<String> sms = env.backend.outbox(phone);
        ((EditText) view(env, "ed_code")).setText(sms.get(sms.size() - 1).replaceAll("\\D", ""));
        view(env, "next").performClick();
        env.settle(1500);
        ((EditText) view(env, "ed_real_name")).setText("张三");
        ((EditText) view(env, "ed_real_number")).setText("110101199001011237");
        view(env, "upload").performClick();
        env.settle(1000);
        view(env, "btn_agree").performClick();
        env.settle(3000);
        String login = last(env);
        assertTrue(login, login.startsWith("GameManager.OnLogin: "));
        return new JSONObject(login.substring("GameManager.OnLogin: ".length()));
    }

    /** The view of that resource name on the topmost showing dialog, or on the top screen. */
    public static View view(TestEnv env, String name) {
        int id = ResourceUtils.getResourceId(env.game, name);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        return env.screens.top().findViewById(id);
    }

    static String last(TestEnv env) {
        List<String> l = env.unityMessages();
        return l.isEmpty() ? "" : l.get(l.size() - 1);
    }
}
