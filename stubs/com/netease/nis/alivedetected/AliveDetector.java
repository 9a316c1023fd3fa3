// Stands in for the maker's liveness (face action) library. Its face engine and check service are not
// here, so no check ever passes: a started check ends in onOverTime when its time-out runs out.
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.basesdk.Logger;

/**
 * Shared detector. mToken is the token of the current check; no service issues one here, so it stays null.
 */
public class AliveDetector {
    public static String mToken;

    private static final AliveDetector INSTANCE = new AliveDetector();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NISCameraPreview preview;
    private DetectedListener listener;
    private long timeOut = 30 * 1000;

    private final Runnable overTime = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onOverTime();
            }
        }
    };

    public static AliveDetector getInstance() {
        return INSTANCE;
    }

    public void init(Context context, NISCameraPreview preview, String businessId) {
        Logger.d("AliveDetector", "init businessId:" + businessId);
        this.preview = preview;
    }

    public void setDetectedListener(DetectedListener listener) {
        this.listener = listener;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * (Re)starts the time-out on the main looper.
     */
    public void startDetect() {
        mainHandler.removeCallbacks(overTime);
        mainHandler.postDelayed(overTime, timeOut);
    }

    public void stopDetect() {
        mainHandler.removeCallbacks(overTime);
    }

    /**
     * Stops the camera and lets go of the view and listener.
     */
    public void destroy() {
        stopDetect();
        if (preview != null) {
            preview.stopPreview();
        }
        preview = null;
        listener = null;
    }
}
