package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Email login opened from another login screen: the email + password screen itself, with the
 * arguments those callers pass ("oType", "noShowNumber").
 */
public class NeEmailLoginFragment extends NeBoltrendLoginFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // oType 1: opened over another login screen, so like the phone screen opened from the same
        // places it shows the back button and not the other login types.
        boolean fromOtherLogin = getArguments().getInt("oType") == 1;
        getArguments().putBoolean("isshow", fromOtherLogin);
        getArguments().putBoolean("issecond", fromOtherLogin);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
