/*
 * Shows the personalized-ad settings screen, where a back control closes the page and a switch
 * reflects the "personalizedAd" flag from the default shared preferences and passes changes, with
 * an editor, to PersonalizedAdPrefListener.
 */
package com.netease.nusdk.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.nusdk.usercenter.ResourceUtils;

/**
 * 个性化广告设置页面
 */
public class PersonalizedAdActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this,"nusdk_activity_personalized_ad"));
        initView();
    }

    private void initView() {
        findViewById(ResourceUtils.getResourceId(this,"back")).setOnClickListener(new FinishClickListener(this));
        SwitchButton switchButton = (SwitchButton) findViewById(ResourceUtils.getResourceId(this,"btn_switch"));
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pre.edit();
        // The switch is on when the flag has never been stored, and is set before the listener is
        // attached so this initial value cannot reach it.
        switchButton.setChecked(pre.getBoolean("personalizedAd",true));
        switchButton.setOnCheckedChangeListener(new PersonalizedAdPrefListener(this,editor));
    }
}
