package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class AgreementAndNoticeTest {
    /** How many init results reached the game. */
    private static int inits(TestEnv env) {
        int n = 0;
        for (String m : env.unityMessages()) {
            n += m.equals("GameManager.OnInit: {\"tag\":\"success\",\"value\":\"\",\"customParams\":\"\"}") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void agreementAndAnnouncementPopUpAtInitAndAChangedAgreementAtLogin() throws Exception {
        TestEnv env = TestEnv.start();
        JSONObject pre = env.backend.config().preLogin;
        pre.put("protocolPopUpEnable", 1);
        pre.getJSONObject("agreement").put("flag", 1);
        pre.getJSONObject("notice").put("flag", 1).put("type", 2);
        env.backend.config().postLogin.put("protocolPopUpEnable", 1);
        env.backend.config().postLogin.getJSONObject("agreement").put("flag", 1).put("version", 2);
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        NEUnityAdapter.setLoginListener(env.game, "GameManager", "OnLogin");
        env.settle(1500);
        // The app config's init result arrives; the inner SDK's waits for the agreement.
        int before = inits(env);

        // Refusing asks again; "confirm" goes back to the agreement.
        LoginSteps.click(env, "btn_cancle");
        assertEquals(ResourceUtils.getString(env.game, "ne_sh_agreement_revoke_refuse_content"),
                ((TextView) LoginSteps.view(env, "content")).getText().toString());
        LoginSteps.click(env, "confirm");
        assertNull(LoginSteps.view(env, "content"));
        assertEquals(before, inits(env));
        LoginSteps.click(env, "btn_agree");

        WebView notice = (WebView) LoginSteps.view(env, "web");
        assertTrue(shadowOf(notice).getLastLoadedUrl().endsWith("/pages/notice"));
        LoginSteps.click(env, "close");
        assertEquals(before + 1, inits(env));

        // The login screen wants the agreement box ticked.
        NEUnityAdapter.login(env.game, "{}");
        env.settle(1500);
        LoginSteps.type(env, "moble_number", "13800138004");
        LoginSteps.click(env, "next");
        assertEquals(ResourceUtils.getString(env.game, "toastmsg_please_agree_to_the_service_agreement"),
                ShadowToast.getTextOfLatestToast());
        ((CheckBox) LoginSteps.view(env, "check_protocol")).setChecked(true);
        LoginSteps.smsLogin(env, "13800138004");
        LoginSteps.realName(env, "赵六", "110101198806061234");
        assertTrue(LoginSteps.logins(env).startsWith("{\"result\":\"0\""));

        // The post-login config names a newer agreement: the next login asks for it first.
        NEUnityAdapter.login(env.game, "{}");
        env.settle(1500);
        assertNotNull(LoginSteps.view(env, "btn_agree"));
        LoginSteps.click(env, "btn_agree");
        env.settle(1500);
        assertEquals(2, LoginSteps.logins(env).split("\n").length);
    }
}
