/*
 * Key listener for the announcement dialog. It returns true for every back key event, both down
 * and up, so back never closes the dialog; other keys fall through to default handling.
 */
package com.netease.nusdk.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    private AnnouncementDialogFragment fragment;

    BackKeyListener(AnnouncementDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
