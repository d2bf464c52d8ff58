/* Stand-in for Unity's UnityPlayer (the engine that loads this plug-in): prints each message sent to Unity as one line, "object.method: message". */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println(gameObject + "." + method + ": " + message);
    }
}
