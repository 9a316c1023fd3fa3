/*
 * Shows the announcement page in a web view inside a dialog without a title. The dialog is wired
 * to listeners in this package: the back key is swallowed and a tap outside does nothing, so only
 * the close view dismisses it. Load failures go to the web view client, which can hide the web
 * view. Each time the view is created, today's date is written to private preferences, recording
 * the day it was last shown.
 */
package com.netease.nusdk.view;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.netease.nusdk.helper.NEOnlineAppConfig;
import com.netease.nusdk.usercenter.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnnouncementDialogFragment extends DialogFragment {

    private RelativeLayout closeView;
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nusdk_announcement_fragment"),
                container);
        // An empty bitmap drawable replaces the dialog window's default background, so only the
        // inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
        // The title feature has to be requested before the dialog's content is set, which the
        // fragment does only after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // The listener consumes every back key event, so back never closes the dialog.
        getDialog().setOnKeyListener(new BackKeyListener(AnnouncementDialogFragment.this));
        webView = (WebView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "web"));
        // The announcement address comes from the shared online config instance.
        webView.loadUrl(NEOnlineAppConfig.getInstance().getAnnouncementUrl());
        WebSettings webSetting = webView.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置关闭本地文件
        webSetting.setAllowFileAccess(false);
        // 打开js支持
        webSetting.setJavaScriptEnabled(true);
        // 是否支持缩放
        webSetting.setSupportZoom(false);
        // 是否显示缩放按钮
        webSetting.setBuiltInZoomControls(true);
        // 是否使用webview推荐的窗口
        webSetting.setUseWideViewPort(true);
        // 是否可以本地移动跟多种触屏交互操作
        webSetting.setLightTouchEnabled(true);
        // 保存密码
        webSetting.setSavePassword(true);
        // DOM storage API接口
        webSetting.setDomStorageEnabled(true);
        // 缩小内容以适应屏幕
        webSetting.setLoadWithOverviewMode(true);
        //保存表单数据
        webSetting.setSaveFormData(false);
        //地理位置接口
        webSetting.setGeolocationEnabled(true);
        //允许js自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置滚动条样式为外部覆盖
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // On host lookup, connect or timeout errors the client hides the web view, leaving the
        // dialog frame and its close view.
        webView.setWebViewClient(new AnnouncementWebViewClient(AnnouncementDialogFragment.this));
        webView.setWebChromeClient(new AnnouncementChromeClient(AnnouncementDialogFragment.this));
        closeView = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));

        // The close view is the only control here that dismisses the dialog.
        closeView.setOnClickListener(new CloseClickListener(AnnouncementDialogFragment.this));

        // The date goes to the private nuAnnouncement file under nuAnnouncementTime. apply writes
        // it in the background, and a second showing on the same day stores an equal string.
        SharedPreferences sp = getActivity().getSharedPreferences("nuAnnouncement", Context.MODE_PRIVATE);
        // The formatter uses the device's default time zone, so the stored day follows local time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        String data = df.format(new Date());
        sp.edit().putString("nuAnnouncementTime", data).apply();

        return view;
    }
}
