/*
 * Receives a single RUM event, given to it as a string.
 */
package com.dravorio.sdk.Listener;

public interface RUMHandleEvent {

    void handleEvent(String event);
}
