/*
 * Dialog button handler that cancels the pending SSL error load through the handler passed in. The
 * page with the certificate problem is therefore not loaded.
 */
package com.netease.nusdk.view;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener implements DialogInterface.OnClickListener{

    private AnnouncementWebViewClient client;
    private final SslErrorHandler errorHandler;

    SslCancelListener(AnnouncementWebViewClient client, SslErrorHandler errorHandler) {
        this.client = client;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        errorHandler.cancel();
    }
}
