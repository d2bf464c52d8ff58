package com.dravorio.sdk.fcm;

import android.text.TextUtils;

import com.dravorio.sdk.PZSDKListener;

/**
 * Hands the push token on to the game, whose server registers it.
 */
public class FcmUtils {

    private static PZSDKListener sListener;

    public static void setSDKListener(PZSDKListener listener) {
        sListener = listener;
    }

    /**
     * A null or empty token is dropped.
     */
    public static void pushDeviceTokenTOServer(String token) {
        if (!TextUtils.isEmpty(token) && sListener != null) {
            sListener.onPushDeviceToken(token);
        }
    }
}
