/*
 * Chrome client for the announcement web view; it keeps the dialog fragment it was built with and
 * passes JavaScript alerts to the platform's default handling.
 */
package com.netease.nusdk.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AnnouncementChromeClient extends WebChromeClient{

    private AnnouncementDialogFragment fragment;

    AnnouncementChromeClient(AnnouncementDialogFragment dialogFragment) {
        this.fragment = dialogFragment;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
