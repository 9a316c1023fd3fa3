/*
 * Turns on the agreement and notice pop-ups in the backend's config and checks the order they
 * impose. At init the agreement comes first, then the notice web page, and only then the init
 * result. At login the agreement box must be ticked, and a later login asks for a newer agreement
 * version from the post-login config.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class AgreementAndNoticeTest {
    /** How many init results reached the game. */
    private static int inits(TestEnv env) {
        // Counts only exact success results, so other OnInit messages do not change the number.
        return java.util.Collections.frequency(env.messages("OnInit"), "{\"tag\":\"success\",\"value\":\"\",\"customParams\":\"\"}");
    }

    @Test
    public void agreementAndAnnouncementPopUpAtInitAndAChangedAgreementAtLogin() throws Exception {
        TestEnv env = TestEnv.start();
        JSONObject pre = env.backend.config().preLogin;
        pre.put("protocolPopUpEnable", 1);
        pre.getJSONObject("agreement").put("flag", 1);
        pre.getJSONObject("notice").put("flag", 1).put("type", 2);
        env.backend.config().postLogin.put("protocolPopUpEnable", 1);
        // Version 2 is only in the post-login config, so it takes effect after the first login.
        env.backend.config().postLogin.getJSONObject("agreement").put("flag", 1).put("version", 2);
        env.init();
        // The inner SDK's init result waits for the agreement.
        int before = inits(env);

        // Refusing asks again; "confirm" goes back to the agreement.
        env.click("btn_cancle");
        assertEquals(ResourceUtils.getString(env.game, "ne_sh_agreement_revoke_refuse_content"), env.text("content"));
        env.click("confirm");
        env.until(() -> env.view("content") == null);
        assertNull(env.view("content"));
        // Going back to the agreement must not let the init result through.
        assertEquals(before, inits(env));
        env.click("btn_agree");

        WebView notice = (WebView) env.await("web");
        assertTrue(shadowOf(notice).getLastLoadedUrl().endsWith("/pages/notice"));
        env.click("close");
        // Closing the notice is what releases the held init result, making one more than before.
        env.until(() -> inits(env) == before + 1);
        assertEquals(before + 1, inits(env));

        // The login screen wants the agreement box ticked.
        env.login();
        env.type("moble_number", "13800138004");
        env.click("next");
        // Next is refused with this toast until check_protocol is ticked.
        assertEquals(ResourceUtils.getString(env.game, "toastmsg_please_agree_to_the_service_agreement"), TestEnv.toast());
        ((CheckBox) env.await("check_protocol")).setChecked(true);
        env.smsLogin("13800138004");
        env.realName("赵六", "110101198806061234");
        env.awaitLogin();
        assertTrue(env.logins().startsWith("{\"result\":\"0\""));

        // The post-login config names a newer agreement: the next login asks for it first.
        env.login();
        env.click("btn_agree");
        env.awaitLogin();
        // The second login completes only after agreeing again, which adds the second line.
        assertEquals(2, env.logins().split("\n").length);
    }
}
