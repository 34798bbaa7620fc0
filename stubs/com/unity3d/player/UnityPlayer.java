// Plain stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here): it keeps the
// current activity and prints and logs each message the plug-in sends to the game's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }

    /** Logged as "<obj> <method> <msg>" under TAG. */
    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + " " + method + " " + msg;
        System.out.println("Unity got: " + line);
        Log.i(TAG, line);
    }
}
