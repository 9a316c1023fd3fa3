/*
 * Web view client for the announcement dialog that reacts to three kinds of load failure: host
 * lookup, connection and timeout. The older error callback hides the fragment's web view. The
 * newer callback, on API 23 and up, replaces a failed main-frame page with a blank page instead of
 * the built-in error page. SSL errors get the default handling, which cancels the load.
 */
package com.netease.nusdk.view;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AnnouncementWebViewClient extends WebViewClient {

    private AnnouncementDialogFragment fragment;

    AnnouncementWebViewClient(AnnouncementDialogFragment dialogFragment) {
        this.fragment = dialogFragment;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Any other error code leaves the web view visible.
        if (errorCode == ERROR_HOST_LOOKUP
                || errorCode == ERROR_CONNECT
                || errorCode == ERROR_TIMEOUT) {
            fragment.webView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // WebResourceError's getters need API 23, hence the check; the platform also calls this
        // callback only from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int errorCode = error.getErrorCode();
            Log.e("nusdk", "onReceivedError"+errorCode);
            // Failures of sub-resources such as images are ignored, so the page is blanked only
            // when the page itself is unreachable.
            if (request.isForMainFrame() && (errorCode == ERROR_HOST_LOOKUP
                    || errorCode == ERROR_CONNECT
                    || errorCode == ERROR_TIMEOUT)) {
                view.loadUrl("about:blank");// 避免出现默认的错误界面
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
        super.onReceivedSslError(view, handler, error);
    }
}
