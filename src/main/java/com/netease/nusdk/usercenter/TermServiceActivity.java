/*
 * Terms screen that shows up to three links: user agreement, privacy policy and children's policy.
 * Each link is visible only when the app config holds a non-empty URL for it. Tapping a link opens
 * NeUserHelpActivity with a boolean extra naming which document to show, and the back view closes
 * the screen. The activity itself is the click listener for all four views, and onClick routes by
 * comparing view IDs resolved at runtime.
 */
package com.netease.nusdk.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.nusdk.helper.NEOnlineAppConfig;

public class TermServiceActivity extends BaseActivity {
    private View imBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view IDs are looked up by name through ResourceUtils, so these strings
        // must match the resource names exactly.
        setContentView(ResourceUtils.getLayoutId(this, "nusdk_activity_term_service"));
        initView();
    }

    private void initView() {
        imBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        imBack.setOnClickListener(this);
        TextView textView = findViewById(ResourceUtils.getResourceId(this, "show_protocol"));
        textView.setOnClickListener(this);
        TextView tv_private = findViewById(ResourceUtils.getResourceId(this, "show_private"));
        tv_private.setOnClickListener(this);
        TextView children = findViewById(ResourceUtils.getResourceId(this, "show_children"));
        children.setOnClickListener(this);
        // 重要提醒： 如果用户协议地址为空，则不显示用户协议条款 [该字段不为空时，即有效]
        textView.setVisibility(!TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getAgreementUrl()) ? View.VISIBLE : View.GONE);
        // The privacy and children links follow the same rule as the agreement link: GONE, taking
        // no space, when their URL is null or empty.
        tv_private.setVisibility(!TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getPrivacyUrl()) ? View.VISIBLE : View.GONE);
        children.setVisibility(TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getChildrenUrl()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Base-class click handling runs first. Each branch then resolves its ID by name again, so
        // one click can cost up to four lookups before a match.
        super.onClick(view);
        int i = view.getId();
        if (i == ResourceUtils.getResourceId(this, "show_protocol")) {
            Intent intent = new Intent(TermServiceActivity.this, NeUserHelpActivity.class);
            intent.putExtra("protocol", true);
            startActivity(intent);
        } else if (i == ResourceUtils.getResourceId(this, "show_private")) {
            Intent intent = new Intent(TermServiceActivity.this, NeUserHelpActivity.class);
            intent.putExtra("private", true);
            startActivity(intent);
        } else if (i == ResourceUtils.getResourceId(this, "show_children")) {
            Intent intent = new Intent(TermServiceActivity.this, NeUserHelpActivity.class);
            intent.putExtra("children", true);
            startActivity(intent);
        } else if (i == ResourceUtils.getResourceId(this, "back")) {
            finish();
        }
    }
}
