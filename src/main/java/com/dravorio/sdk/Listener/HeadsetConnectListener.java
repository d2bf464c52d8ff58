/*
 * Receives whether a headset is now connected or not.
 */
package com.dravorio.sdk.Listener;

public interface HeadsetConnectListener {

    void onHeadsetConnectState(boolean onLine);
}
