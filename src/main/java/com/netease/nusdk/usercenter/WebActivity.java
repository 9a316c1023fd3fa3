/*
 * Full-screen in-app browser for the URL passed in the "url" intent extra. onCreate inflates the
 * layout, configures the WebView settings and clients, then loads the page, so mWebview is set
 * before any navigation. Links stay inside the WebView except tel: links, which open the dialer.
 * SSL certificate errors abort the load. The back button and back key walk the page history before
 * closing the activity.
 */
package com.netease.nusdk.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.npsdk.sh.customview.BaseActivity;

public class WebActivity extends BaseActivity {

    private View imBack;
    private View imClose;
    private WebView mWebview = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "nusdk_webview_layout"));
        setFullScreen(true);
        initViews();
        doSetWebView();
        String url = getIntent().getStringExtra("url");
        mWebview.loadUrl(url);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        mWebview = findViewById(ResourceUtils.getResourceId(this, "nusdk_webview"));
        imBack = findViewById(ResourceUtils.getResourceId(this, "bt_back"));
        imBack.setOnClickListener(this);
        imClose = findViewById(ResourceUtils.getResourceId(this, "bt_close"));
        imClose.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void doSetWebView() {
        WebSettings webSettings = mWebview.getSettings();
        //设置cache
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //禁止webview访问文件
        webSettings.setAllowFileAccess(false);
        //js可交互
        webSettings.setJavaScriptEnabled(true);
        //禁用缩放
        webSettings.setSupportZoom(false);
        //启用内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSavePassword(true);
        //开启本地dom缓存
        webSettings.setDomStorageEnabled(true);
        //将页面缩放到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        //不保存表单数据
        webSettings.setSaveFormData(false);
        webSettings.setGeolocationEnabled(true);
        //js允许自动打开window
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Installing a WebViewClient is what lets shouldOverrideUrlLoading below decide where each
        // link goes.
        mWebview.setWebViewClient(new CustomWebViewClient());
        mWebview.setWebChromeClient(new CustomWebChromeClient());
    }

    private class CustomWebViewClient extends WebViewClient {

        // 证书错误时拒绝加载
        @Override
        public void onReceivedSslError(WebView wv, final SslErrorHandler handler, SslError er) {
            // cancel() ends the request without asking the user, so a page with a bad certificate
            // is never shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both branches return true, so the WebView never handles the URL on its own.
            // ACTION_DIAL only pre-fills the number in the dialer, and every other URL is loaded
            // explicitly in this same view.
            if (url.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    /**
     * Default page handling (JavaScript dialogs, progress).
     */
    private class CustomWebChromeClient extends WebChromeClient {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is emptied, destroyed and the field cleared after super.onDestroy, so any
        // later use of mWebview would throw NullPointerException.
        mWebview.removeAllViews();
        mWebview.destroy();
        mWebview = null;
    }

    @Override
    public void onNoDoubleClick(View view) {
        int i = view.getId();
        // The on-screen back button goes back one page when history exists and closes the activity
        // otherwise; the close button always finishes.
        if (i == ResourceUtils.getResourceId(this, "bt_back")) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            } else {
                finish();
            }
        } else if (i == ResourceUtils.getResourceId(this, "bt_close")) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key gets the same history-first behaviour. With no history, the key
        // goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
