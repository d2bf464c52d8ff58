/* Stand-in for Facebook's login screen: signs in as the account that the device holds, which the host sets; with none it cancels, and without network it fails. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravorio.sdk.utils.PZNetUtils;

import org.json.JSONObject;

public class FacebookActivity extends Activity {

    /**
     * The device's Facebook account: {"id", "name", "email"}, or null.
     */
    public static JSONObject deviceAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PZNetUtils.isNetworkAvailable(this)) {
            setResult(RESULT_FIRST_USER, new Intent().putExtra("error", "Facebook is not reachable"));
        } else if (deviceAccount == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("account", deviceAccount.toString()));
        }
        finish();
    }
}
