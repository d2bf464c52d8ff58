/*
 * Receives whether a permission request ended with it authorized.
 */
package com.dravorio.sdk.Listener;

public interface PermissionResultListener {

    void onPermissionResult(boolean authorized);
}
