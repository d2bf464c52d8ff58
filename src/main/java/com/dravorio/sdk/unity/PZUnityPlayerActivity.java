/*
 * Each override calls super first and then mLifecycle, so Unity's own handling runs before any
 * listener sees the event. onKeyDown is the exception: it asks the lifecycle first.
 */
package com.dravorio.sdk.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dravorio.sdk.base.BaseAppLifecycle;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The activity that Unity launches. Each callback goes to one BaseAppLifecycle, which hands it to
 * every registered listener.
 */
public class PZUnityPlayerActivity extends UnityPlayerActivity {

    /**
     * One per activity instance, so a recreated activity gets a fresh one.
     */
    private final BaseAppLifecycle mLifecycle = new BaseAppLifecycle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycle.onCreate(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mLifecycle.onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycle.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycle.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLifecycle.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLifecycle.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // super runs first here too, so the listeners run after Unity's own teardown.
        super.onDestroy();
        mLifecycle.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mLifecycle.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started with startActivityForResult reach the listeners by this
        // path.
        mLifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mLifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mLifecycle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The || short-circuits. When the lifecycle reports true, the key counts as handled and
        // Unity's onKeyDown is never called. False falls through to Unity.
        return mLifecycle.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
