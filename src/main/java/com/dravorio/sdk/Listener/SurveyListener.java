/*
 * Receives the result code and message when a survey finishes.
 */
package com.dravorio.sdk.Listener;

public interface SurveyListener {

    void onSurveyFinish(int code, String message);
}
