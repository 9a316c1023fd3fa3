/*
 * Runs a login that the backend config sends through a face check, with one attempt allowed. The
 * first attempt times out and is abandoned, which fails that login. The next login with the saved
 * account then shows the limit screen instead of a new check. Screen changes are asynchronous, so
 * each transition is awaited with env.until before it is asserted.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.netease.npsdk.sh.face.FaceRecognitionActivity;
import com.netease.npsdk.sh.face.PreFaceRecognitionActivity;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class FaceRecognitionTest {
    @Test
    public void aLoginAskedForAFaceCheckEndsInTimeoutThenInTheLimit() throws Exception {
        TestEnv env = TestEnv.start();
        // flag 1 turns the check on and timesMax 1 allows one attempt; the limit text below is
        // formatted with that same "1".
        env.backend.config().faceCheck.put("flag", 1).put("timesMax", 1);
        env.init();
        env.phoneLogin("13800138003", "110101199202021234");

        assertTrue(env.text("content").contains("10001"));
        env.click("confirm");
        env.until(() -> env.screens.top() instanceof PreFaceRecognitionActivity);
        assertTrue(env.screens.top() instanceof PreFaceRecognitionActivity);
        // endsWith rather than equals, so the field may carry text before the id number.
        assertTrue(env.text("idcard").endsWith("110101199202021234"));
        // Camera permission is granted before "ok", so the recognition activity opens without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        env.click("ok");
        env.until(() -> env.screens.top() instanceof FaceRecognitionActivity);
        assertTrue(env.screens.top() instanceof FaceRecognitionActivity);

        // The stand-in detector never passes a face: the check times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FaceRecognitionActivity.TIME_OUT));
        AlertDialog timedOut = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(timedOut.isShowing());
        // The negative button leaves the timeout dialog and goes back to the pre-check screen.
        timedOut.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        env.until(() -> env.screens.top() instanceof PreFaceRecognitionActivity);
        // Backing out and cancelling abandons the login, so the first callback is a failure
        // ("result":"1").
        env.click("back");
        env.click("cancel");
        env.until(() -> !env.logins().isEmpty());
        assertTrue(env.logins(), env.logins().startsWith("{\"result\":\"1\""));

        // The one entry is used: the next login with the saved account reaches the limit screen.
        env.login();
        // With a saved account the login opens SecondLoginFragment; "next" and "confirm" reach the
        // face-check step, which now shows the limit message.
        env.click(env.await(SecondLoginFragment.class), "next");
        env.click("confirm");
        String limit = String.format(ResourceUtils.getString(env.game, "ne_sh_face_recognition_limit_content"), "1");
        env.until(() -> limit.equals(env.text("content")));
        assertEquals(limit, env.text("content"));
        env.click("confirm");
        // Each login callback is one line, so two lines mean the second login has reported too; it
        // must also be a failure.
        env.until(() -> env.logins().split("\n").length == 2);
        String[] logins = env.logins().split("\n");
        assertEquals(2, logins.length);
        assertTrue(logins[1], logins[1].startsWith("{\"result\":\"1\""));
    }
}
