/*
 * Signs a user in with Twitter Kit and wraps the session as a TwitterSocialUser carrying the token
 * and its secret. init must run before any other call, since each one uses the TwitterAuthClient
 * it builds. The session is kept in memory only, so after logout or a restart the next
 * acquireUserInfo authorizes again.
 */
package com.dravorio.sdk.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dravorio.sdk.account.PZUserInfo;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Twitter sign-in: the active session, else authorize, whose result comes back through
 * onActivityResult. Twitter Kit reports a cancel as a failure, so a cancelled result is told
 * apart here.
 */
public class PZTwitterHelper {

    private static final PZTwitterHelper INSTANCE = new PZTwitterHelper();

    private TwitterAuthClient mAuthClient;
    private TwitterSession mSession;
    private AuthCallback mCallback;

    public interface AuthCallback {
        void onSuccess(TwitterSocialUser userInfo);

        void onError(Throwable e);

        void onCancel();
    }

    public static class TwitterSocialUser extends PZUserInfo.SocialData {

        public final String userId;

        /**
         * Avatar and email are passed as null. The numeric user id is turned into text, and the
         * token secret is added under the "secret" key.
         */
        TwitterSocialUser(TwitterSession session) {
            super(String.valueOf(session.getUserId()), session.getUserName(), null, null, session.getAuthToken().token);
            put("secret", session.getAuthToken().secret);
            userId = String.valueOf(session.getUserId());
        }
    }

    private PZTwitterHelper() {
    }

    public static PZTwitterHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String consumerKey, String consumerSecret) {
        mAuthClient = new TwitterAuthClient(new TwitterAuthConfig(consumerKey, consumerSecret));
    }

    public void acquireUserInfo(Activity activity, AuthCallback callback) {
        if (mSession != null) {
            callback.onSuccess(new TwitterSocialUser(mSession));
            return;
        }
        // Stored only so onActivityResult can recognise a cancel. The callbacks below answer the
        // captured callback and clear this field.
        mCallback = callback;
        mAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                mSession = result.data;
                mCallback = null;
                callback.onSuccess(new TwitterSocialUser(mSession));
            }

            @Override
            public void failure(TwitterException exception) {
                mCallback = null;
                callback.onError(exception);
            }
        });
    }

    public void logout() {
        mSession = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result for Twitter's request code is answered here with onCancel and not
        // passed on. Any other result goes to the auth client, which ends in the success or
        // failure callback above.
        if (requestCode == mAuthClient.getRequestCode() && resultCode == Activity.RESULT_CANCELED && mCallback != null) {
            AuthCallback pending = mCallback;
            mCallback = null;
            pending.onCancel();
            return;
        }
        mAuthClient.onActivityResult(requestCode, resultCode, data);
    }
}
