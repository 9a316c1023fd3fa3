package com.netease.npsdk.sh.profile.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.Player;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import com.netease.nusdk.example.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class PrivacyManagerActivityTest {
    private static final String MAIL = "player@example.com";

    @Test
    public void personalDataIsMailedAfterTheMailedCodeAndNotSentTwice() throws Exception {
        TestEnv env = TestEnv.start();
        Player player = new Player(env);
        player.init();
        player.login("13800000006", "110101199003071234");
        player.awaitLogin();
        NPSDKHelper.showUserCenter(env.game);
        env.settle(1500);
        player.clickText("隐私管理");
        player.click("download");

        player.click("confirm");
        assertEquals("请输入邮箱地址", player.text("error_tip"));
        player.type("ed_email", "player@example");
        player.click("confirm");
        assertEquals("e-mail address is not valid", player.text("error_tip"));

        player.type("ed_email", MAIL);
        player.click("confirm");
        assertTrue(player.text("content").contains("ｐｌａｙｅｒ＠ｅｘａｍｐｌｅ．ｃｏｍ"));
        player.click("confirm"); // send the code
        assertEquals(MAIL, player.text("email"));
        player.type("ed_code", "000000");
        player.click("confirm");
        assertEquals("code is wrong or expired", player.text("error_tip"));
        List<String> mails = env.backend.outbox(MAIL);
        player.type("ed_code", mails.get(mails.size() - 1).replaceAll("\\D", ""));
        player.click("confirm");
        assertEquals(" [个人信息下载, 个人信息已发送至邮箱 player@example.com，请注意查收]",
                Screens.texts(player.top().getWindow().getDecorView()));
        assertTrue(env.backend.outbox(MAIL).get(1).startsWith("account data of user"));
        assertNull(player.top().getFragmentManager().findFragmentByTag(ConfirmSendFragment.class.getName()));

        // A second request is refused with the address the data went to.
        player.top().finish();
        player.clickText("隐私管理");
        player.click("download");
        player.type("ed_email", "other@example.com");
        player.click("confirm");
        assertTrue(player.text("content").contains("ｐｌａｙｅｒ＠ｅｘａｍｐｌｅ．ｃｏｍ"));
        assertTrue(env.backend.received("/fs/service").toString()
                .endsWith("0x013c, 0x013c, 0x013e, 0x014a, 0x014a, 0x013a, 0x013c]"));
    }
}
