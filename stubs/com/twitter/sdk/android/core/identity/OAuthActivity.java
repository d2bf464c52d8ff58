/* Stand-in for Twitter's authorize screen: authorizes the account that the device holds, which the host sets; with none it cancels, and without network or consumer keys it fails. */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dravorio.sdk.utils.PZNetUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthActivity extends Activity {

    static final String CONSUMER_KEY = "consumer_key";
    static final String CONSUMER_SECRET = "consumer_secret";

    /**
     * The device's Twitter account: {"id" (a number), "name"}, or null.
     */
    public static JSONObject deviceAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PZNetUtils.isNetworkAvailable(this)) {
            setResult(RESULT_FIRST_USER, new Intent().putExtra("error", "Twitter is not reachable"));
        } else if (TextUtils.isEmpty(getIntent().getStringExtra(CONSUMER_KEY))
                || TextUtils.isEmpty(getIntent().getStringExtra(CONSUMER_SECRET))) {
            setResult(RESULT_FIRST_USER, new Intent().putExtra("error", "Invalid consumer key"));
        } else if (deviceAccount == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                JSONObject session = new JSONObject(deviceAccount.toString())
                        .put("token", UUID.randomUUID().toString())
                        .put("secret", UUID.randomUUID().toString());
                setResult(RESULT_OK, new Intent().putExtra("session", session.toString()));
            } catch (JSONException e) {
                setResult(RESULT_FIRST_USER, new Intent().putExtra("error", e.getMessage()));
            }
        }
        finish();
    }
}
