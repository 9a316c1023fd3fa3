// Stands in for the maker's liveness library: the actions a check asks for.
package com.netease.nis.alivedetected;

/**
 * Each action has an id and a tip key (the keys the screen maps to its own prompts).
 */
public enum ActionType {
    ACTION_STRAIGHT_AHEAD("0", "straight_ahead"),
    ACTION_TURN_HEAD_TO_LEFT("1", "turn_head_to_left"),
    ACTION_TURN_HEAD_TO_RIGHT("2", "turn_head_to_right"),
    ACTION_OPEN_MOUTH("3", "open_mouth"),
    ACTION_BLINK_EYES("4", "blink_eyes"),
    ACTION_ERROR("-1", "error");

    private final String actionID;
    private final String actionTip;

    ActionType(String actionID, String actionTip) {
        this.actionID = actionID;
        this.actionTip = actionTip;
    }

    public String getActionID() {
        return actionID;
    }

    public String getActionTip() {
        return actionTip;
    }
}
