/*
 * Dialog fragment base that keeps its host activity between attach and detach, captures display
 * metrics on attach to turn dp and sp values into pixels, and filters repeated clicks. onClick
 * sends each click through isFastDoubleClick and passes it to onNoDoubleClick, which subclasses
 * override, only when the same view was not clicked within the last 600 ms.
 */
package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class PageFragment extends DialogFragment implements View.OnClickListener {


    Activity mHoldActivity;

    private DisplayMetrics metrics;


    /**
     * Last click time per view id, keyed by the id as a string.
     */
    private Map<String, Long> records = new HashMap<String, Long>(4);


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            onAttachToContext((Activity) activity);
        }
        this.mHoldActivity = (Activity) activity;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On newer platforms onAttach(Context) also runs and already calls onAttachToContext, so
        // this check keeps it from running twice.
        if (Build.VERSION.SDK_INT < 23) {
            onAttachToContext(activity);
        }
        this.mHoldActivity = activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mHoldActivity = null;
    }


    public Activity getHoldActivity() {
        return this.mHoldActivity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick(v.getId())) {
            onNoDoubleClick(v);
        }
    }

    /**
     * 防止快速点击
     */
    public boolean isFastDoubleClick(int vid) {
        // Clearing past 256 entries bounds the map; an id lost this way counts as a first click.
        if (records.size() > 256) {
            records.clear();
        }
        String key = vid + "";
        Long lastClickTime = records.get(key);
        long thisClickTime = SystemClock.elapsedRealtime();
        // The time is stored before the check, so a suppressed click also restarts the window:
        // clicks at 1000, 1400 and 1900 ms give gaps of 400 and 500, and both later clicks are
        // dropped.
        records.put(key, thisClickTime);
        if (lastClickTime == null) {
            lastClickTime = 0L;
        }
        long timeDuration = thisClickTime - lastClickTime;
        // A zero gap, two clicks in the same millisecond, is not treated as a double click.
        if (timeDuration > 0 && timeDuration < 600L) {
            return true;
        }
        return false;
    }

    /**
     * 点击事件
     *
     * @param view
     */
    public void onNoDoubleClick(View view) {
    }

    /**
     * @param activity
     */
    protected void onAttachToContext(Activity activity) {
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // scaledDensity comes from the resources, which include the user's font scale, rather than
        // from the raw display.
        metrics.scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public int dip2pixel(float dipValue) {
        // metrics is null until onAttachToContext runs; with density 2.0, 10.3 dp rounds to 21 px.
        final float scale = metrics.density;
        return (int) Math.round(dipValue * scale);
    }

    public int sp2pixel(float sp) {
        // Adding 0.5 and then truncating rounds positive values: scaledDensity 1.5 and 11 sp give
        // 17.
        float val = sp * metrics.scaledDensity + 0.5f;
        return (int) val;
    }


}
