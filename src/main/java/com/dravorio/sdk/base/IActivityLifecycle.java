/*
 * Declares the host activity's callbacks as listener methods with the same names as Activity's
 * own. The first seven receive the Activity. The intent, result, permission, configuration and key
 * callbacks receive only their event data.
 */
package com.dravorio.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * The host activity's callbacks, as BaseAppLifecycle hands them to each listener.
 */
public interface IActivityLifecycle {

    void onCreate(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Returns whether the key press was handled.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
