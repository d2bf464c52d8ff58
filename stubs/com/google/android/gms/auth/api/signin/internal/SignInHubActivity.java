/* Stand-in for Google's sign-in screen: signs in as the account that the device holds, which the host sets; with none it cancels, and without network it fails. */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravorio.sdk.utils.PZNetUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInHubActivity extends Activity {

    public static final String SERVER_CLIENT_ID = "server_client_id";
    public static final String REQUEST_EMAIL = "request_email";
    private static final int NETWORK_ERROR = 7;
    private static final int INTERNAL_ERROR = 8;

    /**
     * The device's Google account: {"id", "name", "email", "photo"}, or null.
     */
    public static JSONObject deviceAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PZNetUtils.isNetworkAvailable(this)) {
            setResult(RESULT_CANCELED, new Intent().putExtra("status", NETWORK_ERROR));
        } else if (deviceAccount == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                JSONObject account = new JSONObject(deviceAccount.toString());
                if (!getIntent().getBooleanExtra(REQUEST_EMAIL, false)) {
                    account.remove("email");
                }
                if (getIntent().getStringExtra(SERVER_CLIENT_ID) != null) {
                    account.put("id_token", UUID.randomUUID().toString());
                }
                setResult(RESULT_OK, new Intent().putExtra("account", account.toString()));
            } catch (JSONException e) {
                setResult(RESULT_CANCELED, new Intent().putExtra("status", INTERNAL_ERROR));
            }
        }
        finish();
    }
}
