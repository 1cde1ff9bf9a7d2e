/*
 * Stand-in for the Unity engine's player (the engine is not rebuilt here): it only keeps the game's
 * activity and logs each message that the app sends to the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
        System.out.println("Unity <- " + gameObject + "." + method + "(" + message + ")");
    }
}
