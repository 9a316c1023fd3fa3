/*
 * Checks the game's BindAccount common API before and after a guest login. Before any login the
 * call answers bind_failure. After login it opens the bind screen, and leaving that screen with
 * back answers bind_failure again. Replies are counted by OnCommonApi messages, so each step waits
 * for the count to reach its expected value.
 */
package com.netease.npsdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.npsdk.sh.profile.NeBindAccountActivity;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class BindAccountTest {
    private static final String FAILED = "{\"result\":\"1\",\"customParams\":\"bind_failure\"}";

    /**
     * Counts every OnCommonApi message received so far, and each finished BindAccount call adds
     * one.
     */
    private static long binds(TestEnv env) {
        return env.messages("OnCommonApi").size();
    }

    private static void bind(TestEnv env) {
        NEUnityAdapter.callCommonApi(env.game, "BindAccount", "{}", "GameManager", "OnCommonApi");
    }

    @Test
    public void aGuestGetsTheBindScreenAndLeavingItFailsTheGamesBind() throws Exception {
        TestEnv env = TestEnv.start();
        env.offerGuestLogin();
        env.init();
        bind(env);
        env.until(() -> binds(env) == 1);
        assertEquals(FAILED, env.last("OnCommonApi"));

        env.guestLogin();
        env.awaitLogin();
        assertTrue(env.last("OnLogin"), env.last("OnLogin").contains("\"logintype\":\"5\""));

        bind(env);
        Activity screen = env.awaitActivity(NeBindAccountActivity.class);
        // The unbound label is read from resources, so the check follows the resource text rather
        // than a fixed string.
        String unbound = ResourceUtils.getString(env.game, "ne_sh_bind_state_unbind");
        env.until(() -> Screens.texts(env.await("bind_list")).contains(unbound));
        // Both request types have reached the backend by the time the unbound label shows.
        assertTrue(env.backend.received("/fs/service").containsAll(Arrays.asList("0x0092", "0x0090")));
        String rows = Screens.texts(screen.findViewById(ResourceUtils.getResourceId(screen, "bind_list")));
        assertTrue(rows, rows.contains(ResourceUtils.getString(env.game, "ne_sh_bind_type_phone")) && rows.contains(unbound));
        // Opening the screen sends no reply, so the count stays at 1 until the screen is left.
        assertEquals(1, binds(env));

        env.click("back");
        // Pressing back must add the second reply, which is again bind_failure.
        env.until(() -> binds(env) == 2);
        assertTrue(screen.isFinishing());
        assertEquals(FAILED, env.last("OnCommonApi"));
        assertEquals(2, binds(env));
    }
}
