/*
 * Process-wide wrapper around Firebase Analytics and Crashlytics. A lazily created singleton holds
 * one FirebaseAnalytics instance used for user id, user properties, session timeout and events,
 * while Crashlytics is reached through its own static instance only after a class-name check
 * confirms it can be loaded. Most calls catch and print exceptions so reporting failures do not
 * reach the caller. recordException rebuilds a Java stack trace from a JSON array so errors from
 * another layer can be reported as ordinary exceptions.
 */
package com.dravorio.sdk.analyze;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PZFirebaseHelper {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PZFirebaseHelper _instance;
    private FirebaseAnalytics mFirebaseAnalytics;
    private PZFirebaseHelper(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Only the context from the first call is used; later calls ignore their context and return
     * the same instance.
     */
    public static PZFirebaseHelper getInstance(Context context) {
        if (_instance == null) {
            synchronized (PZFirebaseHelper.class) {
                if (_instance == null) {
                    _instance = new PZFirebaseHelper(context);
                }
            }
        }

        return _instance;
    }

    public void setUserId(String userId) {
        try {
            mFirebaseAnalytics.setUserId(userId);
            // The same id is set on Crashlytics so crash reports and analytics refer to one user.
            setCrashUserId(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCrashUserId(String userId) {
        if (!checkCrashlyticsEnv()) {
            return;
        }
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    public void setUserProperties(Map<String, Object> userAttrs) {
        // Null or empty maps return early; otherwise each value is turned into a string with
        // String.valueOf, so a null value is stored as the text "null".
        if (userAttrs == null || userAttrs.size() == 0) {
            return;
        }
        try {
            for (Map.Entry<String, Object> entry : userAttrs.entrySet()) {
                mFirebaseAnalytics.setUserProperty(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSessionTimeoutDuration(long milliseconds) {
        try {
            mFirebaseAnalytics.setSessionTimeoutDuration(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void traceEvent(String eventName, Bundle params) {
        // A null bundle is replaced with an empty one, so callers such as Analyze.traceLaunch can
        // pass null.
        if (params == null) {
            params = new Bundle();
        }

        try {
            mFirebaseAnalytics.logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reflective check used by every Crashlytics method here; if the class is missing the trace is
     * printed and those methods do nothing.
     */
    private boolean checkCrashlyticsEnv() {
        try {
            Class.forName("com.google.firebase.crashlytics.FirebaseCrashlytics");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void recordException(String className, String errorContent, String stackElementsJson) {
        if (!checkCrashlyticsEnv()) {
            return;
        }

        //stackJson: String
        /*
         * [{"class":"com.android.internal.os.RuntimeInit$MethodAndArgsCaller","file":"RuntimeInit.java","line":614,"method":"run"},{"class":"android.os.Looper","file":"Looper.java","line":224,"method":"loop"},{"class":
         * "android.app.ActivityThread","file":"ActivityThread.java","line":7193,"method":"main"},{"class":"java.lang.reflect.Method","file":"Method.java","line":-2,"method":"invoke"},{"class":
         * "com.android.internal.os.RuntimeInit$MethodAndArgsCaller","file":"RuntimeInit.java","line":494,"method":"run"},{"class":"com.android.internal.os.ZygoteInit
         * $MethodAndArgsCaller","file":"ZygoteInit.java","line":965,"method":"main"}]*/
        try {
            //create stack elements
            JSONArray jsonArray = new JSONArray(stackElementsJson);

            StackTraceElement[] elements = new StackTraceElement[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject data = jsonArray.getJSONObject(i);
                elements[i] = new StackTraceElement(data.optString("class"), data.optString("method"), data.optString("file"), data.optInt("line"));
            }

            //设置异常信息
            Exception customErr = new Exception(errorContent);
            // The rebuilt frames replace the stack of this new Exception, so Crashlytics shows the
            // reported trace instead of this method's.
            customErr.setStackTrace(elements);

            //上报异常
            FirebaseCrashlytics.getInstance().recordException(customErr);

        } catch (Exception e) {
            // Malformed JSON or a non-object array item lands here and the exception is not
            // recorded.
            e.printStackTrace();
        }
    }

    /**
     * Maps each entry to the Crashlytics setCustomKey overload matching the value's runtime type.
     */
    public void setCrashCustomKey(Map<String, Object> crashAttrs) {
        if (!checkCrashlyticsEnv()) {
            return;
        }
        if (crashAttrs != null) {
            // Values that are null or of any other type (such as Short or a nested map) match no
            // branch and are skipped.
            for(Map.Entry<?, ?> entry : crashAttrs.entrySet()) {
                if(entry.getValue() instanceof String) {
                    FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey().toString(), entry.getValue().toString());
                } else if(entry.getValue() instanceof Boolean) {
                    // Each typed value is re-parsed from its toString form, which round-trips to
                    // the same value for these boxed types.
                    FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey().toString(), Boolean.parseBoolean(entry.getValue().toString()));
                } else if(entry.getValue() instanceof Integer) {
                    FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey().toString(), Integer.parseInt(entry.getValue().toString()));
                } else if(entry.getValue() instanceof Float) {
                    FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey().toString(), Float.parseFloat(entry.getValue().toString()));
                } else if(entry.getValue() instanceof Double) {
                    FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey().toString(), Double.parseDouble(entry.getValue().toString()));
                } else if(entry.getValue() instanceof Long) {
                    FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey().toString(), Long.parseLong(entry.getValue().toString()));
                }
            }
        }


    }

}
