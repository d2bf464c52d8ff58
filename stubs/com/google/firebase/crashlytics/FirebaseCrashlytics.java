/* Stand-in for Firebase Crashlytics: logs what it receives with android.util.Log under the tag "FirebaseCrashlytics". */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "user id " + identifier);
    }

    public void recordException(Throwable throwable) {
        Log.i(TAG, "non-fatal", throwable);
    }

    public void setCustomKey(String key, String value) {
        logKey(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        logKey(key, value);
    }

    public void setCustomKey(String key, int value) {
        logKey(key, value);
    }

    public void setCustomKey(String key, float value) {
        logKey(key, value);
    }

    public void setCustomKey(String key, double value) {
        logKey(key, value);
    }

    public void setCustomKey(String key, long value) {
        logKey(key, value);
    }

    /**
     * Keys are only logged and never kept, so this stub has no limit on their count, unlike
     * Crashlytics, which keeps at most 64 key/value pairs.
     */
    private void logKey(String key, Object value) {
        Log.i(TAG, "key " + key + "=" + value + " (" + value.getClass().getSimpleName() + ")");
    }
}
