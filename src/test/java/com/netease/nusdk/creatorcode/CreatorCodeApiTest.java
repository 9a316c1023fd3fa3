/*
 * Drives the creator code feature after a phone login, first through its screen and then through
 * callCommonApi. On the screen the submit button changes meaning: it submits a code while none is
 * supported, and once one is, it asks to stop supporting it. Each step waits for a toast or a
 * backend request, since the screen talks to the backend asynchronously. The API calls run in
 * sequence on the same account, so each answer depends on the ones before it.
 */
package com.netease.nusdk.creatorcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.usercenter.ResourceUtils;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Creator code after a login: the screen the game opens (query 0x213 on open, submit 0x211, stop
 * supporting = submit ""), an invalid code, and the same requests as the game's common API calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class CreatorCodeApiTest {
    @Test
    public void creatorCodeScreenAndApisQuerySubmitAndWithdraw() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.loggedIn("13800000003", TestEnv.ADULT_ID);

        NEUnityAdapter.callCommonApi(env.game, "showCreatorCodeView", "{}", "GameManager", "OnCommonApi");
        Fragment screen = env.awaitTag("NeCreatorCodeFragment");
        // Opening the screen sends query 0x0213; the settle lets its answer arrive before the
        // views are read.
        env.until(() -> env.backend.received("/fs/bs").contains("0x0213"));
        env.settle(200); // the query's answer
        assertTrue(env.backend.received("/fs/bs").contains("0x0213"));
        TextView input = (TextView) TestEnv.view(screen, "ed_creator_code");
        View submit = TestEnv.view(screen, "submit");
        // With an empty input the button stays disabled.
        assertFalse(submit.isEnabled()); // nothing supported yet: empty input

        String invalid = ResourceUtils.getString(env.game, "nu_u_creator_code_invalid_toast");
        // A code with a space and an exclamation mark gets the invalid-code toast.
        input.setText("bad code!");
        env.tap(submit);
        env.until(() -> invalid.equals(TestEnv.toast()));
        assertEquals(invalid, TestEnv.toast());

        String supporting = ResourceUtils.getString(env.game, "nu_u_creator_code_support_toast");
        // A valid code gets the support toast and appears as the currently supported code.
        input.setText("CREATOR01");
        env.tap(submit);
        env.until(() -> supporting.equals(TestEnv.toast()));
        assertEquals(supporting, TestEnv.toast());
        TextView supported = (TextView) TestEnv.view(screen, "current_support_code");
        assertEquals("CREATOR01", supported.getText().toString());

        // With CREATOR01 supported, the same button now opens a confirm alert that names the code.
        env.tap(submit); // stop supporting: asks first
        Fragment alert = env.awaitTag("NeAlertFragment");
        assertTrue(((TextView) TestEnv.view(alert, "content")).getText().toString().contains("CREATOR01"));
        String stopped = ResourceUtils.getString(env.game, "nu_u_creator_code_stop_toast");
        env.click(alert, "ok");
        env.until(() -> stopped.equals(TestEnv.toast()));
        assertEquals(stopped, TestEnv.toast());
        // After stopping, the input is shown again for a new code.
        assertEquals(View.VISIBLE, input.getVisibility());
        env.click(screen, "close");
        env.until(() -> env.game.getFragmentManager().findFragmentByTag("NeCreatorCodeFragment") == null);
        assertNull(env.game.getFragmentManager().findFragmentByTag("NeCreatorCodeFragment"));

        String[][] calls = {{"submitCreatorCode", "GAME02"}, {"queryCreatorCode", ""}, {"withdrawSupport", ""},
                {"queryCreatorCode", ""}, {"submitCreatorCode", "<none>"}};
        for (String[] call : calls) {
            // Counting answers before each call makes each wait end on that call's own answer, so
            // the five answers stay in order.
            int answered = env.messages("OnCommonApi").size();
            NEUnityAdapter.callCommonApi(env.game, call[0], call[1], "GameManager", "OnCommonApi");
            env.until(() -> env.messages("OnCommonApi").size() > answered);
        }
        List<String> got = env.unityMessages();
        assertEquals(java.util.Arrays.asList(
                "GameManager.OnCommonApi: {\"result\":\"0\",\"customParams\":\"GAME02\"}",
                "GameManager.OnCommonApi: {\"result\":\"0\",\"customParams\":\"GAME02\"}",
                "GameManager.OnCommonApi: {\"result\":\"0\",\"customParams\":\"\"}",
                "GameManager.OnCommonApi: {\"result\":\"-1\",\"customParams\":\"you're not supporting any creator.\"}",
                "GameManager.OnCommonApi: {\"result\":\"1\",\"customParams\":\"creator code is not valid\"}"),
                got.subList(got.size() - 5, got.size()));
    }
}
