/*
 * Settings page with a single switch for personalized ads. The switch starts from the
 * "personalizedAd" flag in the default shared preferences, and each change is handed to SPManager.
 * Reading the flag and saving it therefore go through different calls.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.file.SPManager;
import com.netease.npsdk.sh.tool.SwitchButton;
import com.netease.npsdk.utils.ResourceUtils;

public class PersonalizedAdFragment extends PageFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "ne_sh_fragment_personalized_ad"), null);
        final SwitchButton switchButton=view.findViewById(ResourceUtils.getResourceId(getActivity(),"btn_switch"));
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // If the flag has never been stored, the switch starts on.
        boolean personalizedAd = defaultSharedPreferences.getBoolean("personalizedAd", true);
        switchButton.setChecked(personalizedAd);

        // The listener is attached after setChecked, so setting the saved state does not reach
        // SPManager as a change.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SPManager.setPersonalizedAdStatus(getActivity(),isChecked);
            }
        });
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {

        }
    }
}
