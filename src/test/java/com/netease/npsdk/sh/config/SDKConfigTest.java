/*
 * Checks what two configs set: the pre-login config loaded at init and the post-login config
 * loaded after a phone login. Together they set the region, the login and pay type lists, the user
 * center menus and WXfg.APPID. Before init, the helper edits the backend's config so that each
 * list carries a known param and one type the SDK has no channel for.
 */
package com.netease.npsdk.sh.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.bean.PayType;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class SDKConfigTest {

    /** Sets the param of the entry of this type, and adds an entry of a type the SDK has no channel for. */
    private static void types(JSONArray types, int type, String param, int unknown) throws Exception {
        // Every entry with a matching type gets the param; if none matches, the list is unchanged
        // apart from the added entry.
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getInt("type") == type) {
                types.getJSONObject(i).put("param", param);
            }
        }
        types.put(new JSONObject().put("type", unknown).put("name", "other").put("icon", "").put("param", "{}"));
    }

    @Test
    public void preLoginConfigAtInitAndPostLoginConfigAtLoginSetRegionTypesAndPay() throws Exception {
        TestEnv env = TestEnv.start();
        // Type 42 is appended here and type 99 below; the later list checks show that both are
        // dropped.
        types(env.backend.config().preLogin.getJSONObject("login").getJSONArray("types"), 7, "{\"appId\":\"wx-login\"}", 42);
        types(env.backend.config().postLogin.getJSONObject("pay").getJSONArray("types"), 5, "{\"appId\":\"wx-pay\"}", 99);

        env.init();
        assertEquals("CN", SDKConfig.instance().getGlobalRegion());
        assertEquals("CN", AccountUtil.getRegion(env.game));
        List<Integer> loginTypes = new ArrayList<>();
        for (LoginType t : SDKConfig.getRegionConfig().getLoginTypes()) {
            loginTypes.add(t.getType());
        }
        assertEquals("[1, 2, 3, 5, 7, 11]", loginTypes.toString());
        // APPID comes from the param of login type 7 at init, and the param of pay type 5
        // overwrites it after login.
        assertEquals("wx-login", WXfg.APPID);
        assertEquals(15, SDKConfig.getUserCenter().getMenus().size());

        env.phoneLogin("13800000003", "110101199003071234");
        assertTrue(env.awaitLogin().contains("{\"result\":\"0\""));
        // The pay type list is checked only after this request shows that the post-login config
        // was fetched.
        assertTrue(env.backend.received("/fs/service").contains("0x0147"));
        List<Integer> payTypes = new ArrayList<>();
        for (PayType t : SDKConfig.getRegionConfig().getPayTypes()) {
            payTypes.add(t.getType());
        }
        assertEquals("[2, 5, 17, 18]", payTypes.toString());
        assertTrue(SDKConfig.getLocalConfig().isCanPay());
        assertEquals("wx-pay", WXfg.APPID);
        assertTrue(SDKConfig.antiAddictionOpen());
    }
}
