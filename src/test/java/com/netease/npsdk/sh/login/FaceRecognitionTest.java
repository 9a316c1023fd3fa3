package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.netease.npsdk.sh.face.FaceRecognitionActivity;
import com.netease.npsdk.sh.face.PreFaceRecognitionActivity;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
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
        env.backend.config().faceCheck.put("flag", 1).put("timesMax", 1);
        LoginSteps.start(env);
        LoginSteps.smsLogin(env, "13800138003");
        LoginSteps.realName(env, "李四", "110101199202021234");

        assertTrue(((TextView) LoginSteps.view(env, "content")).getText().toString().contains("10001"));
        LoginSteps.click(env, "confirm");
        assertTrue(env.screens.top() instanceof PreFaceRecognitionActivity);
        assertTrue(((TextView) LoginSteps.view(env, "idcard")).getText().toString().endsWith("110101199202021234"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginSteps.click(env, "ok");
        assertTrue(env.screens.top() instanceof FaceRecognitionActivity);

        // The stand-in detector never passes a face: the check times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FaceRecognitionActivity.TIME_OUT));
        AlertDialog timedOut = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(timedOut.isShowing());
        timedOut.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        env.settle(500);
        LoginSteps.click(env, "back");
        LoginSteps.click(env, "cancel");
        assertTrue(LoginSteps.logins(env), LoginSteps.logins(env).startsWith("{\"result\":\"1\""));

        // The one entry is used: the next login with the saved account reaches the limit screen.
        NEUnityAdapter.login(env.game, "{}");
        env.settle(1500);
        LoginSteps.click(env, "next");
        LoginSteps.click(env, "confirm");
        assertEquals(String.format(ResourceUtils.getString(env.game, "ne_sh_face_recognition_limit_content"), "1"),
                ((TextView) LoginSteps.view(env, "content")).getText().toString());
        LoginSteps.click(env, "confirm");
        String[] logins = LoginSteps.logins(env).split("\n");
        assertEquals(2, logins.length);
        assertTrue(logins[1], logins[1].startsWith("{\"result\":\"1\""));
    }
}
