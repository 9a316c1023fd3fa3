package com.netease.nusdk.plugin.cais;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows the Back key, so the CAIS user dialog closes only through its button.
 */
final class CaisUserKeyListener implements DialogInterface.OnKeyListener {
    private CaisUserFragment fragment;

    CaisUserKeyListener(CaisUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
