/* Stand-in for the Facebook SDK's AccessToken: the token of the signed-in account, kept for this process. */
package com.facebook;

public class AccessToken {

    private static AccessToken sCurrent;

    private final String token;
    private final String userId;
    private final long expires;

    /**
     * Expiry here is milliseconds since the epoch; the SDK's AccessToken takes a Date.
     */
    public AccessToken(String token, String userId, long expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
