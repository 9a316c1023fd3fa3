package com.netease.npsdk.sh.profile;

import android.content.Intent;
import android.os.Bundle;

import com.netease.npsdk.common.web.WebActivity;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.config.bean.RegionConfig;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Shows the region's user agreement, privacy policy or children's privacy policy, picked by the
 * boolean extra "protocol", "private" or "underage". It is the WebActivity page ServiceTermsActivity
 * opens for the same documents, with the url and title taken from the region config.
 */
public class NeUserHelpActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        RegionConfig config = SDKConfig.getRegionConfig();
        if (intent.getBooleanExtra("protocol", false)) {
            intent.putExtra("url", config.getAgreementUrl());
            intent.putExtra("title", ResourceUtils.getString(this, "user_protocol_title"));
        } else if (intent.getBooleanExtra("private", false)) {
            intent.putExtra("url", config.getPrivacyUrl());
            intent.putExtra("title", ResourceUtils.getString(this, "user_policy_title"));
        } else if (intent.getBooleanExtra("underage", false)) {
            intent.putExtra("url", config.getChildrenUrl());
            intent.putExtra("title", ResourceUtils.getString(this, "user_under_title"));
        }
        super.onCreate(savedInstanceState);
    }
}
