/*
 * Holds the channel settings in one JSONObject singleton and reads each value on demand with an
 * opt getter. A missing or mistyped key therefore gives a default instead of an exception.
 */
package com.dravorio.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's channel config, loaded from the JSON that the game hands to the bridge's init. Until
 * then every value is empty and env is 0 (production).
 */
public class PZChannelConfig {

    private static final PZChannelConfig INSTANCE = new PZChannelConfig();

    /**
     * Replaced whole by each load and never null, so the getters work before load.
     */
    private JSONObject config = new JSONObject();

    private PZChannelConfig() {
    }

    public static PZChannelConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before Constants is first used, since its URLs are built from the env once.
     */
    public void load(String json) throws JSONException {
        // The new object is built before it is assigned, so invalid JSON throws and leaves the
        // previous config in place. A key absent from the new JSON reads as its default, even if
        // an earlier load had it.
        config = new JSONObject(json);
    }

    public int getEnv() {
        // optInt also accepts a numeric string such as "1", and gives 0 for a missing or
        // non-numeric value.
        return config.optInt("env");
    }

    public String getAppId() {
        return config.optString("app_id");
    }

    public String getChannel() {
        return config.optString("channel");
    }

    public boolean isDebug() {
        return config.optBoolean("debug");
    }

    public boolean isNeedFriends() {
        return config.optBoolean("need_friends");
    }

    public String getFacebook_app_id() {
        return config.optString("facebook_app_id");
    }

    public int getAvatarWidth() {
        // Unlike the other getters, these two default to 100, so an unset size gives 100 by 100.
        return config.optInt("avatar_width", 100);
    }

    public int getAvatarHeight() {
        return config.optInt("avatar_height", 100);
    }

    public String getTwitterConsumerKey() {
        return config.optString("twitter_consumer_key");
    }

    public String getTwitterConsumerSecret() {
        return config.optString("twitter_consumer_secret");
    }

    public String getGoogleServerClientId() {
        return config.optString("google_server_client_id");
    }

    public String getAdjustAppToken() {
        return config.optString("adjust_app_token");
    }

    public String getFirstLaunchEventToken_ADJ() {
        return config.optString("adjust_first_launch_token");
    }

    public String getCompleteTutorialEventToken_ADJ() {
        return config.optString("adjust_complete_tutorial_token");
    }

    public String getLoginEventToken_ADJ() {
        return config.optString("adjust_login_token");
    }

    public String getPaymentStartToken() {
        return config.optString("adjust_payment_start_token");
    }

    public String getPaymentEventToken() {
        return config.optString("adjust_payment_token");
    }

    public String getAppsflyerDevKey() {
        return config.optString("appsflyer_dev_key");
    }
}
