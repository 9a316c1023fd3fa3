/*
 * With pay turned off in the post-login config, checks what the SDK's own pay call does. The
 * configured prompt is shown, "ok" opens the download page in an external view and sends no
 * result, and "close" reports a cancel. Results are collected in a list through
 * TestEnv.payResults, so its size shows whether a callback came.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class NeTapTapFragmentTest {
    @Test
    public void payWhereThisBuildCannotPayPointsToTheDownloadAndCloseCancels() throws Exception {
        TestEnv env = TestEnv.start();
        // status 1 blocks pay after login, and prompt is the text the blocking dialog shows.
        env.backend.config().postLogin.getJSONObject("pay").put("status", 1).put("prompt", "请下载官方版本充值");
        env.init();
        env.phoneLogin("13800138005", "110101198805051234");
        env.awaitLogin();

        // The inner SDK's pay, as a Java game calls it (the game's order server refuses first
        // when pay is off, so a Unity game's pay ends there).
        final List<String> results = new ArrayList<>();
        NPPayInfo info = new NPPayInfo();
        info.setProductName("60 元宝");
        info.setMoney(600);
        info.setOrderId("1001");
        NPSDKHelper.pay(env.game, info, TestEnv.payResults(results));
        assertEquals("请下载官方版本充值", env.text("content"));
        // "ok" opens the download page but leaves the dialog up; results stays empty, so "close"
        // still has a dialog to act on.
        env.view("ok").performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString(), download.getDataString().endsWith("/pages/download"));
        assertEquals(0, results.size());

        env.click("close");
        env.until(() -> !results.isEmpty());
        // Code 2 with "pay canceled." is the only result sent, so the list holds exactly one
        // entry.
        assertEquals("[2 pay canceled.]", results.toString());
    }
}
