/* Stand-in for Google Sign-In's GoogleSignInClient. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class)
                .putExtra(SignInHubActivity.SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(SignInHubActivity.REQUEST_EMAIL, options.requestEmail);
    }

    /**
     * Only clears the in-process account and returns nothing, whereas the library's signOut
     * returns a Task.
     */
    public void signOut() {
        GoogleSignIn.lastAccount = null;
    }
}
