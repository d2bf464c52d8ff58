/* Stand-in for Facebook's login screen: signs in as the account that the device holds, which the host sets; with none it cancels, and without network it fails. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import org.json.JSONObject;

public class FacebookActivity extends Activity {

    /**
     * The device's Facebook account: {"id", "name", "email"}, or null.
     */
    public static JSONObject deviceAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            setResult(RESULT_FIRST_USER, new Intent().putExtra("error", "Facebook is not reachable"));
        } else if (deviceAccount == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("account", deviceAccount.toString()));
        }
        finish();
    }
}
