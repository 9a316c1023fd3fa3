/*
 * Runnable posted for a switch button. It starts the button's pending drag state only if no switch
 * animation is running when it executes.
 */
package com.netease.nusdk.view;

final class PendingDragRunnable implements Runnable {

    private SwitchButton button;

    PendingDragRunnable(SwitchButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        if (!button.isInAnimating()) {
            button.pendingDragState();
        }
    }
}
