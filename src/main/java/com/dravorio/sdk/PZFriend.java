package com.dravorio.sdk;

/**
 * A friend on a social platform, as the friends callback reports it.
 */
public class PZFriend {

    private String openId;
    private String nickname;
    private String avatarUrl;

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
