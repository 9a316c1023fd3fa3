/*
 * Click listener that ignores taps arriving within 600 ms of the previous one. Subclasses override
 * onNoDoubleClick.
 */
package com.netease.npsdk.utils;

import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    private final int MIN_CLICK_DELAY_TIME = 600;
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {      
            onNoDoubleClick(view);
        }
        // Updated even for suppressed clicks. With clicks at 0, 500 and 1000 ms, only the first
        // fires, because each gap is under 600 ms.
        lastClickTime = currentTime;
    }

    public void onNoDoubleClick(View v) {

    }
}
