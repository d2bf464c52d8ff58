/*
 * Every request goes through post, which sends the JSON on a single worker thread, reads the
 * answer, derives a code and message, traces the request cost to RUM and hands the result to the
 * main looper. postUser adds the user handling on top of post: a code 0 answer that carries a
 * "user" becomes a PZUserInfo, and keepUser makes it the static current user and writes it to
 * shared preferences. handleOfflineLogin restores that stored user without the network and arms a
 * relogin, which mOnNetStateChangeListener runs when the network returns. The bind, unbind, switch
 * and reset requests wrap their GlobalAccountListener so that the shared AccountListener answer
 * reaches the right callback.
 */
package com.dravorio.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravorio.sdk.Listener.OnHistoryOrdersListener;
import com.dravorio.sdk.analyze.PZRUMHelper;
import com.dravorio.sdk.payment.PZOrder;
import com.dravorio.sdk.utils.Logger;
import com.dravorio.sdk.utils.PZDevice;
import com.dravorio.sdk.utils.PZNetUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The passport client. Each request posts a JSON object to its URL in Constants off the main
 * thread; the passport answers {"code", "msg"} with a "user" or the "orders" of a page, and the
 * listener gets that answer on the main thread. A request that cannot reach the passport answers
 * 10000.
 */
public class AccountRequest {

    // Request keys; the user's own keys (fpid, session_key) are PZUserInfo's.
    public static final String DEVICE_UID = "device_uid";
    public static final String TYPE = "type";
    public static final String SOCIAL = "social";
    public static final String GAME_DATA = "game_data";
    public static final String PAGE = "page";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String CONFIRM = "confirm";
    public static final String FIRST_LOGIN = "first_login";
    // Answer keys.
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String USER = "user";
    public static final String ORDERS = "orders";

    /**
     * Any exception in post produces this code, including timeouts, a body that is not JSON and
     * HTTP error statuses.
     */
    private static final int NET_ERROR = 10000;
    private static final String NET_ERROR_MSG = "Net is not available!Please try later.";

    /**
     * Login types kept for autoLogin. A session key or bind keeps the type already stored, and an
     * email register logs no one in.
     */
    private static final int GUEST_TYPE = 1;
    private static final int EMAIL_TYPE = 2;
    /**
     * KEEP_TYPE stores the user but leaves PZ_ACCOUNT_TYPE unchanged. NOT_KEPT makes postUser skip
     * keepUser altogether.
     */
    private static final int KEEP_TYPE = -1;
    private static final int NOT_KEPT = -2;

    /**
     * The preferences key under which keepUser stores the user's JSON and readLocalUserInfo reads
     * it back.
     */
    private static final String USER_KEY = "user";

    /**
     * A single thread runs requests one at a time in the order they were sent. Their answers are
     * then posted to the main looper in that same order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Written by keepUser and handleOfflineLogin on the main thread. It is volatile so that
     * isLogin sees the latest value from any thread.
     */
    private static volatile PZUserInfo sCurrentUser;

    /**
     * Set by an offline login, and run once when the network comes back.
     */
    private static volatile Runnable sOfflineRelogin;

    /**
     * Copies the field to a local so the null check and the run use the same Runnable. It clears
     * the field before running, so a later change to available does not repeat the relogin.
     */
    public static final PZNetUtils.OnNetStateChangeListener mOnNetStateChangeListener = new PZNetUtils.OnNetStateChangeListener() {
        @Override
        public void onNetStateChange(boolean available) {
            Runnable relogin = sOfflineRelogin;
            if (available && relogin != null) {
                sOfflineRelogin = null;
                relogin.run();
            }
        }
    };

    /**
     * Only isDebug is read from it, to decide whether requests and answers are logged.
     */
    private final AccountConfig mConfig;

    AccountRequest(AccountConfig config) {
        mConfig = config;
    }

    /**
     * Null until a login succeeds or an offline login restores a stored user.
     */
    public static PZUserInfo getCurrentUserInfo() {
        return sCurrentUser;
    }

    public static boolean isLogin() {
        return sCurrentUser != null;
    }

    /**
     * Reads the stored user without making it the current one.
     */
    public static PZUserInfo getOfflineUser(Context context) {
        return readLocalUserInfo(context);
    }

    /**
     * The user of the last successful login on this device, or null.
     */
    public static PZUserInfo readLocalUserInfo(Context context) {
        // Corrupt stored JSON is caught below, so it yields null just as a missing value does.
        String json = context.getSharedPreferences(Constants.PZ_ACCOUNT_PREFS, Context.MODE_PRIVATE).getString(USER_KEY, null);
        try {
            return json == null ? null : new PZUserInfo(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A guest login sends an empty token, which stands for this install's own device id.
     */
    void doLogin(Activity activity, String token, AccountListener listener) {
        // A non-empty token is sent as the device uid itself. Either way, a successful login is
        // stored as a guest login.
        String deviceUid = TextUtils.isEmpty(token) ? PZDevice.getDeviceInstallId(activity) : token;
        postUser(activity, Constants.accountLoginUrl, params(DEVICE_UID, deviceUid, TYPE, GUEST_TYPE), GUEST_TYPE, listener);
    }

    /**
     * Uses params, not sessionParams, so it sends the given id and key rather than those of the
     * current user.
     */
    void doSessionKeyLogin(Activity activity, String sessionKey, String userId, AccountListener listener) {
        postUser(activity, Constants.sessionKeyLoginUrl,
                params(PZUserInfo.FPID, userId, PZUserInfo.SESSION_KEY, sessionKey), KEEP_TYPE, listener);
    }

    /**
     * Without a stored user it reports NET_ERROR with a null user. Otherwise it reports code 0 at
     * once, and the armed relogin later calls the same listener a second time with the passport's
     * answer.
     */
    void handleOfflineLogin(final Activity activity, final AccountListener listener) {
        final PZUserInfo user = readLocalUserInfo(activity);
        if (user == null) {
            if (listener != null) {
                listener.onLoginFinish(NET_ERROR, NET_ERROR_MSG, null);
            }
            return;
        }
        sCurrentUser = user;
        sOfflineRelogin = new Runnable() {
            @Override
            public void run() {
                doSessionKeyLogin(activity, user.getSessionKey(), user.getUserId(), listener);
            }
        };
        if (listener != null) {
            listener.onLoginFinish(0, "Offline login", user);
        }
    }

    /**
     * On success, the given type becomes the stored login type.
     */
    void socialLoginExecute(Activity activity, int type, PZUserInfo.SocialData social, AccountListener listener) {
        postUser(activity, Constants.accountSocialLoginUrl,
                params(DEVICE_UID, PZDevice.getDeviceInstallId(activity), TYPE, type, SOCIAL, social.toJSON()), type, listener);
    }

    /**
     * A successful switch replaces the current user and stores the given type, but the result is
     * reported through onSwitchAccountFinish.
     */
    void switchAccountExecute(Activity activity, int type, PZUserInfo.SocialData social, final GlobalAccountListener listener) {
        postUser(activity, Constants.accountSwitchAccountUrl,
                params(DEVICE_UID, PZDevice.getDeviceInstallId(activity), TYPE, type, SOCIAL, social.toJSON()), type,
                new AccountListener() {
                    @Override
                    public void onLoginFinish(int code, String msg, PZUserInfo userInfo) {
                        if (listener != null) {
                            listener.onSwitchAccountFinish(code, msg, userInfo);
                        }
                    }
                });
    }

    /**
     * sessionParams reads sCurrentUser when the request is built on the calling thread, not when
     * it is sent.
     */
    void bindAccountExecute(Activity activity, int type, PZUserInfo.SocialData social, GlobalAccountListener listener) {
        postUser(activity, Constants.accountBindUrl, sessionParams(sCurrentUser, TYPE, type, SOCIAL, social.toJSON()),
                KEEP_TYPE, bindListener(listener));
    }

    /**
     * Works like bindAccountExecute but posts to the update-bind URL.
     */
    void executeUpdateBind(Activity activity, int type, PZUserInfo.SocialData social, GlobalAccountListener listener) {
        postUser(activity, Constants.accountUpdateBindUrl, sessionParams(sCurrentUser, TYPE, type, SOCIAL, social.toJSON()),
                KEEP_TYPE, bindListener(listener));
    }

    /**
     * The user the passport answers is kept, as after a bind, and the result is reported through
     * onUnbindFinish.
     */
    void unbindAccountExecute(Activity activity, int type, PZUserInfo.SocialData social, final GlobalAccountListener listener) {
        postUser(activity, Constants.accountUnbindUrl, sessionParams(sCurrentUser, TYPE, type, SOCIAL, social.toJSON()),
                KEEP_TYPE, new AccountListener() {
                    @Override
                    public void onLoginFinish(int code, String msg, PZUserInfo userInfo) {
                        if (listener != null) {
                            listener.onUnbindFinish(code, msg, userInfo);
                        }
                    }
                });
    }

    /**
     * The passport gives this device a fresh user, and keeps the game data with it.
     */
    void resetAccountExecute(Activity activity, String gameData, final GlobalAccountListener listener) {
        // On success, the stored login type goes back to guest.
        postUser(activity, Constants.accountNewAccountUrl,
                sessionParams(sCurrentUser, DEVICE_UID, PZDevice.getDeviceInstallId(activity), TYPE, GUEST_TYPE,
                        GAME_DATA, gameData),
                GUEST_TYPE, new AccountListener() {
                    @Override
                    public void onLoginFinish(int code, String msg, PZUserInfo userInfo) {
                        if (listener != null) {
                            listener.onResetFinish(code, msg, userInfo);
                        }
                    }
                });
    }

    /**
     * Goes through post rather than postUser, so the current user and the preferences stay
     * unchanged.
     */
    void doQueryHistoryOrders(Activity activity, int page, final OnHistoryOrdersListener listener) {
        post(Constants.historyPaidUrl, sessionParams(sCurrentUser, PAGE, page), new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject answer) {
                // When the passport is unreachable or the answer has no "orders", the list stays
                // empty, but the listener is still called.
                List<PZOrder> orders = new ArrayList<>();
                JSONArray array = answer == null ? null : answer.optJSONArray(ORDERS);
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject order = array.optJSONObject(i);
                    // A missing key reads as "" for the strings and as NaN for the amount. For
                    // example, "amount":4.99 gives 4.99f.
                    orders.add(new PZOrder(order.optString("fpid"), null, null, order.optString("orderId"),
                            order.optString("productId"), order.optString("productName"), order.optString("payload"),
                            (float) order.optDouble("amount"), order.optString("currency"), order.optString("transactionId")));
                }
                if (listener != null) {
                    listener.onHistoryOrders(code, msg, orders);
                }
            }
        });
    }

    /**
     * Registers the email as a new user without logging it in; the game logs in afterwards.
     */
    void doEmailRegister(Activity activity, String email, String password, String confirm, AccountListener listener) {
        // NOT_KEPT means the user is only passed to the listener and is not made the current one.
        postUser(activity, Constants.ACCOUNT_REGISTER_URL, params(DEVICE_UID, PZDevice.getDeviceInstallId(activity),
                EMAIL, email, PASSWORD, password, CONFIRM, confirm), NOT_KEPT, listener);
    }

    /**
     * On success, the user is stored with EMAIL_TYPE.
     */
    void doEmailLogin(Activity activity, String email, String password, boolean firstLogin, AccountListener listener) {
        postUser(activity, Constants.ACCOUNT_LOGIN_URL,
                params(EMAIL, email, PASSWORD, password, FIRST_LOGIN, firstLogin, TYPE, EMAIL_TYPE), EMAIL_TYPE, listener);
    }

    /**
     * Sends the session of the given user instead of sCurrentUser, and posts to the same URL as a
     * social bind.
     */
    void bindEmailExecute(Activity activity, PZUserInfo user, String email, String password, String confirm,
                          GlobalAccountListener listener) {
        postUser(activity, Constants.accountBindUrl,
                sessionParams(user, EMAIL, email, PASSWORD, password, CONFIRM, confirm), KEEP_TYPE, bindListener(listener));
    }

    private static AccountListener bindListener(final GlobalAccountListener listener) {
        return new AccountListener() {
            @Override
            public void onLoginFinish(int code, String msg, PZUserInfo userInfo) {
                if (listener != null) {
                    listener.onBindFinish(code, msg, userInfo);
                }
            }
        };
    }

    /**
     * Posts a request that the passport answers with a user. On success that user becomes the
     * current one and is kept with its login type, as loginType says.
     */
    private void postUser(final Context context, String url, JSONObject params, final int loginType,
                          final AccountListener listener) {
        // The Answer runs on the main thread, so keepUser and the listener run there as well.
        post(url, params, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject answer) {
                PZUserInfo user = null;
                // A code of 0 only comes from a parsed answer, so answer is non-null here. A code
                // 0 answer without a "user" object gives a null user and nothing is kept.
                if (code == 0 && answer.optJSONObject(USER) != null) {
                    user = new PZUserInfo(answer.optJSONObject(USER));
                    if (loginType != NOT_KEPT) {
                        keepUser(context, user, loginType);
                    }
                }
                if (listener != null) {
                    listener.onLoginFinish(code, msg, user);
                }
            }
        });
    }

    /**
     * Clearing sOfflineRelogin means a user who logged in online is not relogged in later from the
     * stored session.
     */
    private static void keepUser(Context context, PZUserInfo user, int loginType) {
        sCurrentUser = user;
        sOfflineRelogin = null;
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.PZ_ACCOUNT_PREFS,
                Context.MODE_PRIVATE).edit().putString(USER_KEY, user.toJSON().toString());
        if (loginType != KEEP_TYPE) {
            editor.putInt(Constants.PZ_ACCOUNT_TYPE, loginType);
        }
        // apply() writes the preferences to disk in the background.
        editor.apply();
    }

    private interface Answer {
        /**
         * answer is null when the passport could not be reached.
         */
        void onAnswer(int code, String msg, JSONObject answer);
    }

    private void post(final String url, final JSONObject params, final Answer answer) {
        // The Handler is bound to the main looper, whichever thread calls post.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // Stays 0 when the request fails before a status arrives.
                int httpStatus = 0;
                JSONObject json = null;
                try {
                    if (mConfig.isDebug()) {
                        Logger.i("Post " + url + " " + params);
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // For a status of 400 or more, getInputStream throws, so the answer becomes
                    // NET_ERROR even when the error body holds JSON.
                    httpStatus = connection.getResponseCode();
                    json = new JSONObject(read(connection.getInputStream()));
                    if (mConfig.isDebug()) {
                        Logger.i("Answer " + url + " " + json);
                    }
                } catch (Exception e) {
                    Logger.w("Passport request failed: " + url + " " + e);
                    json = null;
                }
                final JSONObject result = json;
                // An answer with no "code" reads as 0, which postUser treats as success. For
                // example, {"msg":"ok","user":{…}} keeps that user.
                final int code = result == null ? NET_ERROR : result.optInt(CODE);
                final String msg = result == null ? NET_ERROR_MSG : result.optString(MSG);
                // Traces every request, failed ones included, with its duration in milliseconds.
                PZRUMHelper.getInstance().traceAPIRequestCostTime(url, String.valueOf(httpStatus), String.valueOf(code),
                        msg, String.valueOf(System.currentTimeMillis() - start));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(code, msg, result);
                    }
                });
            }
        });
    }

    /**
     * Decodes only after every byte has been collected, so a UTF-8 character split across
     * 4096-byte reads stays whole. The stream is closed in every case.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * With no user, put with a null value leaves fpid and session_key out of the request entirely.
     */
    private static JSONObject sessionParams(PZUserInfo user, Object... keyValues) {
        JSONObject params = params(keyValues);
        try {
            params.put(PZUserInfo.FPID, user == null ? null : user.getUserId());
            params.put(PZUserInfo.SESSION_KEY, user == null ? null : user.getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Expects an even count of alternating String keys and values. For example, params(TYPE, 1,
     * PAGE, 2) gives {"type":1,"page":2}.
     */
    private static JSONObject params(Object... keyValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
