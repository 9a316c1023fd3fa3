/*
 * Updates the switch on each animation frame. It reads the animated fraction, blends the button's
 * viewState between beforeState and afterState, and requests a redraw. The animated value must be
 * a Float, or the cast fails.
 */
package com.netease.nusdk.view;

import android.animation.ValueAnimator;

final class SwitchAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private SwitchButton button;

    SwitchAnimatorUpdateListener(SwitchButton button) {
        this.button = button;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float animatedFraction = (float) animation.getAnimatedValue();
        switch (button.animateState) {
            // States 1, 3 and 4 interpolate line color, radius and color linearly. State 1 leaves
            // the position as it is. For example, fraction 0.5 with a radius of 10 before and 20
            // after gives 15.
            case 1:
            case 3:
            case 4: {
                button.viewState.lineColor = (Integer) button.argbEvaluator.evaluate(animatedFraction,
                        button.beforeState.lineColor, button.afterState.lineColor);
                button.viewState.radius = button.beforeState.radius +
                        (button.afterState.radius - button.beforeState.radius) * animatedFraction;
                if (button.animateState != 1) {
                    button.viewState.position = button.beforeState.position +
                            (button.afterState.position - button.beforeState.position) * animatedFraction;
                }
                button.viewState.color = (Integer) button.argbEvaluator.evaluate(animatedFraction,
                        button.beforeState.color, button.afterState.color);
                break;
            }
            // State 5 computes only the position from the fraction. Color, radius and line color
            // are then derived from where the knob sits between buttonMinX and buttonMaxX. For
            // example, min 0, max 100 and position 25 give 0.25: a quarter of viewRadius, with
            // colors a quarter of the way toward checked.
            case 5: {
                button.viewState.position =
                        button.beforeState.position + animatedFraction * (button.afterState.position - button.beforeState.position);
                // 动态修改
                float precent = (button.viewState.position - button.buttonMinX) / (button.buttonMaxX - button.buttonMinX);
                button.viewState.color = (Integer) button.argbEvaluator.evaluate(precent, button.uncheckColor, button.checkedColor);
                button.viewState.radius = button.viewRadius * precent;
                button.viewState.lineColor = (Integer) button.argbEvaluator.evaluate(precent, 0, button.checkLineColor);
                break;
            }
        }
        button.postInvalidate();
    }
}
