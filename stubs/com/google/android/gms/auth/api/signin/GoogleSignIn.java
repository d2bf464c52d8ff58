/* Stand-in for Google Sign-In's GoogleSignIn: reads the sign-in screen's result and keeps the last signed-in account for this process. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignIn {

    private static final int SIGN_IN_CANCELLED = 12501;
    private static final int INTERNAL_ERROR = 8;

    static volatile GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext(), options);
    }

    /**
     * Ignores the context and returns only what this process last parsed, whereas the library
     * reads the account it stored on the device.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("account")) {
            int status = data == null ? SIGN_IN_CANCELLED : data.getIntExtra("status", SIGN_IN_CANCELLED);
            return new Task<>(null, new ApiException(status));
        }
        try {
            lastAccount = new GoogleSignInAccount(new JSONObject(data.getStringExtra("account")));
            return new Task<>(lastAccount, null);
        } catch (JSONException e) {
            return new Task<>(null, new ApiException(INTERNAL_ERROR));
        }
    }
}
