/*
 * Shows a live preview from the first front-facing camera in a SurfaceView and hands each preview
 * frame to a subclass on a worker thread. startPreview opens the camera and sets its orientation,
 * a preview size matched to the view, and the NV21 format. It binds the camera to this view's
 * holder, then starts a worker HandlerThread. onPreviewFrame(byte[], Camera) puts each frame into
 * the shared frameData Bundle and posts it to that worker, which calls the abstract onPreviewFrame
 * with the cached preview size. The holder callbacks rebind the preview on later surface changes
 * and tear everything down when the surface is destroyed.
 */
package com.netease.nis.alivedetected.preview;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.netease.nis.alivedetected.AliveDetector;
import com.netease.nis.alivedetected.report.ErrorReporter;
import com.netease.nis.basesdk.Logger;

import java.io.IOException;
import java.util.List;

public abstract class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public Camera camera;
    public HandlerThread handlerThread;
    public SurfaceHolder holder;
    /**
     * The first surfaceChanged call skips the stop, rebind and restart sequence; every call sets
     * this to false after the onSurfaceChanged hook has run.
     */
    public boolean isFirstSurface = true;
    /**
     * One Bundle is reused for every frame: each onPreviewFrame call overwrites its "data" key and
     * attaches the same Bundle to a fresh Message.
     */
    public final Bundle frameData = new Bundle();
    public Handler handler;
    /**
     * Cached by startPreview after the camera opens; the worker reads its preview size for every
     * frame it handles.
     */
    public Camera.Parameters parameters;

    public CameraPreview(Context context) {
        super(context);
        initHolder();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHolder();
    }

    /**
     * Each constructor calls this so that surfaceCreated, surfaceChanged and surfaceDestroyed
     * reach this view; surfaceDestroyed removes the registration again.
     */
    public final void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * Synchronized, so a second caller finds the field already null and does nothing. Each step
     * has its own try so one failure does not skip the later ones, and the field is cleared either
     * way. The preview callback is removed first so no further frames are queued. Does nothing
     * when no camera is open.
     */
    public final synchronized void releaseCamera() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
    }

    public Camera.Parameters getParameters() {
        // Asks the open camera for a new Parameters object; unlike the cached parameters field,
        // this returns null when no camera is open.
        return (camera != null) ? camera.getParameters() : null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A frame is dropped when it is null, when startPreview has not yet created the handler,
        // or when the worker thread has stopped or been interrupted.
        if (data == null) {
            return;
        }
        if (handler == null) {
            return;
        }
        frameData.putByteArray("data", data);
        Message message = Message.obtain();
        message.setData(frameData);
        if (handlerThread != null && handlerThread.isAlive() && !handlerThread.isInterrupted()) {
            handler.sendMessage(message);
        }
    }

    /**
     * When a camera is already open, the whole setup block is skipped and only a new worker thread
     * and the onStartPreview hook run. The preview size is chosen from the view's measured size,
     * so this relies on layout having happened.
     */
    public void startPreview() {
        Logger.d("CameraPreview", "==============startPreview==============");
        int frontCameraId = -1;

        if (camera == null) {
            releaseCamera();
            int cameraCount = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Takes the index of the first front-facing camera; frontCameraId stays -1 when there
            // is none.
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = i;
                    break;
                }
            }
            // 打开或绑定失败时跳过剩余的相机设置，但仍启动工作线程
            openCamera:
            {
                try {
                    camera = Camera.open(frontCameraId);
                    Logger.d("CameraPreview", "frontCameraId:" + frontCameraId);
                } catch (RuntimeException e) {
                    // The reported message is the exception text with the camera index appended.
                    ErrorReporter.getInstance().reportError("7", AliveDetector.mToken, "", e.getMessage() + frontCameraId, "");
                    Logger.e("CameraPreview", "open camera failed:" + e.getMessage());
                    break openCamera;
                }
                // Orientation is set before the preview starts, using the same camera index.
                setDisplayOrientation(this.getContext(), camera, frontCameraId);

                parameters = camera.getParameters();
                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                // The measured size is 0 before layout. With width 0 the ratio below is infinite,
                // so every size fails the ratio test and the fallback picks the size whose height
                // is closest to 0.
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                Camera.Size choiseSize = null;
                if (sizes != null) {
                    for (Camera.Size size : sizes) {
                        Logger.d("CameraPreview", "camera support size width:" + size.width + " height:" + size.height);
                    }

                    // The view's height/width is compared with each size's width/height, so each
                    // size is treated as rotated. Example: a 1080x1920 view gives 1.778. A
                    // 1920x1080 size (1.778) passes the 0.2 tolerance, and 1280x960 (1.333) is
                    // skipped. Among the sizes that pass, the one whose height is nearest the view
                    // width of 1080 wins.
                    double maxRatio = height * 1.0 / width;
                    double finalHeightDiff = Double.MAX_VALUE;
                    for (Camera.Size size : sizes) {
                        if (Math.abs((size.width * 1.0 / size.height) - maxRatio) > 0.2) {
                            continue;
                        }
                        if (Math.abs(size.height - width) < finalHeightDiff) {
                            choiseSize = size;
                            finalHeightDiff = Math.abs(size.height - width);
                        }
                    }
                    // No size came within 0.2 of the ratio, so the ratio is ignored and the size
                    // whose height is nearest the view width is taken.
                    if (choiseSize == null) {
                        finalHeightDiff = Double.MAX_VALUE;
                        for (Camera.Size size : sizes) {
                            if (Math.abs(size.height - width) < finalHeightDiff) {
                                choiseSize = size;
                                finalHeightDiff = Math.abs(size.height - width);
                            }
                        }
                    }
                }
                Logger.d("CameraPreview", "surfaceView width:" + this.getWidth() + " surfaceView height:" + this.getHeight() + " choose width:" + choiseSize.width + " choose height:" + choiseSize.height);
                parameters.setPreviewSize(choiseSize.width, choiseSize.height);
                // NV21 is the byte layout the subclass receives in onPreviewFrame.
                parameters.setPreviewFormat(ImageFormat.NV21);
                camera.setParameters(parameters);

                try {
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    ErrorReporter.getInstance().reportError("7", AliveDetector.mToken, "", "setPreviewDisplay" + e.getMessage(), "");
                    Logger.e("CameraPreview", "setPreviewDisplay failed:" + e.getMessage());
                    break openCamera;
                }

                // Frames reach onPreviewFrame(byte[], Camera) only after this call, and by then
                // parameters is already set.
                camera.setPreviewCallback(this);
                camera.startPreview();
            }
        }

        // A new worker thread is created on every call. The Handler is bound to its looper, so
        // subclass frame work runs there and not on the camera callback thread.
        handlerThread = new HandlerThread("work");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                final byte[] bytes = msg.getData().getByteArray("data");
                if (bytes != null) {
                    // Passes the camera field as it is when the message is handled, which is null
                    // once releaseCamera has run. The size comes from the cached parameters.
                    onPreviewFrame(camera, bytes, CameraPreview.this.parameters.getPreviewSize().width,
                            CameraPreview.this.parameters.getPreviewSize().height);
                }
            }
        };

        onStartPreview();
    }

    public void stopPreview() {
        Logger.d("CameraPreview", "==============stopPreview==============");
        // The camera is released before the worker quits, so no new frames are posted; quit
        // discards any messages still queued. onStopPreview runs only when a worker thread has
        // been created.
        releaseCamera();
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread.interrupt();
            onStopPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.d("CameraPreview", "==============surfaceChanged==============");
        // 非首次回调时重新绑定预览
        if (!isFirstSurface && null != this.holder.getSurface()) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                Logger.e("CameraPreview", "refreshCamera:" + e.getMessage());
            }

            try {
                if (camera != null) {
                    camera.setPreviewDisplay(this.holder);
                    camera.setPreviewCallback(this);
                    camera.startPreview();
                }
            } catch (IOException e) {
                Logger.e("CameraPreview", "refreshCamera:" + e.getMessage());
            }
        }
        onSurfaceChanged();
        isFirstSurface = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.d("CameraPreview", "==============surfaceCreated==============");
        onSurfaceCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.d("CameraPreview", "==============surfaceDestroyed==============");
        // After this the view gets no further surface callbacks, since the callback is added only
        // in the constructors.
        holder.removeCallback(this);
        stopPreview();
        onSurfaceDestroyed();
    }

    public abstract void onStartPreview();

    public abstract void onStopPreview();

    public abstract void onSurfaceChanged();

    public abstract void onSurfaceCreated();

    public abstract void onSurfaceDestroyed();

    public abstract void onPreviewFrame(Camera camera, byte[] data, int width, int height);

    private void setDisplayOrientation(Context context, Camera camera, int frontCameraId) {
        // Maps the display rotation constant to degrees; any other value leaves 0.
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degree = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        Camera.getCameraInfo(frontCameraId, info);
        int result = 0;
        // Front cameras add the display rotation, then invert the sum. For example, sensor
        // orientation 270 at rotation 0 gives 270, then 90. Back cameras subtract the rotation:
        // orientation 90 at rotation 90 gives 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degree) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degree + 360) % 360;
        }
        Logger.i("preview", "result is" + result);
        camera.setDisplayOrientation(result);
    }
}
