/*
 * Signs a user in with Google and wraps the account as a GoogleSocialUser. init must run first,
 * since it builds the client that asks for an ID token for the given server client id plus the
 * email. login answers at once from a cached account. Otherwise it keeps the callback and opens
 * the sign-in screen, and onActivityResult later answers that callback once with success, cancel
 * or error.
 */
package com.dravorio.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dravorio.sdk.account.PZUserInfo;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Google sign-in: the last signed-in account, else the sign-in screen, whose result comes back
 * through onActivityResult.
 */
public class PZGoogleHelper {

    /**
     * Request code that marks the sign-in screen's result. SIGN_IN_CANCELLED is the Google sign-in
     * status code for a user cancel.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int SIGN_IN_CANCELLED = 12501;

    private static final PZGoogleHelper INSTANCE = new PZGoogleHelper();

    private GoogleSignInClient mClient;
    private AuthCallback mCallback;

    public interface AuthCallback {
        void onSuccess(GoogleSocialUser userInfo);

        void onError(Throwable e);

        void onCancel();
    }

    public static class GoogleSocialUser extends PZUserInfo.SocialData {

        public final String userId;

        /**
         * The photo URL is checked for null because an account may have no picture. userId holds
         * the same value as the id passed to SocialData.
         */
        GoogleSocialUser(GoogleSignInAccount account) {
            super(account.getId(), account.getDisplayName(),
                    account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString(), account.getEmail(),
                    account.getIdToken());
            userId = account.getId();
        }
    }

    private PZGoogleHelper() {
    }

    public static PZGoogleHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String serverClientId) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build();
        mClient = GoogleSignIn.getClient(context, options);
    }

    public void login(Activity activity, AuthCallback callback) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            callback.onSuccess(new GoogleSocialUser(account));
            return;
        }
        mCallback = callback;
        activity.startActivityForResult(mClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void logout(Activity activity) {
        mClient.signOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or arriving when no login is pending, are ignored.
        if (requestCode != RC_SIGN_IN || mCallback == null) {
            return;
        }
        AuthCallback callback = mCallback;
        // Cleared before answering, so a repeated result cannot answer the same callback twice.
        mCallback = null;
        try {
            // getResult throws ApiException when sign-in failed, and its status code decides
            // between cancel and error.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            callback.onSuccess(new GoogleSocialUser(account));
        } catch (ApiException e) {
            if (e.getStatusCode() == SIGN_IN_CANCELLED) {
                callback.onCancel();
            } else {
                callback.onError(e);
            }
        }
    }
}
