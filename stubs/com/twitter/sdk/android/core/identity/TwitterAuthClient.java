/* Stand-in for Twitter Kit's TwitterAuthClient: opens the authorize screen for a result and turns that result into a session. */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterAuthClient {

    private static final int REQUEST_CODE = 140;

    private final TwitterAuthConfig authConfig;
    private Callback<TwitterSession> callback;

    /**
     * Takes its config as an argument, whereas Twitter Kit's constructor has no parameters and
     * reads the config from TwitterCore.
     */
    public TwitterAuthClient(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /**
     * A null activity or callback is not checked here, unlike Twitter Kit, which throws
     * IllegalArgumentException.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        Intent intent = new Intent(activity, OAuthActivity.class)
                .putExtra(OAuthActivity.CONSUMER_KEY, authConfig.getConsumerKey())
                .putExtra(OAuthActivity.CONSUMER_SECRET, authConfig.getConsumerSecret());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> pending = callback;
        callback = null;
        if (resultCode != Activity.RESULT_OK) {
            String error = data == null ? null : data.getStringExtra("error");
            pending.failure(new TwitterException(error == null ? "Authorization failed, request was canceled." : error));
            return;
        }
        try {
            JSONObject session = new JSONObject(data.getStringExtra("session"));
            pending.success(new Result<>(new TwitterSession(
                    new TwitterAuthToken(session.getString("token"), session.getString("secret")),
                    session.getLong("id"), session.getString("name"))));
        } catch (JSONException e) {
            pending.failure(new TwitterException(e.getMessage()));
        }
    }
}
