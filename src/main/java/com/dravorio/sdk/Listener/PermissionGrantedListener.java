/*
 * Receives whether the requested permission was granted to the app.
 */
package com.dravorio.sdk.Listener;

public interface PermissionGrantedListener {

    void onPermissionGranted(boolean authorized);
}
