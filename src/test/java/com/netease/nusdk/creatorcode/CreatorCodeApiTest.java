package com.netease.nusdk.creatorcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.base.UnityLoginTest;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.usercenter.ResourceUtils;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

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
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        NEUnityAdapter.setLoginListener(env.game, "GameManager", "OnLogin");
        env.settle(2000);
        UnityLoginTest.phoneLogin(env, "13800000003");

        NEUnityAdapter.callCommonApi(env.game, "showCreatorCodeView", "{}", "GameManager", "OnCommonApi");
        env.settle(1000);
        Fragment screen = env.game.getFragmentManager().findFragmentByTag("NeCreatorCodeFragment");
        assertNotNull(screen);
        assertTrue(env.backend.received("/fs/bs").contains("0x0213"));
        TextView input = find(screen.getView(), "ed_creator_code");
        View submit = find(screen.getView(), "submit");
        assertFalse(submit.isEnabled()); // nothing supported yet: empty input

        input.setText("bad code!");
        submit.performClick();
        env.settle(1000);
        assertEquals(ResourceUtils.getString(env.game, "nu_u_creator_code_invalid_toast"), ShadowToast.getTextOfLatestToast());

        input.setText("CREATOR01");
        submit.performClick();
        env.settle(1000);
        assertEquals(ResourceUtils.getString(env.game, "nu_u_creator_code_support_toast"), ShadowToast.getTextOfLatestToast());
        TextView supported = find(screen.getView(), "current_support_code");
        assertEquals("CREATOR01", supported.getText().toString());

        submit.performClick(); // stop supporting: asks first
        env.settle(500);
        Fragment alert = env.game.getFragmentManager().findFragmentByTag("NeAlertFragment");
        assertTrue(((TextView) find(alert.getView(), "content")).getText().toString().contains("CREATOR01"));
        find(alert.getView(), "ok").performClick();
        env.settle(1000);
        assertEquals(ResourceUtils.getString(env.game, "nu_u_creator_code_stop_toast"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, input.getVisibility());
        find(screen.getView(), "close").performClick();
        env.settle(200);
        assertNull(env.game.getFragmentManager().findFragmentByTag("NeCreatorCodeFragment"));

        String[][] calls = {{"submitCreatorCode", "GAME02"}, {"queryCreatorCode", ""}, {"withdrawSupport", ""},
                {"queryCreatorCode", ""}, {"submitCreatorCode", "<none>"}};
        for (String[] call : calls) {
            NEUnityAdapter.callCommonApi(env.game, call[0], call[1], "GameManager", "OnCommonApi");
            env.settle(700);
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

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, String name) {
        return (T) root.findViewById(ResourceUtils.getResourceId(root.getContext(), name));
    }
}
