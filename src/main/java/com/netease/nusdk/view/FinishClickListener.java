/*
 * Click handler that finishes the personalized-ad activity it was built with, closing that screen.
 */
package com.netease.nusdk.view;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    private PersonalizedAdActivity activity;

    FinishClickListener(PersonalizedAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
