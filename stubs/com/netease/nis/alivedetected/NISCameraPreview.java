// Stands in for the maker's liveness library: the camera view (used from XML) built on the first
// commit's CameraPreview. It opens the front camera when its surface exists; frames are not analysed.
package com.netease.nis.alivedetected;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.netease.nis.alivedetected.preview.CameraPreview;

/**
 * Shows the front camera while its surface lives; CameraPreview stops it when the surface goes.
 */
public class NISCameraPreview extends CameraPreview {

    public NISCameraPreview(Context context) {
        super(context);
    }

    public NISCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NISCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSurfaceCreated() {
        startPreview();
    }

    @Override
    public void onStartPreview() {
    }

    @Override
    public void onStopPreview() {
    }

    @Override
    public void onSurfaceChanged() {
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    /**
     * No liveness engine is here, so frames are dropped.
     */
    @Override
    public void onPreviewFrame(Camera camera, byte[] data, int width, int height) {
    }
}
