package com.dravorio.sdk.utils;

import android.text.TextUtils;

public class PZUtils {

    /**
     * Twitter is set up only when both of its consumer keys are configured.
     */
    public static boolean isTwitterSupported() {
        return !TextUtils.isEmpty(PZChannelConfig.getInstance().getTwitterConsumerKey())
                && !TextUtils.isEmpty(PZChannelConfig.getInstance().getTwitterConsumerSecret());
    }

    public static boolean isGoogleSupported() {
        return !TextUtils.isEmpty(PZChannelConfig.getInstance().getGoogleServerClientId());
    }
}
