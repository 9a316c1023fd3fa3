/*
 * Walks the personal-data download flow for a phone-logged-in player. Empty and malformed
 * addresses are rejected, a confirm step shows the address, and a mailed code must be entered.
 * After the data is mailed, a second request for another address shows the first address. The
 * backend's outbox for MAIL supplies the code, and its /fs/service log records the order of
 * requests.
 */
package com.netease.npsdk.sh.profile.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class PrivacyManagerActivityTest {
    private static final String MAIL = "player@example.com";
    /**
     * This is MAIL in full-width characters, as the confirm text shows it. The plain form appears
     * in the email field and in the sent message.
     */
    private static final String SHOWN_MAIL = "ｐｌａｙｅｒ＠ｅｘａｍｐｌｅ．ｃｏｍ";

    @Test
    public void personalDataIsMailedAfterTheMailedCodeAndNotSentTwice() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.phoneLogin("13800000006", "110101199003071234");
        env.awaitLogin();
        env.openUserCentre();
        env.clickText("隐私管理");
        env.click("download");

        env.click("confirm");
        // Confirming with an empty field gives the tip 请输入邮箱地址 (enter an e-mail address).
        assertEquals("请输入邮箱地址", env.text("error_tip"));
        env.type("ed_email", "player@example");
        env.click("confirm");
        env.until(() -> "e-mail address is not valid".equals(env.text("error_tip")));
        assertEquals("e-mail address is not valid", env.text("error_tip"));

        env.type("ed_email", MAIL);
        env.click("confirm");
        env.until(() -> env.view("content") != null && env.text("content").contains(SHOWN_MAIL));
        assertTrue(env.text("content").contains(SHOWN_MAIL));
        env.click("confirm"); // send the code
        env.until(() -> env.view("email") != null && MAIL.equals(env.text("email")));
        assertEquals(MAIL, env.text("email"));
        // A code of 000000 is taken as wrong or expired, and the flow stays on the code step.
        env.type("ed_code", "000000");
        env.click("confirm");
        env.until(() -> "code is wrong or expired".equals(env.text("error_tip")));
        assertEquals("code is wrong or expired", env.text("error_tip"));
        List<String> mails = env.backend.outbox(MAIL);
        // The newest mail in MAIL's outbox holds the code. Stripping every non-digit keeps just
        // the code, so a mail reading "code 123456" gives 123456.
        env.type("ed_code", mails.get(mails.size() - 1).replaceAll("\\D", ""));
        env.click("confirm");
        String sent = " [个人信息下载, 个人信息已发送至邮箱 player@example.com，请注意查收]";
        env.until(() -> sent.equals(Screens.texts(env.screens.top().getWindow().getDecorView())));
        assertEquals(sent, Screens.texts(env.screens.top().getWindow().getDecorView()));
        // Index 0 of the outbox is the code mail and index 1 is the data mail that followed it.
        assertTrue(env.backend.outbox(MAIL).get(1).startsWith("account data of user"));
        // Once the data is sent, the confirm-send fragment is no longer attached to the top
        // screen.
        assertNull(env.screens.top().getFragmentManager().findFragmentByTag(ConfirmSendFragment.class.getName()));

        // A second request is refused with the address the data went to.
        env.screens.top().finish();
        env.clickText("隐私管理");
        env.click("download");
        env.type("ed_email", "other@example.com");
        env.click("confirm");
        // Although a different address was typed, the confirm text names the address the data
        // already went to.
        env.until(() -> env.view("content") != null && env.text("content").contains(SHOWN_MAIL));
        assertTrue(env.text("content").contains(SHOWN_MAIL));
        // The request log must end with exactly this order of request types, covering the end of
        // the first download and the second request.
        assertTrue(env.backend.received("/fs/service").toString()
                .endsWith("0x013c, 0x013c, 0x013e, 0x014a, 0x014a, 0x013a, 0x013c]"));
    }
}
