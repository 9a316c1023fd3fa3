/*
 * Shows one web page chosen by intent extras, such as the user agreement, privacy policy,
 * children's privacy page, close-account page or third-party SDK list, with a help page as
 * default, in a WebView with a matching title. The document URLs come from NEOnlineAppConfig,
 * which the configuration request fills. A load error swaps the WebView for a retry layer that
 * reloads the same URL when tapped. Back steps through WebView history unless that layer is
 * showing.
 */
package com.netease.nusdk.usercenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.nusdk.helper.NEOnlineAppConfig;

public class NeUserHelpActivity extends BaseActivity {
    WebView mWebView;
    RelativeLayout rlTimeOut;
    /**
     * True while the retry layer covers the WebView; onKeyDown then leaves Back to the activity
     * instead of web history.
     */
    private boolean isTimeout;
    private RelativeLayout rlBack;
    /**
     * Chosen once in onCreate and reused by every retry tap.
     */
    String mUrl;
    /**
     * Read from intent extras; when several are true, the first in the order checked in onCreate
     * decides the page.
     */
    private boolean isProtocol;
    private boolean isPrivate;
    private boolean isChildren;
    private boolean isCloseAccount;
    private boolean isThirdsdkList;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTimeout = false;
        setContentView(ResourceUtils.getLayoutId(this, "nusdk_user_help"));

        mWebView = (WebView) findViewById(ResourceUtils.getResourceId(this, "help_web"));
        WebSettings settings = mWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLightTouchEnabled(true);
        settings.setSavePassword(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(false);
        settings.setGeolocationEnabled(true);
        /*对应h5界面中的window.open()事件，true允许应用打开新窗口*/
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // These clients route load errors and certificate errors to the handlers defined below.
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.setWebChromeClient(new CustomWebChromeClient());

        rlTimeOut = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "ll_time_out"));
        isProtocol = getIntent().getBooleanExtra("protocol", false);
        isPrivate = getIntent().getBooleanExtra("private", false);
        isChildren = getIntent().getBooleanExtra("children", false);
        isCloseAccount = getIntent().getBooleanExtra("closeAccount", false);
        isThirdsdkList = getIntent().getBooleanExtra("thirdsdkList", false);

        TextView tv = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_help"));
        // Checked in this order: protocol, private, children, closeAccount, thirdsdkList; with
        // none set the help page and title are used.
        if(isProtocol) {
            mUrl = NEOnlineAppConfig.getInstance().getAgreementUrl();
            tv.setText(ResourceUtils.getString(this, "nu_a_user_protocol_title"));
        } else if(isPrivate) {
            mUrl = NEOnlineAppConfig.getInstance().getPrivacyUrl();
            tv.setText(ResourceUtils.getString(this, "nu_a_user_policy_title"));
        } else if(isChildren) {
            mUrl = NEOnlineAppConfig.getInstance().getChildrenUrl();
            tv.setText(ResourceUtils.getString(this, "nu_a_user_children_title"));
        } else if(isCloseAccount) {
            // The page gets the device language-country tag from getLocaleLanguage, for example
            // "zh-CN".
            mUrl = "https://file.gamesdk.example/sdk/changeAccount.html?lang=" + ResourceUtils.getLocaleLanguage();
            tv.setText(ResourceUtils.getString(this, "nu_a_close_account_title"));
        } else if(isThirdsdkList) {
            mUrl = NEOnlineAppConfig.getInstance().getThirdSdkListUrl();
            tv.setText(ResourceUtils.getString(this, "nu_a_thirdsdk_list_title"));
        } else {
            mUrl = "https://public.gamesdk.example/pass/help";
            tv.setText(ResourceUtils.getString(this, "nu_a_user_profile_help"));
        }
        mWebView.loadUrl(mUrl);
        rlBack = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "rl_back"));
        rlBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Called from onReceivedError. It hides the WebView behind the retry layer and installs a tap
     * handler that undoes this and reloads mUrl, so a repeated failure brings the layer back.
     */
    final void showTimeout() {
        isTimeout = true;
        rlTimeOut.setVisibility(RelativeLayout.VISIBLE);
        mWebView.setVisibility(View.GONE);
        rlTimeOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isTimeout = false;
                rlTimeOut.setVisibility(RelativeLayout.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.loadUrl(mUrl);
            }
        });
    }
    /**
     * Releases the WebView once the activity is gone; the field is null from then on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous web page when there is one and no retry layer is showing;
        // otherwise the activity handles the key as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack() && !isTimeout) {
            mWebView.goBack(); //goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A failed page load shows the retry layer. A certificate error asks the user whether to go on;
     * Back on that dialog cancels the load.
     */
    private class CustomWebViewClient extends WebViewClient {

        /**
         * Any reported load error replaces the page with the retry layer, whatever the error code.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showTimeout();
        }

        /**
         * The load waits until the user picks OK, which proceeds, or Cancel; setCancelable(false)
         * stops taps outside from closing the dialog, and key presses go to SslErrorKeyListener
         * with the same handler.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NeUserHelpActivity.this);
            builder.setMessage(ResourceUtils.getString(NeUserHelpActivity.this, "nu_a_ssl_error_tip"));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setCancelable(false);
            builder.setOnKeyListener(new SslErrorKeyListener(handler));
            builder.create().show();
        }
    }

    /**
     * Default page handling (JavaScript dialogs, progress).
     */
    private class CustomWebChromeClient extends WebChromeClient {
    }
}
