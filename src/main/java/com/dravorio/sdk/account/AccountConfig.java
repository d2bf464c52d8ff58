package com.dravorio.sdk.account;

/**
 * Account settings, made by the start from the channel config.
 */
public class AccountConfig {

    private boolean debug;
    private boolean needFriends;

    public AccountConfig(boolean debug, boolean needFriends) {
        this.debug = debug;
        this.needFriends = needFriends;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isNeedFriends() {
        return needFriends;
    }
}
