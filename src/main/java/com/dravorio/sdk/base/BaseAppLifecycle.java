/*
 * Logs each activity callback and passes it on to every listener registered through
 * addActivityLifecycle. The listener list is static, so all instances share one registry and
 * dispatch in registration order. mActivity is refreshed on create, restart, start and resume. It
 * is left as is on pause, stop and destroy, so it can still point at an activity that has stopped.
 */
package com.dravorio.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.dravorio.sdk.utils.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseAppLifecycle implements IActivityLifecycle {

    protected Activity mActivity;
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
     * during a dispatch without a ConcurrentModificationException. The change takes effect from
     * the next callback.
     */
    protected static List<IActivityLifecycle> activityLifecycles = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate(Activity activity) {
        Logger.i( "Execute onCreate method. activity=" + activity);

        mActivity = activity;

        // Listeners run in registration order after the log line, and an exception thrown by one
        // ends the loop, so the listeners after it miss this callback.
        for(IActivityLifecycle activityLifecycle: activityLifecycles) {
            activityLifecycle.onCreate(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Logger.i( "Execute onRestart method. activity=" + activity);

        mActivity = activity;

        for(IActivityLifecycle activityLifecycle: activityLifecycles) {
            activityLifecycle.onRestart(activity);
        }

    }

    @Override
    public void onStart(Activity activity) {
        Logger.i( "Execute onStart method. activity=" + activity);

        mActivity = activity;

        for(IActivityLifecycle activityLifecycle: activityLifecycles) {
            activityLifecycle.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        Logger.i( "Execute onResume method. activity=" + activity);

        mActivity = activity;

        for(IActivityLifecycle activityLifecycle: activityLifecycles) {
            activityLifecycle.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        Logger.i( "Execute onPause method. activity=" + activity);

        // There is no mActivity update here or in onStop and onDestroy, so the field keeps the
        // last created, restarted, started or resumed activity.
        for(IActivityLifecycle activityLifecycle: activityLifecycles) {
            activityLifecycle.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        Logger.i( "Execute onStop method. activity=" + activity);

        for(IActivityLifecycle activityLifecycle: activityLifecycles) {
            activityLifecycle.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.i( "Execute onDestroy method. activity=" + activity);

        for(IActivityLifecycle activityLifecycle: activityLifecycles) {
            activityLifecycle.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.i( "Execute onNewIntent method. intent=" + intent);

        for(IActivityLifecycle activityLifecycle: activityLifecycles) {
            activityLifecycle.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i( "Execute onActivityResult method. requestCode=" + requestCode
                + ", resultCode=" + resultCode
                + ", data=" + data);


        for(IActivityLifecycle activityLifecycle: activityLifecycles) {
            activityLifecycle.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i( "Execute onRequestPermissionsResult method. requestCode=" + requestCode
                + ", permissions=" + Arrays.toString(permissions)
                + ", grantResults=" + Arrays.toString(grantResults));

        for(IActivityLifecycle activityLifecycle: activityLifecycles) {
            activityLifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i( "Execute onConfigurationChanged method. newConfig=" + newConfig);

        for(IActivityLifecycle activityLifecycle: activityLifecycles) {
            activityLifecycle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for(IActivityLifecycle activityLifecycle: activityLifecycles) {
            if (activityLifecycle.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        return false;
    }

    public static void addActivityLifecycle(IActivityLifecycle activityLifecycle) {
        // contains compares with equals, so registering the same listener twice keeps a single
        // entry and it receives each callback once.
        if (!activityLifecycles.contains(activityLifecycle)) {
            BaseAppLifecycle.activityLifecycles.add(activityLifecycle);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public static void removeActivityLifecycle(IActivityLifecycle activityLifecycle) {
        activityLifecycles.remove(activityLifecycle);
    }
}
