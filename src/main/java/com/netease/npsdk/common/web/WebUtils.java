package com.netease.npsdk.common.web;

import android.webkit.WebView;

/**
 * WebView helpers shared by the SDK's web pages.
 */
public class WebUtils {

    /**
     * Removes the objects some system WebViews add to every page by themselves, so a page can
     * reach only the interfaces the SDK adds.
     */
    public static void removeHideInterface(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
