/*
 * Wraps android.util.Log. The one-argument forms log under the fixed TAG, and i(tag, msg) logs
 * under the caller's tag.
 */
package com.dravorio.sdk.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "DravorioSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
