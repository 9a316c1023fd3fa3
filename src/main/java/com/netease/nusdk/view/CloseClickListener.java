/*
 * Closes the announcement dialog on click. dismissAllowingStateLoss keeps this working after the
 * activity has saved its state.
 */
package com.netease.nusdk.view;

import android.view.View;

final class CloseClickListener implements View.OnClickListener{

    private AnnouncementDialogFragment fragment;
    CloseClickListener(AnnouncementDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.dismissAllowingStateLoss();
    }
}
