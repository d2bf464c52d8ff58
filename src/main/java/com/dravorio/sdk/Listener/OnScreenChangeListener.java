/*
 * Receives the name of the screen that has just been shown.
 */
package com.dravorio.sdk.Listener;

public interface OnScreenChangeListener {

    void onScreenChanged(String screen);
}
