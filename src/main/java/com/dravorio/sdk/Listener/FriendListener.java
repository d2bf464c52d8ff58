/*
 * Receives a friend list request's code, message and friends.
 */
package com.dravorio.sdk.Listener;

import com.dravorio.sdk.PZFriend;

import java.util.List;

public interface FriendListener {

    void onFriends(int code, String message, List<PZFriend> friends);
}
