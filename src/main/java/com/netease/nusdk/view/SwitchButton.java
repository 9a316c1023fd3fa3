/*
 * Draws a switch whose thumb position and colour come from viewState, which setViewState snaps to
 * an end or touch and animation move. A press posts a delayed runnable; a short release while no
 * animation runs counts as a click and toggles, and moves drag the thumb only while animateState
 * is 2. Each animated transition goes through animateTo, which copies viewState into beforeState,
 * fills afterState for the target and restarts the 0-to-1 animator, whose listeners are built
 * around this view. Sizes exist only after onSizeChanged, so isUiInited decides between an
 * immediate toggle and an animated one.
 */
package com.netease.nusdk.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch: a plain rounded track and a round thumb whose colour shows the checked state.
 * A tap toggles it with an animation; holding the thumb lets it be dragged and it settles on the
 * side where it is released. animateState: 0 idle, 1 entering drag, 2 dragging, 3 returning to
 * the current state, 4 settling on a new state, 5 toggling.
 */
public class SwitchButton extends View {
    private static final int ANIMATION_DURATION = 300;
    /**
     * The runnable fires only if the press lasts this long; any release or cancel removes it
     * first.
     */
    private static final long PENDING_DRAG_DELAY = 100L;
    /**
     * Upper bound on down-to-up time for a release to count as a tap, e.g. 250 ms qualifies and
     * 350 ms does not.
     */
    private static final long TAP_TIMEOUT = 300L;

    int animateState = 0;
    /**
     * viewState is what onDraw paints; beforeState and afterState are the two ends of the current
     * animation.
     */
    final SwitchViewState viewState = new SwitchViewState();
    final SwitchViewState beforeState = new SwitchViewState();
    final SwitchViewState afterState = new SwitchViewState();
    float viewRadius;
    final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Thumb centre x at the off and on ends, one viewRadius in from each side; e.g. a 100x40 view
     * gives 20 and 80.
     */
    float buttonMinX;
    float buttonMaxX;
    int uncheckColor = Color.WHITE;
    int checkedColor = Color.parseColor("#51D367");
    int checkLineColor = Color.WHITE;
    boolean isChecked;

    private final int trackColor = Color.parseColor("#DDDDDD");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final Runnable pendingDragRunnable = new PendingDragRunnable(this);
    private BooleanChangeListener onCheckedChangeListener;
    private boolean isUiInited = false;
    /**
     * 85% of viewRadius, so a 40-pixel-high view draws a thumb of radius 17 inside a half-height
     * of 20.
     */
    private float buttonRadius;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new SwitchAnimatorUpdateListener(this));
        animator.addListener(new SwitchAnimatorListener(this));
        // Before onSizeChanged both ends are 0, so only the colours are meaningful here;
        // onSizeChanged repeats the call with real coordinates.
        setViewState(viewState, isChecked);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewRadius = h / 2f;
        buttonRadius = viewRadius * 0.85f;
        buttonMinX = viewRadius;
        buttonMaxX = w - viewRadius;
        isUiInited = true;
        setViewState(viewState, isChecked);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(trackColor);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), viewRadius, viewRadius, paint);
        paint.setColor(viewState.color);
        // Thumb y is fixed at mid-height; x and colour come only from viewState, so any animation
        // just changes viewState and invalidates.
        canvas.drawCircle(viewState.position, getHeight() / 2f, buttonRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Drops a runnable left over from an earlier press so that at most one is pending.
                removeCallbacks(pendingDragRunnable);
                postDelayed(pendingDragRunnable, PENDING_DRAG_DELAY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (animateState == 2) {
                    // Finger x over the whole width, clamped to 0..1; e.g. x 25 in width 100 gives
                    // 0.25, putting the thumb a quarter of the way along its travel and its colour
                    // a quarter of the way from uncheckColor to checkedColor.
                    float fraction = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
                    viewState.position = buttonMinX + (buttonMaxX - buttonMinX) * fraction;
                    viewState.color = (Integer) argbEvaluator.evaluate(fraction, uncheckColor, checkedColor);
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(pendingDragRunnable);
                // A tap needs both no animation started and a short press; performClick then
                // toggles.
                if (animateState == 0 && event.getEventTime() - event.getDownTime() <= TAP_TIMEOUT) {
                    performClick();
                } else if (animateState == 2) {
                    // The side is decided by the release point against mid-width, e.g. x 60 in
                    // width 100 means checked.
                    boolean releasedChecked = event.getX() > getWidth() / 2f;
                    if (releasedChecked == isChecked) {
                        animateTo(3, isChecked);
                    } else {
                        // isChecked is set at once, before the settle animation starts.
                        isChecked = releasedChecked;
                        animateTo(4, isChecked);
                    }
                } else if (animateState == 1) {
                    animateTo(3, isChecked);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(pendingDragRunnable);
                // Only a started drag is undone; a cancel during idle or during another animation
                // leaves that animation running.
                if (animateState == 1 || animateState == 2) {
                    animateTo(3, isChecked);
                }
                break;
        }
        // Consumes every event while enabled, so the following MOVE and UP events reach this view.
        return true;
    }

    @Override
    public boolean performClick() {
        // toggle runs before the View's own click handling, so a click listener already sees the
        // switch animating or, before layout, flipped.
        toggle();
        return super.performClick();
    }

    boolean isInAnimating() {
        return animateState != 0;
    }

    /**
     * Held long enough: the thumb takes the drag look, and dragging starts when that animation ends.
     */
    void pendingDragState() {
        // Both ends start as the current look and afterState differs only in lineColor and radius,
        // so the thumb keeps its place and colour.
        animateState = 1;
        beforeState.copyFrom(viewState);
        afterState.copyFrom(viewState);
        afterState.lineColor = checkLineColor;
        afterState.radius = viewRadius;
        animator.start();
    }

    void broadcastEvent() {
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onPersonalizedAdChanged(isChecked);
        }
    }

    /**
     * Changing the state notifies the listener. Before the view has a size the change is applied at
     * once; afterwards it is animated and isChecked flips when the animation ends.
     */
    public void setChecked(boolean checked) {
        // toggle does nothing while animateState is non-zero, so the change below only happens if
        // animateState is 0 after this cancel.
        if (animator.isRunning()) {
            animator.cancel();
        }
        if (checked != isChecked) {
            toggle();
        }
    }

    public void setOnCheckedChangeListener(BooleanChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    private void toggle() {
        if (isInAnimating()) {
            return;
        }
        // Without a size the animation would run between zero coordinates, so the state flips at
        // once and the listener is told immediately.
        if (!isUiInited) {
            isChecked = !isChecked;
            setViewState(viewState, isChecked);
            broadcastEvent();
            return;
        }
        animateTo(5, !isChecked);
    }

    private void animateTo(int state, boolean checked) {
        if (animator.isRunning()) {
            animator.cancel();
        }
        animateState = state;
        // The animation starts from wherever the thumb is now, e.g. mid-drag, not from a snapped
        // end.
        beforeState.copyFrom(viewState);
        setViewState(afterState, checked);
        animator.start();
    }

    private void setViewState(SwitchViewState state, boolean checked) {
        // Unchecked also zeroes lineColor and radius; checked uses checkLineColor and the full
        // viewRadius.
        state.position = checked ? buttonMaxX : buttonMinX;
        state.color = checked ? checkedColor : uncheckColor;
        state.lineColor = checked ? checkLineColor : 0;
        state.radius = checked ? viewRadius : 0;
    }
}
