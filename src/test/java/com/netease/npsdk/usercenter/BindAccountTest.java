package com.netease.npsdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.netease.npsdk.sh.pay.PaySteps;
import com.netease.npsdk.sh.profile.NeBindAccountActivity;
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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class BindAccountTest {
    private static final String FAILED = "{\"result\":\"1\",\"customParams\":\"bind_failure\"}";

    private static long binds(TestEnv env) {
        return env.unityMessages().stream().filter(m -> m.startsWith("GameManager.OnCommonApi: ")).count();
    }

    private static void bind(TestEnv env) {
        NEUnityAdapter.callCommonApi(env.game, "BindAccount", "{}", "GameManager", "OnCommonApi");
        env.settle(1500);
    }

    @Test
    public void aGuestGetsTheBindScreenAndLeavingItFailsTheGamesBind() throws Exception {
        TestEnv env = TestEnv.start();
        JSONArray types = new JSONArray();
        types.put(new JSONObject().put("type", 1).put("name", "phone"));
        types.put(new JSONObject().put("type", 5).put("name", "guest"));
        env.backend.config().preLogin.getJSONObject("login").put("types", types);
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        NEUnityAdapter.setLoginListener(env.game, "GameManager", "OnLogin");
        env.settle(1500);
        bind(env);
        assertEquals(FAILED, PaySteps.last(env, "OnCommonApi"));

        NEUnityAdapter.login(env.game, "{}");
        PaySteps.until(env, 5000, () -> PaySteps.screen(env, "NeLoginFragment") != null);
        ((ViewGroup) PaySteps.view(env, "NeLoginFragment", "login_types")).getChildAt(1).performClick();
        PaySteps.until(env, 5000, () -> PaySteps.screen(env, "NeRealNameAuthFragment") != null);
        PaySteps.type(env, "NeRealNameAuthFragment", "ed_real_name", "张三");
        PaySteps.type(env, "NeRealNameAuthFragment", "ed_real_number", PaySteps.ADULT_ID);
        PaySteps.click(env, "NeRealNameAuthFragment", "upload");
        PaySteps.until(env, 5000, () -> PaySteps.screen(env, "NeRealNameAuthSureFragment") != null);
        PaySteps.click(env, "NeRealNameAuthSureFragment", "btn_agree");
        PaySteps.until(env, 5000, () -> PaySteps.screen(env, "NeLoginVisitorBindFragment") != null);
        PaySteps.click(env, "NeLoginVisitorBindFragment", "close");
        assertTrue(PaySteps.last(env, "OnLogin"), PaySteps.last(env, "OnLogin").contains("\"logintype\":\"5\""));

        bind(env);
        Activity screen = env.screens.top();
        assertTrue(env.screens.describe(), screen instanceof NeBindAccountActivity);
        assertTrue(env.backend.received("/fs/service").containsAll(Arrays.asList("0x0092", "0x0090")));
        String rows = Screens.texts(screen.findViewById(ResourceUtils.getResourceId(screen, "bind_list")));
        assertTrue(rows, rows.contains(PaySteps.string(env, "ne_sh_bind_type_phone"))
                && rows.contains(PaySteps.string(env, "ne_sh_bind_state_unbind")));
        assertEquals(1, binds(env));

        screen.findViewById(ResourceUtils.getResourceId(screen, "back")).performClick();
        env.settle(600);
        assertTrue(screen.isFinishing());
        assertEquals(FAILED, PaySteps.last(env, "OnCommonApi"));
        assertEquals(2, binds(env));
    }
}
