package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class SmsLoginTest {
    @Test
    public void phoneAndSmsCodeLogsInAfterAShortNumberAndAWrongCode() throws Exception {
        TestEnv env = TestEnv.start();
        Player p = new Player(env);
        p.init();
        p.login();

        NeLoginFragment phone = p.shown(NeLoginFragment.class);
        assertNotNull(env.screens.describe(), phone);
        p.type(phone, "moble_number", "1380013800");
        p.click(phone, "next");
        assertEquals(ResourceUtils.getString(env.game, "toastmsg_phoneno_wrong"), ShadowToast.getTextOfLatestToast());
        assertTrue(env.backend.outbox("1380013800").isEmpty());

        p.type(phone, "moble_number", "13800138000");
        p.click(phone, "next");
        VerifyCodeFragment verify = p.shown(VerifyCodeFragment.class);
        assertNotNull(env.screens.describe(), verify);
        List<String> sms = env.backend.outbox("13800138000");
        String code = sms.get(sms.size() - 1).replaceAll("\\D", "");

        p.type(verify, "ed_code", code.equals("000000") ? "111111" : "000000");
        p.click(verify, "next");
        assertTrue(p.logins(), p.logins().startsWith("{\"result\":\"1\""));

        p.type(verify, "ed_code", code);
        p.click(verify, "next");
        p.realName();
        assertTrue(p.logins(), p.logins().contains("{\"result\":\"0\""));
    }
}
