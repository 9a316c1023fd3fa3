/*
 * Shows the terms screen by walking the user center's sorted menu list and keeping only the four
 * protocol-type entries. Each kept entry goes into the next numbered protocol_<j> text view, which
 * is made visible. protocolMenus keeps those entries in the same order, so a click on a numbered
 * view can be matched back by index. That match opens WebActivity with the entry's title and link,
 * while the back view finishes the activity.
 */
package com.netease.npsdk.sh.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.npsdk.common.web.WebActivity;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.config.UserCenter;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;

public class ServiceTermsActivity extends BaseActivity {

    private View imBack;
    private ArrayList<UserCenter.Menu> protocolMenus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_activity_service_terms"));
        initView();
    }

    private void initView() {
        imBack =   findViewById(ResourceUtils.getResourceId(this, "back"));
        // This activity is the click handler for the back view and for every shown protocol view.
        imBack.setOnClickListener(this);

        protocolMenus = new ArrayList<>();
        UserCenter userCenter = SDKConfig.getUserCenter();
        ArrayList<UserCenter.Menu> menus = userCenter.getSortedMenus();
        // Protocol menus fill the "protocol_<j>" text views in order
        int j = 0;
        for (int i = 0; i < menus.size(); i++) {
            UserCenter.Menu menu = menus.get(i);
            String key = menu.getCode();
            if (key.equals(NeUserCenterMenuList.MenuItems.AGREEMENT_PROTO.getKey()) ||
                    key.equals(NeUserCenterMenuList.MenuItems.PRIVACY_PROTO.getKey()) ||
                    key.equals(NeUserCenterMenuList.MenuItems.CHILDREN_PROTO.getKey()) ||
                    key.equals(NeUserCenterMenuList.MenuItems.SDK_SHOW.getKey())) {
                    // Index j equals protocolMenus.size() here, so this is an append; e.g. menus
                    // [other, privacy, other, agreement] fill protocol_0 with privacy and
                    // protocol_1 with agreement. The layout must hold a protocol_<j> view for each
                    // matching entry.
                    protocolMenus.add(j, menu);
                    TextView tvProtocol = findViewById(ResourceUtils.getResourceId(this, "protocol_" + j));
                    tvProtocol.setText(getProtocolName(this, key));
                    tvProtocol.setVisibility(View.VISIBLE);
                    tvProtocol.setOnClickListener(this);
                    j++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(this, "back")) {
            finish();
        } else {
            // Compares the clicked id with each protocol_<i> id, with i running over the entries
            // added in initView, so the index maps straight back to its menu.
            for (int i = 0; i < protocolMenus.size(); i++) {
                if (id == ResourceUtils.getResourceId(this, "protocol_" + i)) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("title", getProtocolName(this, protocolMenus.get(i).getCode()));
                    intent.putExtra("url", protocolMenus.get(i).getLink());
                    startActivity(intent);
                }
            }

        }
    }

    private String getProtocolName(Context context, String key) {
        if (key.equals(NeUserCenterMenuList.MenuItems.AGREEMENT_PROTO.getKey())) {
            return ResourceUtils.getString(context, "user_protocol_title");
        } else if (key.equals(NeUserCenterMenuList.MenuItems.PRIVACY_PROTO.getKey())) {
            return ResourceUtils.getString(context, "user_policy_title");
        } else if (key.equals(NeUserCenterMenuList.MenuItems.CHILDREN_PROTO.getKey())) {
            return ResourceUtils.getString(context, "user_under_title");
        } else if (key.equals(NeUserCenterMenuList.MenuItems.SDK_SHOW.getKey())) {
            return ResourceUtils.getString(context, "ne_sh_third_party_list");
        } else {
            // initView only passes the four matched keys, so this branch is not reached from
            // there.
            return "";
        }
    }
}
