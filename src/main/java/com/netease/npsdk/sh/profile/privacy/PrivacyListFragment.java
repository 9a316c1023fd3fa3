/*
 * Menu page of the privacy manager with up to three entries: the collected-information list,
 * personal information download, and personalized ads. An entry is shown and given a click
 * listener only when the user-center config from SDKConfig contains its menu item; otherwise it is
 * hidden. A click either opens a web page with the collect URL and the device id, or asks the host
 * PrivacyManagerActivity to push the email page or the ad page.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.profile.NeUserCenterMenuList;
import com.netease.npsdk.utils.GetDeviceId;
import com.netease.npsdk.utils.ResourceUtils;

public class PrivacyListFragment extends PageFragment {

    Button mDownload;//下载个人信息
    Button personalizedAd;//个性化广告

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "ne_sh_privacy_list_fragment"), null);
        mDownload = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "download"));
        personalizedAd = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "personalized_ad"));
        View collectingList=view.findViewById(ResourceUtils.getResourceId(getActivity(),"collecting_list"));
        // A hidden entry gets no listener, so clicks on it never reach onNoDoubleClick.
        if (SDKConfig.getUserCenter().contain(NeUserCenterMenuList.MenuItems.INFO_LIST)) {
            collectingList.setVisibility(View.VISIBLE);
            collectingList.setOnClickListener(this);
        } else {
            collectingList.setVisibility(View.GONE);
        }
        if (SDKConfig.getUserCenter().contain(NeUserCenterMenuList.MenuItems.INFO_DOWNLOAD)) {
            mDownload.setVisibility(View.VISIBLE);
            mDownload.setOnClickListener(this);
        } else {
            mDownload.setVisibility(View.GONE);
        }
        if (SDKConfig.getUserCenter().contain(NeUserCenterMenuList.MenuItems.PERSONAL_AD)) {
            personalizedAd.setVisibility(View.VISIBLE);
            personalizedAd.setOnClickListener(this);
        } else {
            personalizedAd.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        // The casts to PrivacyManagerActivity below mean this fragment only works inside that
        // activity.
        if (id == ResourceUtils.getResourceId(getActivity(), "download")) {
            //去输入邮箱
            ((PrivacyManagerActivity) getHoldActivity()).jumpToSendEmail();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "collecting_list")) {
            // The web activity receives the page URL and the device id under the keys "url" and
            // "deviceKey".
            Intent intent=new Intent(getHoldActivity(),NeWebViewActivity.class);
            String deviceId= GetDeviceId.getDeviceId();
            String url= NPConst.COLLECT_URL;
            intent.putExtra("url",url);
            intent.putExtra("deviceKey",deviceId);
            getHoldActivity().startActivity(intent);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "personalized_ad")) {
            //去个性化广告
            ((PrivacyManagerActivity) getHoldActivity()).jumpToPersonalizedAd();
        }
    }
}
