/*
 * Receives a login's code, message and user, or null.
 */
package com.dravorio.sdk.account;

public interface AccountListener {

    void onLoginFinish(int code, String msg, PZUserInfo userInfo);
}
