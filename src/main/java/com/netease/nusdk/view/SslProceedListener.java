/*
 * Dialog button handler that tells the SSL error handler to proceed. The web view then keeps
 * loading the page despite the certificate error reported for it.
 */
package com.netease.nusdk.view;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslProceedListener implements DialogInterface.OnClickListener {

    private AnnouncementWebViewClient client;
    private final SslErrorHandler errorHandler;

    SslProceedListener(AnnouncementWebViewClient client, SslErrorHandler errorHandler) {
        this.client = client;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        errorHandler.proceed();
    }
}
