/* Stand-in for the Facebook SDK's LoginManager: opens the login screen for a result and turns that result into a token. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    private static final int REQUEST_CODE = 64206;
    private static final long TOKEN_LIFETIME = 60L * 24 * 3600 * 1000;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode != Activity.RESULT_OK) {
                    callback.onError(new FacebookException(data == null ? "Login failed" : data.getStringExtra("error")));
                } else {
                    try {
                        String userId = new JSONObject(data.getStringExtra("account")).getString("id");
                        // The token string is a random UUID made on the device, not one issued by
                        // Facebook as in the SDK.
                        AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId,
                                System.currentTimeMillis() + TOKEN_LIFETIME);
                        AccessToken.setCurrentAccessToken(token);
                        callback.onSuccess(new LoginResult(token));
                    } catch (JSONException e) {
                        callback.onError(new FacebookException(e.getMessage()));
                    }
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        // Clears only the current token, whereas the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
