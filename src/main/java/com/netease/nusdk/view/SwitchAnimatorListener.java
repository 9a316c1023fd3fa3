/*
 * Completes each switch animation by advancing the button's animateState and redrawing. State 1
 * moves to 2 and resets the line color and radius. States 3 and 4 return to 0, and state 4 also
 * broadcasts the change. State 5 flips isChecked before broadcasting, so listeners see the new
 * value. Other states, and the start, cancel and repeat events, do nothing.
 */
package com.netease.nusdk.view;

import android.animation.Animator;

final class SwitchAnimatorListener implements Animator.AnimatorListener {

    private SwitchButton button;

    SwitchAnimatorListener(SwitchButton button) {
        this.button = button;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // nothing
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (button.animateState) {
            case 1: {
                button.animateState = 2;
                //恢复初始线的颜色
                button.viewState.lineColor = 0;
                //恢复初始大小
                button.viewState.radius = button.viewRadius;
                button.postInvalidate();
                break;
            }
            case 3: {
                button.animateState = 0;
                button.postInvalidate();
                break;
            }
            case 4: {
                button.animateState = 0;
                button.postInvalidate();
                button.broadcastEvent();
                break;
            }
            case 5: {
                // The checked value changes only here, after the slide ends, so the old value
                // holds for the whole animation.
                button.isChecked = !button.isChecked;
                button.animateState = 0;
                button.postInvalidate();
                button.broadcastEvent();
                break;
            }
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // nothing
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        // nothing
    }
}
