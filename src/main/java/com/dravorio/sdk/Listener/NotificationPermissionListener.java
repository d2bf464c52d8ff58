/*
 * Receives whether the app holds notification permission or not.
 */
package com.dravorio.sdk.Listener;

public interface NotificationPermissionListener {

    void onNotificationPermission(boolean hasNotificationPermission);
}
