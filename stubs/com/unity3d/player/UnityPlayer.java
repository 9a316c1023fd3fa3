// Stands in for the Unity engine's UnityPlayer (the host): the game's Activity and the message path to
// its game objects. Each message is printed as one line, so a run shows every result that reaches the game.
package com.unity3d.player;

import android.app.Activity;

/**
 * The host's current Activity and the channel back to the game's scripts.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Prints what the game object would receive: "UnitySendMessage gameObject.method: message".
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }
}
