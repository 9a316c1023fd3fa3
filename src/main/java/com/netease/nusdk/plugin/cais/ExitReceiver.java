package com.netease.nusdk.plugin.cais;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its CAIS dialog when the channel's exit broadcast arrives.
 */
final class ExitReceiver extends BroadcastReceiver {
    private CaisBaseFragment fragment;

    ExitReceiver(CaisBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        fragment.dismissAllowingStateLoss();
    }
}
