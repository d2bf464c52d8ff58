package com.dravorio.sdk.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Keeps the newest FCM token; the login trace hands it on to the game.
 */
public class PZFirebaseMessagingService extends FirebaseMessagingService {

    public static volatile String deviceToken;

    @Override
    public void onNewToken(String token) {
        deviceToken = token;
    }
}
