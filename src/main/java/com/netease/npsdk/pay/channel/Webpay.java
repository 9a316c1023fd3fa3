package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPLooper;
import com.netease.npsdk.common.web.WebUtils;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.channel.webpay.APaymentJSAPI;
import com.netease.npsdk.pay.channel.webpay.PayParameters;
import com.netease.npsdk.pay.channel.webpay.PaymentUIWindow;
import com.netease.npsdk.pay.channel.webpay.SuccessParameters;
import com.netease.npsdk.utils.BitmapUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Random;

public class Webpay {

    public static final int PaySubType3rdAlipay = 1;
    public static final int PaySubType3rdWeixin = 2;

    /**
     * Set each time the pay URL is loaded and written into the URL parameters. verifyWebPayKey
     * compares against it, so a success payload matches only the latest load.
     */
    private long payTimestamp;

    /**
     * Mirrors whether the loading image is shown, letting showLoading ignore repeated requests for
     * the same state.
     */
    private boolean mShowLoading = false;

    private boolean mShowPayApp = false;
    /**
     * Fixed view id that getWebView uses to find the WebView inside the dialog.
     */
    public static final int WEBVIEW_ID = 0x12345689;
    private Random random = new Random();
    private float UI_Scale = 1; // 相对720p屏幕的缩放
    /**
     * Design size of the shorter screen edge. For example, a 1080-pixel-wide portrait screen gives
     * UI_Scale 1080 / 720 = 1.5.
     */
    private final float UI_Design = 720;
    public PaymentUIWindow wappayUIWindow;

    private WebView webView;

    private ImageView mLoading;
    private Animation mLoadingAnim;

    public Context context;

    private int mBackOrientation;

    /**
     * Static, so the host taken from the server URL is computed once and shared by all instances.
     */
    public static String webHost = null;

    private NPPayListener callback;
    /**
     * Maps result codes to listener calls. reset sets this field to null, after which
     * invokeCallback posts nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (callback != null) {
                    callback.paySuccess("");
                }
            } else if (msg.what == 2) {
                if (callback != null) {
                    callback.payFail(2, "支付取消");
                }
            } else {
                if (callback != null) {
                    callback.payFail(3, "支付失败");
                }
            }
        }
    };

    /**
     * All the work starts here. NPLooper.prepare runs only when hitTest returns false, then the
     * dialog is built and the page loaded. Any throwable during setup is reported as failure code
     * 3.
     */
    public Webpay(Context context, NPPayListener eventHandler, int paymode) {
        this.context = context;
        callback = eventHandler;

        if (!NPLooper.instance().hitTest()) {
            NPLooper.instance().prepare(null);
        }

        // prepare webview
        boolean th = usedWebPay(paymode);
        if (th == false) {
            invokeCallback(3);
        }
    }

    /**
     * Catches Throwable so that setup errors become a false return instead of escaping the
     * constructor.
     */
    private boolean usedWebPay(int paymode) {
        try {
            prepareWebView();   // prepare webview

            startWebPay(paymode);

            return true;
        } catch (Throwable ev) {
            LogHelper.log("usedWebPay Throwable: " + ev.getMessage());
        }

        return false;
    }

    /**
     * Requires prepareWebView to have set wappayUIWindow first; otherwise getWebView returns null.
     */
    public void startWebPay(int paymode) {
        WebView webView = getWebView();

        loadweb(webView, paymode);

        wappayUIWindow.show();
    }

    public WebView getWebView() {
        if (wappayUIWindow == null) {
            return null;
        }
        return (WebView) wappayUIWindow.findViewById(WEBVIEW_ID);
    }

    private void loadweb(final WebView webView, final int paymode) {
        // The timestamp is taken on the calling thread before the load is posted, so
        // verifyWebPayKey checks against this value even if the runnable runs later.
        payTimestamp = System.currentTimeMillis();

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = preparePayURL(0, payTimestamp, paymode);
                LogHelper.log("loadweb: " + url);
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Returns host + "/pay/1/q/" + query + "/". For example, a server URL of H/fs/service/x gives
     * H/pay/1/q/<query>/.
     */
    public String preparePayURL(int payId, long ts, int paymode) {
        String strQuery;
        PayParameters pay2webParam = new PayParameters();
        String appName = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            appName = (String) pm.getApplicationLabel(ai);
        } catch (PackageManager.NameNotFoundException ev) {
            ev.printStackTrace();
        }

        strQuery = pay2webParam.generate(payId, ts, random, paymode, appName);

        if (webHost == null) {
            // The host is everything before "/fs/service". The server URL must contain that text,
            // or indexOf returns -1 and substring throws.
            int pos = NPConst.REQUEST_SERVER_URL.indexOf("/fs/service");
            webHost = NPConst.REQUEST_SERVER_URL.substring(0, pos);
        }

        return webHost + "/pay/1/q/" + strQuery + "/";
    }

    /**
     * Must run before startWebPay. It creates the dialog, locks the orientation, wires the dismiss
     * and back-key handling, configures the WebView and the loading image, and shows the dialog.
     */
    public void prepareWebView() {
        final Activity act = ((Activity) context);

        act.setTheme(android.R.style.Theme_Light_NoTitleBar);

        // 需要支付
        wappayUIWindow = new PaymentUIWindow(act, false);

        WindowManager manager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);

        int screen_Width = (manager.getDefaultDisplay().getWidth());
        int screen_Height = (manager.getDefaultDisplay().getHeight());

        // The scale uses the shorter edge. For example, 1280x720 in landscape gives 720 / 720 =
        // 1.0.
        if (screen_Width < screen_Height) {
            UI_Scale = screen_Width / UI_Design;
        } else {
            UI_Scale = screen_Height / UI_Design;
        }

        // Saved so the dismiss listener can restore it.
        mBackOrientation = act.getRequestedOrientation();

        // API 18 and later can lock whatever orientation is current. Older versions choose
        // portrait or landscape from the screen shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else if (screen_Width < screen_Height) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        wappayUIWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                act.setRequestedOrientation(mBackOrientation);
                // After reset, later invokeCallback calls no longer reach the listener.
                reset();
            }
        });

        wappayUIWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                LogHelper.log("Webpay onKey keyCode=" + keyCode);
                // Acts only on the key-down of back, and consumes every key by returning true.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mShowLoading) {
                        showLoading(false);
                    }
                    if (webView.getVisibility() == View.VISIBLE) {
                        // Back moves through the page history unless a payment app was opened or
                        // there is no history left. In that case the dialog closes and cancel (2)
                        // is reported.
                        if (webView.canGoBack() && !mShowPayApp) {
                            webView.goBack();
                        } else {
                            wappayUIWindow.dismiss();
                            wappayUIWindow = null;
                            invokeCallback(2);//cancel
                        }
                    } else {
                        LogHelper.log("Webpay webView.getVisibility() != View.VISIBLE");
                        wappayUIWindow = null;
                    }
                }
                return true;
            }
        });

        // Kept in a field because the key listener above reads it when back is pressed.
        webView = new WebView(act);
        webView.setId(WEBVIEW_ID);
        webView.requestFocus();

        WebUtils.removeHideInterface(webView);

        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        // Pages are always fetched from the network, while DOM storage and an 8 MB app cache in
        // the cache directory stay enabled.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        set.setDomStorageEnabled(true);

        set.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = webView.getContext().getCacheDir().getAbsolutePath();
        set.setAppCachePath(appCachePath);
        set.setAllowFileAccess(false);
        set.setAppCacheEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Exposes APaymentJSAPI to page scripts as the JavaScript object sfpapi, giving the page a
        // way to call back into this Webpay.
        webView.addJavascriptInterface(new APaymentJSAPI(this), "sfpapi");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogHelper.log("Webpay onPageFinished url=" + url);
                super.onPageFinished(view, url);

                // The spinner is hidden only when the finished page lies outside the server host.
                // Pages from that host leave it shown.
                int pos = NPConst.REQUEST_SERVER_URL.indexOf("/fs/service");
                String webReq = NPConst.REQUEST_SERVER_URL.substring(0, pos);

                if (!url.startsWith(webReq)) {
                    Webpay.this.showLoading(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Any load error reported here shows a toast, closes the dialog and reports
                // failure code 3.
                LogHelper.log("Webpay onReceivedError errorCode=" + errorCode);
                LogHelper.log("Webpay onReceivedError description=" + description);
                LogHelper.log("Webpay onReceivedError failingUrl=" + failingUrl);
                Toast.makeText(act, ResourceUtils.getString(context, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();

                // hide loading
                Webpay.this.showLoading(false);

                if (wappayUIWindow != null)
                    wappayUIWindow.dismiss();
                wappayUIWindow = null;
                Webpay.this.invokeCallback(3);    // network error
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String request) {
                LogHelper.log("Webpay shouldOverrideUrlLoading url=" + request);
                if (request.startsWith("alipays://")) {
                    mShowPayApp = true;
                    try {
                        //directly jump to alipay app
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(request));
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        view.getContext().startActivity(intent);
                    } catch (Throwable ev) {
                        ev.printStackTrace();
                    }

                    return true;
                } else if (request.startsWith("intent:")) {
                    try {
                        Intent intent = Intent.parseUri(request, Intent.URI_INTENT_SCHEME);

                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        act.startActivity(intent);
                    } catch (URISyntaxException ev) {
                        ev.printStackTrace();
                    }

                    return true;
                } else {
                    // Ordinary links clear the flag and load in the WebView, so back navigation
                    // works normally again.
                    mShowPayApp = false;
                    return false;
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String request) {
                LogHelper.log("Webpay shouldInterceptRequest request=" + request);
                // Requests ending in appic.jpg get the host app's icon encoded as PNG instead of a
                // network fetch. If building it fails, the default handling runs.
                if (request.endsWith("appic.jpg") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ByteArrayOutputStream outputStream = null;
                    WebResourceResponse Response;
                    ByteArrayInputStream bais = null;
                    try {
                        // bitmap & out & in & response
                        outputStream = new ByteArrayOutputStream();
                        Bitmap bitmap = BitmapUtils.getBitmapByPackageName(context.getPackageName());
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        bais = new ByteArrayInputStream(outputStream.toByteArray());
                        Response = new WebResourceResponse("text/html", "utf-8", bais);
                    } catch (Throwable ev) {
                        ev.printStackTrace();
                        return super.shouldInterceptRequest(view, request);
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {

                            }
                        }

                        if (bais != null) {
                            try {
                                bais.close();
                            } catch (IOException e) {

                            }
                        }
                    }

                    return Response;
                }

                return super.shouldInterceptRequest(view, request);
            }
        });

        FrameLayout mRootLayout = new FrameLayout(context);
        mRootLayout.addView(webView);

        mLoading = new ImageView(context); // 创建ImageView对象
        mLoadingAnim = initAnimation();

        mLoading.setImageDrawable(ResourceUtils.getDrawable(context, "sf_load_icon")); // 设置图片
        // The spinner is 120 design pixels scaled by UI_Scale, so at scale 1.5 it is 180 px
        // square.
        FrameLayout.LayoutParams lpLoading = new FrameLayout.LayoutParams(getScreenScaleValue(120), getScreenScaleValue(120));
        lpLoading.gravity = Gravity.CENTER;
        mRootLayout.addView(mLoading, lpLoading);
        // The spinner starts visible, which sets mShowLoading to true.
        showLoading(true);

        wappayUIWindow.setContentView(mRootLayout);
        // 显示网页
        wappayUIWindow.show();
    }

    /**
     * NPLooper is quit before the code is posted, so the quit happens even when mHandler is
     * already null.
     */
    public void invokeCallback(int ret) {
        LogHelper.log("Webpay invokeCallback: #ret=" + ret);
        NPLooper.instance().quit();

        Message msg = new Message();
        msg.what = ret;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Also clears wappayUIWindow, so getWebView returns null after dismissal.
     */
    private void reset() {
        mShowLoading = false;
        mHandler = null;
        wappayUIWindow = null;
    }

    // 1.检查签名
    // 2.检查pay唯一id
    // payid,timesteamp,sign
    public boolean verifyWebPayKey(String base64Sign64) {

        // The payload must parse, carry payId 0 (the id used when the URL was built) and exactly
        // the timestamp of the latest load. Any mismatch or thrown error returns false.
        try {
            SuccessParameters successParam = new SuccessParameters();
            String callbackPrivKey = null;
            boolean okpar = successParam.parseWithSign(base64Sign64, callbackPrivKey);
            if (okpar == false) {
                return false;
            }

            if (successParam.payId != 0) {
                return false;
            }

            if (successParam.timestamp != payTimestamp) {
                return false;
            }

            return true;

        } catch (Throwable ev) {
            ev.printStackTrace();
            LogHelper.log("Webpay verifyWebPayKey Throwable: " + ev.getMessage());
        }

        return false;
    }

    public void showLoading(boolean onoff) {
        // Returns early when the state is unchanged, so repeated calls do not restart the
        // animation.
        if (mShowLoading == onoff)
            return;

        mShowLoading = onoff;
        if (onoff) {
            mLoading.setVisibility(View.VISIBLE);
            mLoading.startAnimation(mLoadingAnim);
        } else {
            mLoading.setVisibility(View.GONE);
            mLoading.setAnimation(null);
        }
    }

    public static AnimationSet initAnimation() {
        // Makes one counter-clockwise turn per second around the image centre, repeated forever.
        // The linear interpolator keeps the speed constant.
        Animation animation_rotate = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation_rotate.setRepeatCount(Animation.INFINITE);
        animation_rotate.setDuration(1000);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animation_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        animationSet.setInterpolator(lin);
        return animationSet;
    }


    /**
     * Scales a 720-based design size to this screen, truncating the result. For example, 45 at
     * scale 1.5 gives 67.5, returned as 67.
     */
    public int getScreenScaleValue(int designValue) {
        return (int) (designValue * UI_Scale);
    }

}
