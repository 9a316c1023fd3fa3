package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class VisitorLoginTest {
    @Test
    public void visitorRowLogsInAGuestAndTheBindTipLeadsOnToTheGame() throws Exception {
        TestEnv env = TestEnv.start();
        JSONArray types = new JSONArray();
        types.put(new JSONObject().put("type", 1).put("name", "phone"));
        types.put(new JSONObject().put("type", 5).put("name", "guest"));
        env.backend.config().preLogin.getJSONObject("login").put("types", types);
        Player p = new Player(env);
        p.init();
        p.login();

        NeLoginFragment phone = p.shown(NeLoginFragment.class);
        ViewGroup row = (ViewGroup) Player.view(phone, "login_types");
        row.getChildAt(1).performClick();
        env.settle(1500);
        p.realName();

        NeLoginVisitorBindFragment tip = p.shown(NeLoginVisitorBindFragment.class);
        assertNotNull(env.screens.describe(), tip);
        assertTrue(p.logins(), p.logins().isEmpty());
        p.click(tip, "close");
        assertTrue(p.logins(), p.logins().startsWith("{\"result\":\"0\""));
        assertTrue(p.logins(), p.logins().contains("\"logintype\":\"5\""));
    }
}
