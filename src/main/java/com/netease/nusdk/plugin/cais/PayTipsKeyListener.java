package com.netease.nusdk.plugin.cais;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows the Back key, so the pay tips dialog closes only through its buttons.
 */
final class PayTipsKeyListener implements DialogInterface.OnKeyListener {
    private PayTipsFragment fragment;

    PayTipsKeyListener(PayTipsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
