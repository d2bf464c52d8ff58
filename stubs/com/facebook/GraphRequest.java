/* Stand-in for the Facebook SDK's GraphRequest: the "me" request answers the profile of the device's account that the token belongs to. */
package com.facebook;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        /**
         * object is null when the request fails.
         */
        void onCompleted(JSONObject object);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        JSONObject account = FacebookActivity.deviceAccount;
        boolean valid = accessToken != null && !accessToken.isExpired() && account != null
                && account.optString("id").equals(accessToken.getUserId());
        callback.onCompleted(valid ? account : null);
    }
}
