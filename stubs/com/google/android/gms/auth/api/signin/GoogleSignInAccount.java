/* Stand-in for Google Sign-In's GoogleSignInAccount, read from the sign-in screen's JSON answer. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import org.json.JSONObject;

public class GoogleSignInAccount {

    private final JSONObject account;

    GoogleSignInAccount(JSONObject account) {
        this.account = account;
    }

    /**
     * A missing id gives an empty string in this stub, where Google Sign-In gives null.
     */
    public String getId() {
        return account.optString("id");
    }

    public String getDisplayName() {
        return account.optString("name", null);
    }

    public String getEmail() {
        return account.optString("email", null);
    }

    public Uri getPhotoUrl() {
        return account.has("photo") ? Uri.parse(account.optString("photo")) : null;
    }

    public String getIdToken() {
        return account.optString("id_token", null);
    }
}
