/*
 * Key listener for an SSL error dialog. Releasing the back key cancels the pending load and
 * dismisses the dialog, so back works like declining.
 */
package com.netease.nusdk.view;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

final class SslKeyListener implements DialogInterface.OnKeyListener{

    private AnnouncementWebViewClient client;
    private final SslErrorHandler errorHandler;

    SslKeyListener(AnnouncementWebViewClient client, SslErrorHandler errorHandler) {
        this.client = client;
        this.errorHandler = errorHandler;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up event is acted on, so one press cancels once. The key-down event and all
        // other keys return false and keep their default handling.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            errorHandler.cancel();
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
