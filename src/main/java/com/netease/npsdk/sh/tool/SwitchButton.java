package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nusdk.view.BooleanChangeListener;

/**
 * The npsdk screens' switch: the same view as com.netease.nusdk.view.SwitchButton, with a listener
 * that is also given the switch itself.
 */
public class SwitchButton extends com.netease.nusdk.view.SwitchButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        setOnCheckedChangeListener(new BooleanChangeListener() {
            @Override
            public void onPersonalizedAdChanged(boolean b) {
                listener.onCheckedChanged(SwitchButton.this, b);
            }
        });
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
