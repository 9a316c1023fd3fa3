/*
 * Bound service that owns a floating app-icon button in the window manager. A client binds,
 * reaches the service through FloatViewBinder.getService() and calls showFloat or hideFloat. The
 * button is created lazily on the first showFloat and kept in mFloatView until onDestroy removes
 * it from the window manager. A tap hands control to NPUserCenter's user centre.
 */
package com.netease.npsdk.sh.floatview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.LogHelper;

/**
 * Bound service that keeps the floating button: the app icon over other windows at the left edge.
 * A tap opens the user centre. NPUserCenter binds it after init and shows or hides the button on
 * the main thread.
 */
public class FloatViewService extends Service {

    /**
     * One binder per service instance, returned to every client that binds.
     */
    private final FloatViewBinder mBinder = new FloatViewBinder();
    private WindowManager mWindowManager;
    /**
     * Non-null only once addView has succeeded; showFloat, hideFloat and onDestroy treat it as the
     * sign that the button is attached.
     */
    private ImageView mFloatView;

    public class FloatViewBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 显示悬浮窗. The button is added to the window manager on first show.
     */
    public void showFloat() {
        // If an earlier addView failed, mFloatView is still null, so every showFloat tries to add
        // the button again.
        if (mFloatView == null) {
            addFloatView();
        }
        // Checked again because addFloatView leaves the field null when adding fails.
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloat() {
        // Before the first successful show there is no button, and hiding does nothing.
        if (mFloatView != null) {
            mFloatView.setVisibility(View.GONE);
        }
    }

    private void addFloatView() {
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        ImageView view = new ImageView(this);
        view.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NPUserCenter.instance().viewUserInfo(FloatViewService.this);
            }
        });
        // A 48 dp square, for example 144 px at density 3.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        // From API 26, apps must use TYPE_APPLICATION_OVERLAY to draw over other windows; older
        // versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE sends key input to the window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // addView can throw, for example when drawing over other apps isn't permitted; the error
        // is only logged and mFloatView stays null.
        try {
            mWindowManager.addView(view, params);
            mFloatView = view;
        } catch (Exception e) {
            LogHelper.log("floatView addView error: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // mWindowManager is always set whenever mFloatView is non-null, because addFloatView
        // assigns it before creating the view.
        if (mFloatView != null) {
            mWindowManager.removeView(mFloatView);
            mFloatView = null;
        }
        super.onDestroy();
    }
}
