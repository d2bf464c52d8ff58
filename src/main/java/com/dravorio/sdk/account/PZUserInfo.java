/*
 * Every getter reads the wrapped JSON on each call, with opt methods. A missing key therefore
 * gives "", 0 or false, and missing game params or social data give null. No field is copied out,
 * so the object that is passed in is both the user and what toJSON returns.
 */
package com.dravorio.sdk.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A passport user, read from the passport's answer and kept as that same JSON. Social data is
 * kept under "socials", keyed by account type (10 Facebook, 13 Google, 15 Twitter) or "email".
 */
public class PZUserInfo {

    public static final String FPID = "fpid";
    public static final String CLIENT_UUID = "client_uuid";
    public static final String SESSION_KEY = "session_key";
    public static final String IS_NEW = "is_new";
    public static final String CREATE_TS = "create_ts";
    public static final String LOGIN_TYPE = "login_type";
    public static final String GAME_PARAMS = "game_params";
    public static final String SOCIALS = "socials";
    public static final String EMAIL_SOCIAL = "email";
    public static final String PHONE_SOCIAL = "phone";

    /**
     * Shared rather than copied, so changes made through toJSON are seen by every getter.
     */
    private final JSONObject json;

    public PZUserInfo(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJSON() {
        return json;
    }

    public String getUserId() {
        return json.optString(FPID);
    }

    public String getClientId() {
        return json.optString(CLIENT_UUID);
    }

    public String getSessionKey() {
        return json.optString(SESSION_KEY);
    }

    public boolean isNew() {
        return json.optBoolean(IS_NEW);
    }

    public long getUserIdCreateTs() {
        return json.optLong(CREATE_TS);
    }

    /**
     * 0 when the answer has no login_type.
     */
    public int getLoginType() {
        return json.optInt(LOGIN_TYPE);
    }

    public GameParams getGameParams() {
        JSONObject params = json.optJSONObject(GAME_PARAMS);
        return params == null ? null : new GameParams(params);
    }

    public SocialData getFacebookSocialData() {
        return getSocialData("10");
    }

    public SocialData getGoogleSocialData() {
        return getSocialData("13");
    }

    public SocialData getTwitterSocialData() {
        return getSocialData("15");
    }

    public SocialData getEmailSocialData() {
        return getSocialData(EMAIL_SOCIAL);
    }

    public SocialData getPhoneSocialData() {
        return getSocialData(PHONE_SOCIAL);
    }

    /**
     * Null when either "socials" or the given key is missing.
     */
    private SocialData getSocialData(String key) {
        JSONObject socials = json.optJSONObject(SOCIALS);
        JSONObject social = socials == null ? null : socials.optJSONObject(key);
        return social == null ? null : new SocialData(social);
    }

    /**
     * One account on a social platform: what its helper signs in with, what the passport keeps
     * and what it answers.
     */
    public static class SocialData {

        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String AVATAR = "avatar";
        public static final String EMAIL = "email";
        public static final String TYPE = "type";
        public static final String TOKEN = "token";

        private final JSONObject json;

        public SocialData(JSONObject json) {
            this.json = json;
        }

        /**
         * org.json removes a key that is put with a null value, so a null argument leaves that key
         * out, and its getter then returns "". TYPE is never set here.
         */
        public SocialData(String id, String name, String avatar, String email, String token) {
            this(new JSONObject());
            put(ID, id);
            put(NAME, name);
            put(AVATAR, avatar);
            put(EMAIL, email);
            put(TOKEN, token);
        }

        /**
         * A JSONException is printed and swallowed, which leaves the key unset.
         */
        protected void put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public JSONObject toJSON() {
            return json;
        }

        public String getId() {
            return json.optString(ID);
        }

        public String getName() {
            return json.optString(NAME);
        }

        public String getAvatar() {
            return json.optString(AVATAR);
        }

        public String getEmail() {
            return json.optString(EMAIL);
        }

        public String getType() {
            return json.optString(TYPE);
        }

        public String getToken() {
            return json.optString(TOKEN);
        }
    }

    /**
     * The game server that the passport assigns to the user.
     */
    public static class GameParams {

        private final JSONObject json;

        GameParams(JSONObject json) {
            this.json = json;
        }

        public String getHost() {
            return json.optString("host");
        }

        /**
         * 0 when the game params have no port.
         */
        public int getPort() {
            return json.optInt("port");
        }

        public int getStatus() {
            return json.optInt("status");
        }
    }
}
