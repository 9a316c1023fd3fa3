package com.netease.npsdk.common.web;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Shows the page of the "url" extra (agreements, service terms) in the SDK's web screen; the
 * "title" extra, when given, becomes the screen title.
 */
public class WebActivity extends com.netease.nusdk.usercenter.WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }
}
