/*
 * Checks SMS login in three steps. First, a code is requested and the screen is closed before the
 * reply comes, and the flow must carry on. Then a ten-digit number is refused locally, a wrong
 * code fails with a failure callback, and the code read from the backend's SMS outbox logs in
 * after the real-name step.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.FragmentManager;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class SmsLoginTest {
    @Test
    public void phoneAndSmsCodeLogsInAfterAShortNumberAndAWrongCode() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.login();

        NeLoginFragment closed = env.await(NeLoginFragment.class);
        env.type(closed, "moble_number", "13800138001");
        // performClick sends the code request at once, without the help env.click gives.
        TestEnv.view(closed, "next").performClick();
        FragmentManager manager = closed.getFragmentManager();
        closed.dismissAllowingStateLoss(); // the player leaves before the code's reply comes
        // Runs the dismiss now so the fragment is already gone when the code reply arrives.
        manager.executePendingTransactions();
        env.until(() -> !env.backend.outbox("13800138001").isEmpty());
        // The extra 300 ms lets the reply's handling run against the dismissed fragment before
        // login starts again.
        env.settle(300);
        env.login();

        NeLoginFragment phone = env.await(NeLoginFragment.class);
        // Ten digits fail the local number check: a toast, and nothing reaches this number's
        // outbox.
        env.type(phone, "moble_number", "1380013800");
        env.click(phone, "next");
        assertEquals(ResourceUtils.getString(env.game, "toastmsg_phoneno_wrong"), TestEnv.toast());
        assertTrue(env.backend.outbox("1380013800").isEmpty());

        env.type(phone, "moble_number", "13800138000");
        env.click(phone, "next");
        VerifyCodeFragment verify = env.await(VerifyCodeFragment.class);
        List<String> sms = env.backend.outbox("13800138000");
        // The code is every digit in the latest SMS, found by deleting all non-digits.
        String code = sms.get(sms.size() - 1).replaceAll("\\D", "");

        // The wrong code must differ from the real one: if the real code is "000000", "111111" is
        // typed, otherwise "000000".
        env.type(verify, "ed_code", code.equals("000000") ? "111111" : "000000");
        env.click(verify, "next");
        env.until(() -> !env.logins().isEmpty());
        assertTrue(env.logins(), env.logins().startsWith("{\"result\":\"1\""));

        // The verify screen stays after the failure, so the right code is typed on the same
        // fragment.
        env.type(verify, "ed_code", code);
        env.click(verify, "next");
        env.realName("张三", TestEnv.ADULT_ID);
        env.until(() -> env.logins().contains("{\"result\":\"0\""));
        assertTrue(env.logins(), env.logins().contains("{\"result\":\"0\""));
    }
}
