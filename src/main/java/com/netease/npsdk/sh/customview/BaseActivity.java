package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's full-screen activities. Like BaseFragment it drops a repeated click on the
 * same view id within 600 ms, and it readies the image loader the avatar screens display with.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Shows the default avatar while loading, on failure and for an empty URI.
     */
    protected DisplayImageOptions mOptions;

    private Map<String, Long> records = new HashMap<String, Long>(4);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        int avatar = ResourceUtils.getDrawableId(this, "ne_sh_avatar_default");
        mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(avatar)
                .showImageOnLoading(avatar)
                .showImageOnFail(avatar)
                .build();
    }

    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick(v.getId())) {
            onNoDoubleClick(v);
        }
    }

    /**
     * Same rule as BaseFragment: every click is recorded per view id, and one under 600 ms after
     * the previous click on that id is dropped.
     */
    public boolean isFastDoubleClick(int viewId) {
        if (records.size() > 256) {
            records.clear();
        }
        String key = "" + viewId;
        Long lastClickTime = records.get(key);
        long thisClickTime = SystemClock.elapsedRealtime();
        records.put(key, thisClickTime);
        if (lastClickTime == null) {
            lastClickTime = 0L;
        }
        long timeDuration = thisClickTime - lastClickTime;
        return timeDuration > 0 && timeDuration < 600;
    }

    public void onNoDoubleClick(View v) {
    }

    /**
     * Only changes window flags, so it may be called before or after setContentView.
     */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public int dip2pixel(float dipValue) {
        return Math.round(getResources().getDisplayMetrics().density * dipValue);
    }

    public void close() {
        finish();
    }

    public boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }
}
