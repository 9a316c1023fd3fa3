/*
 * Mutable snapshot of the switch's drawn knob position, colors and radius; copyFrom copies all
 * four fields from another state.
 */
package com.netease.nusdk.view;

final class SwitchViewState {
    float position;
    int color;
    int lineColor;
    float radius;

    final void copyFrom(SwitchViewState source) {
        position = source.position;
        color = source.color;
        lineColor = source.lineColor;
        radius = source.radius;
    }
}
