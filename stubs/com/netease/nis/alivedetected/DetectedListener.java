// Stands in for the maker's liveness library: the listener of a check.
package com.netease.nis.alivedetected;

/**
 * Ready, action list, tips, result (passed or not, with token), errors and timeout.
 */
public interface DetectedListener {
    void onReady(boolean isLightAvailable);

    void onActionCommands(ActionType[] actions);

    void onStateTipChanged(ActionType currentActionCompleted, String tip);

    void onPassed(boolean success, String token);

    void onCheck();

    void onError(int errorCode, String errorMsg, String token);

    void onOverTime();
}
