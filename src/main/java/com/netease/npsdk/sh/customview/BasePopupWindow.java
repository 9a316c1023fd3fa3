package com.netease.npsdk.sh.customview;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow that, once custom dismiss is set, ignores a plain dismiss() (outside tap, back key)
 * and closes only through close().
 */
public class BasePopupWindow extends PopupWindow {

    private boolean customDismiss = false;

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setCustomDissmiss(boolean customDismiss) {
        this.customDismiss = customDismiss;
    }

    @Override
    public void dismiss() {
        if (customDismiss) {
            return;
        }
        super.dismiss();
    }

    public void close() {
        super.dismiss();
    }
}
