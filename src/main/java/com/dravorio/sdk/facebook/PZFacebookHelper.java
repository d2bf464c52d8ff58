/*
 * Signs a user in through the Facebook SDK, fetches the profile and logs app events and purchases.
 * init registers one login callback with LoginManager. The host activity must pass results to
 * onActivityResult so the CallbackManager can route them back. A successful login goes on to a
 * Graph "me" request, and each outcome ends in finish, which answers the stored listener and then
 * forgets it.
 */
package com.dravorio.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravorio.sdk.account.PZUserInfo;
import com.dravorio.sdk.utils.PZChannelConfig;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import org.json.JSONObject;

/**
 * Facebook sign-in and app events. A login answers its listener with code 0 and the profile, or
 * with LOGIN_CANCEL or LOGIN_ERROR.
 */
public class PZFacebookHelper {

    public static final int LOGIN_ERROR = 42001;
    public static final int LOGIN_CANCEL = 42002;

    private static final PZFacebookHelper INSTANCE = new PZFacebookHelper();

    /**
     * Both are set by init, which must run before onActivityResult, traceEvent or tracePurchase,
     * since each of them uses these fields.
     */
    private CallbackManager mCallbackManager;
    private AppEventsLogger mEventsLogger;
    private boolean mNeedFriends;
    private int mAvatarWidth;
    private int mAvatarHeight;
    /**
     * The caller waiting for a login answer. A second login before the first ends replaces it, so
     * only the newest listener is answered.
     */
    private FBLoginListener mListener;

    public interface FBLoginListener {
        void onLoginFinish(int code, String msg, FBUserInfo userInfo);
    }

    /**
     * The signed-in Facebook profile, as the passport's social login takes it.
     */
    public static class FBUserInfo extends PZUserInfo.SocialData {
        FBUserInfo(String id, String name, String avatar, String email, String token) {
            super(id, name, avatar, email, token);
        }
    }

    private PZFacebookHelper() {
    }

    public static PZFacebookHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The friends permission is asked for only when needFriends is set.
     */
    public void init(Context context, boolean needFriends) {
        mNeedFriends = needFriends;
        // The logger is bound to the configured Facebook app id, so PZChannelConfig must be loaded
        // first.
        mEventsLogger = AppEventsLogger.newLogger(context, PZChannelConfig.getInstance().getFacebook_app_id());
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                requestProfile(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                finish(LOGIN_CANCEL, "Facebook login cancel", null);
            }

            @Override
            public void onError(FacebookException error) {
                finish(LOGIN_ERROR, error.getMessage(), null);
            }
        });
    }

    public void setAvatarSize(int width, int height) {
        mAvatarWidth = width;
        mAvatarHeight = height;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The signed-in user's profile; logs in first when there is no valid token.
     */
    public void acquireUserInfo(Activity activity, FBLoginListener listener) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            login(activity, listener);
            return;
        }
        mListener = listener;
        requestProfile(token);
    }

    public void login(Activity activity, FBLoginListener listener) {
        mListener = listener;
        // Wrapped in an ArrayList because Arrays.asList gives a fixed-size list, which throws when
        // add is called.
        List<String> permissions = new ArrayList<>(Arrays.asList("public_profile", "email"));
        if (mNeedFriends) {
            permissions.add("user_friends");
        }
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public void traceEvent(String eventName, Bundle params) {
        mEventsLogger.logEvent(eventName, params);
    }

    public void tracePurchase(float amount, String currency, Bundle params) {
        // Going through Float.toString keeps the short decimal form, so 0.99f becomes 0.99 rather
        // than the float's exact binary value. Currency.getInstance throws for a code that is not
        // ISO 4217.
        mEventsLogger.logPurchase(new BigDecimal(Float.toString(amount)), Currency.getInstance(currency), params);
    }

    private void requestProfile(final AccessToken token) {
        GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me) {
                if (me == null) {
                    finish(LOGIN_ERROR, "Facebook profile request failed", null);
                    return;
                }
                // optString gives an empty string for a missing field, so an email the user did
                // not share arrives as empty.
                String id = me.optString("id");
                // Builds the Graph picture address for this id at the stored size. With a size of
                // 200 by 200 it ends in width=200&height=200.
                String avatar = "https://graph.facebook.com/" + id + "/picture?width=" + mAvatarWidth
                        + "&height=" + mAvatarHeight;
                finish(0, "success", new FBUserInfo(id, me.optString("name"), avatar, me.optString("email"),
                        token.getToken()));
            }
        }).executeAsync();
    }

    private void finish(int code, String msg, FBUserInfo userInfo) {
        // The field is cleared before the call. A listener that starts a new login from inside its
        // callback keeps its new registration, and a later duplicate result finds null and is
        // dropped.
        FBLoginListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onLoginFinish(code, msg, userInfo);
        }
    }
}
