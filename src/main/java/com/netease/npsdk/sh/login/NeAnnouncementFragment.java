/*
 * Inflates the announcement layout and loads the region's notice URL in a WebView with JavaScript
 * and DOM storage on and file access off. Before returning the view it stamps the current time
 * into SharedPreferences. The close button, routed through BaseFragment's onNoDoubleClick,
 * dismisses the dialog and then reports acceptance to the dialog callback if one is set.
 */
package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.npsdk.common.web.WebUtils;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Announcement popup: shows the configured notice page and records when it was shown, which
 * NoticeManager reads to decide the next popup. Closing it accepts it.
 */
public class NeAnnouncementFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nusdk_announcement_fragment"), container);
        WebView webView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "web"));
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(false);
        WebUtils.removeHideInterface(webView);
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(SDKConfig.getRegionConfig().getNoticeUrl());
        View close = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        close.setOnClickListener(this);

        // Stamped every time the view is created, whether or not the user reads the notice.
        // commit() writes synchronously, so the time is stored before the view is returned; mode 0
        // is MODE_PRIVATE.
        getActivity().getSharedPreferences("npsdk_announcement", 0).edit()
                .putLong("npAnnouncementTimeMillis", System.currentTimeMillis()).commit();
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "close")) {
            // dismissAllowingStateLoss doesn't throw when the activity's state has already been
            // saved.
            dismissAllowingStateLoss();
            // The callback may be absent, in which case closing only dismisses the dialog.
            if (getDialogCallback() != null) {
                getDialogCallback().onAccept();
            }
        }
    }
}
