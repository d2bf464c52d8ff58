/*
 * Gives IActivityLifecycle a do-nothing default for every callback, so a subclass overrides only
 * the events it needs. Only onCreate and onResume keep state: they store the activity in
 * mActivity, so a subclass sees the most recently created or resumed activity.
 */
package com.dravorio.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

public abstract class ActivityLifecycleAdapter implements IActivityLifecycle {

    protected Activity mActivity;

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Returning false leaves the key event unconsumed, so a dispatcher such as
     * BaseAppLifecycle.onKeyDown goes on to ask the next listener.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
