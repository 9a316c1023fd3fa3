/*
 * When the back key is released, cancels the held SSL error handler and dismisses the dialog,
 * consuming that event. Every other key event returns false and passes through.
 */
package com.netease.nusdk.usercenter;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

class SslErrorKeyListener implements DialogInterface.OnKeyListener {

    private final SslErrorHandler handler;

    SslErrorKeyListener(SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            handler.cancel();
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
