package com.netease.npsdk.sh.login;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.npsdk.common.web.WebUtils;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's account web pages (reset password, bind, account manager, customer service, privacy
 * list). The page gets the caller's extras as query parameters of "url" and answers through
 * BoltrendJSAPI, which also sets this screen's result ("bindSuccess", result code 30 for a bind
 * the game asked for).
 */
public class NeWebViewActivity extends BaseActivity {

    /**
     * Extras handed to the page; an extra the caller did not put is left out.
     */
    private static final String[] PAGE_EXTRAS = {"scene", "type", "account", "areaCode", "bind", "template",
            "deviceKey", "customerService"};

    /**
     * Back steps through the page history while this is true; BoltrendJSAPI clears it once a
     * reset or bind is done, so back then leaves the screen.
     */
    boolean mCanWebGoBack = true;
    boolean finishAccountBind = false;

    private WebView mWebView;
    private String mScene;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "nusdk_webview_layout"));
        setFullScreen(true);
        mWebView = findViewById(ResourceUtils.getResourceId(this, "nusdk_webview"));
        findViewById(ResourceUtils.getResourceId(this, "bt_back")).setOnClickListener(this);
        findViewById(ResourceUtils.getResourceId(this, "bt_close")).setOnClickListener(this);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        WebUtils.removeHideInterface(mWebView);
        mWebView.addJavascriptInterface(new BoltrendJSAPI(this, getIntent().getBooleanExtra("hasBindCallback", false)),
                "BoltrendJSAPI");
        mWebView.setWebViewClient(new WebViewClient());

        mScene = getIntent().getStringExtra("scene");
        Uri.Builder url = Uri.parse(getIntent().getStringExtra("url")).buildUpon();
        Bundle extras = getIntent().getExtras();
        for (String key : PAGE_EXTRAS) {
            if (extras.get(key) != null) {
                url.appendQueryParameter(key, String.valueOf(extras.get(key)));
            }
        }
        mWebView.loadUrl(url.build().toString());
    }

    /**
     * Answer to the page's getConfig("trackEvent"): the scene the page was opened for.
     */
    public String getEventInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("scene", mScene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    private void onBack() {
        if (mCanWebGoBack && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(this, "bt_back")) {
            onBack();
        } else if (id == ResourceUtils.getResourceId(this, "bt_close")) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
