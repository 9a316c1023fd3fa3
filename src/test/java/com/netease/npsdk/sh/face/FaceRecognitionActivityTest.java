/*
 * Opens FaceRecognitionActivity with a back camera at id 0 and a front camera at id 1. It drives
 * the preview surface by hand and advances looper time so that each check times out. It checks
 * that the front camera is chosen, that retry starts a new check ending in a fresh dialog, that
 * back finishes the screen, and that destroying the surface frees the camera.
 */
package com.netease.npsdk.sh.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.netease.nis.alivedetected.NISCameraPreview;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.example.GameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

/**
 * The liveness stand-in has no face engine: a started check ends in its time-out, which the screen
 * shows as the retry/back dialog. The screen's camera view opens the front camera while its surface
 * lives and releases it when the surface goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class FaceRecognitionActivityTest {

    private static void surface(NISCameraPreview preview, boolean created) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The callbacks are copied to an array first, so a callback that adds or removes callbacks
        // while it runs does not disturb the loop.
        for (SurfaceHolder.Callback cb : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            if (created) {
                cb.surfaceCreated(holder);
            } else {
                cb.surfaceDestroyed(holder);
            }
        }
    }

    private static AlertDialog timeOut(AlertDialog previous) {
        // Idling for exactly TIME_OUT lets the pending time-out run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FaceRecognitionActivity.TIME_OUT));
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(d);
        // A new dialog object shows that a new check timed out, rather than the old dialog still
        // showing.
        assertNotSame(previous, d);
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void aCheckTimesOutIntoTheRetryDialogWhileTheFrontCameraIsOpen() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Only the front camera's orientation is set; id 1 is the camera the preview must open.
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        FaceRecognitionActivity a = Robolectric.buildActivity(FaceRecognitionActivity.class).setup().get();
        NISCameraPreview preview = a.findViewById(ResourceUtils.getResourceId(a, "surface_view"));
        surface(preview, true);
        assertNotNull(preview.camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        AlertDialog first = timeOut(null);
        assertEquals(ResourceUtils.getString(a, "ne_sh_detect_exception_message"),
                shadowOf(first).getMessage().toString());
        // The positive button retries, which starts another check that times out after a further
        // TIME_OUT.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog second = timeOut(first);
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the finish posted by the negative button before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        surface(preview, false);
        assertNull(preview.camera);
    }
}
