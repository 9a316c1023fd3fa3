/*
 * Saves each change of the personalized-ad switch as the boolean personalizedAd, through the
 * editor it was given. apply writes in the background, and when the switch is toggled repeatedly
 * the last value wins.
 */
package com.netease.nusdk.view;

import android.content.SharedPreferences;

final class PersonalizedAdPrefListener implements BooleanChangeListener {

    private PersonalizedAdActivity activity;
    private final SharedPreferences.Editor editor;

    PersonalizedAdPrefListener(PersonalizedAdActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }
    @Override
    public final void onPersonalizedAdChanged(boolean b) {
        editor.putBoolean("personalizedAd", b);
        editor.apply();
    }
}
