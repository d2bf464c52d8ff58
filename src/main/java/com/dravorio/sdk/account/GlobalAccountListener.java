/*
 * Adds the init, switch, bind, unbind and reset results to the login callback, each with a code
 * and message.
 */
package com.dravorio.sdk.account;

public interface GlobalAccountListener extends AccountListener {

    void onAccountInitFinish(int code, String msg);

    void onSwitchAccountFinish(int code, String msg, PZUserInfo userInfo);

    void onBindFinish(int code, String msg, PZUserInfo userInfo);

    void onUnbindFinish(int code, String msg, PZUserInfo userInfo);

    void onResetFinish(int code, String msg, PZUserInfo userInfo);
}
