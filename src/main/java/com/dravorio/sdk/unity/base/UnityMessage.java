/*
 * Bridges SDK callbacks to a Unity game. Each listener field turns its callback arguments into one
 * string, usually JSON from the inherited ConvertTools formatters, and passes it to
 * sendMessageToUnity. That method calls a named method on the GameObject PZSDKCallback through
 * UnityPlayer.UnitySendMessage. Several callbacks share one Unity method and are told apart by a
 * type field in the payload, and boolean results go out as "1" or "0". Nothing in this class
 * registers the listeners; they take effect only where code passes these protected fields to the
 * SDK.
 */
package com.dravorio.sdk.unity.base;

import com.dravorio.sdk.Listener.FriendListener;
import com.dravorio.sdk.Listener.GameRequestListener;
import com.dravorio.sdk.Listener.HeadsetConnectListener;
import com.dravorio.sdk.Listener.NotificationPermissionListener;
import com.dravorio.sdk.Listener.OnHistoryOrdersListener;
import com.dravorio.sdk.Listener.OnScreenChangeListener;
import com.dravorio.sdk.Listener.PermissionGrantedListener;
import com.dravorio.sdk.Listener.PermissionResultListener;
import com.dravorio.sdk.Listener.RUMHandleEvent;
import com.dravorio.sdk.Listener.ShareLinkListener;
import com.dravorio.sdk.Listener.SharePhotoListener;
import com.dravorio.sdk.Listener.SurveyListener;
import com.dravorio.sdk.Listener.WebViewListener;
import com.dravorio.sdk.PZFriend;
import com.dravorio.sdk.PZSDKListener;
import com.dravorio.sdk.account.PZUserInfo;
import com.dravorio.sdk.payment.PZOrder;
import com.dravorio.sdk.payment.PZProduct;
import com.dravorio.sdk.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityMessage extends ConvertTools {

    private static final String TAG = UnityMessage.class.getSimpleName();
    //Unity接收消息的GameObject
    private static final String UNITY_RECEIVE_OBJECT = "PZSDKCallback";

    // 消息回传Unity的函数名称
    private static final String PASSPORT_CALLBACK = "PassportCallback";
    /**
     * Like PASSPORT_CALLBACK above, each of these strings must match a method name on the
     * PZSDKCallback GameObject, because UnitySendMessage looks the method up by this exact text.
     */
    private static final String WEB_VIEW_CALLBACK = "WebViewCallback";
    private static final String SURVEY_CALLBACK = "SurveyCallback";
    private static final String SHARE_LINK_CALLBACK = "ShareLinkCallback";
    private static final String SHARE_PHOTO_CALLBACK = "SharePhotoCallback";
    private static final String FRIENDS_CALLBACK = "FriendsCallback";
    private static final String INVITE_CALLBACK = "InviteCallback";
    private static final String REQUEST_CALLBACK = "RequestCallback";
    private static final String HISTORY_ORDERS_CALLBACK = "HistoryOrdersCallback";
    private static final String PRODUCTS_CALLBACK = "ProductsCallback";
    private static final String PAYMENT_CALLBACK = "PaymentCallback";
    private static final String PURCHASED_CALLBACK = "PurchasedCallback";
    /**
     * Keep this string exactly as written, since the Unity side matches it character for
     * character.
     */
    private static final String REGISTER_NOTIFICATION_CALLBACK = "RegistNotificationsCallback";
    private static final String REQUEST_PERMISSION_CALLBACK = "RequestAuthorizationCallback";
    private static final String GRANTED_PERMISSION_CALLBACK = "AuthorizedCallback";
    private static final String HEADSET_CALLBACK = "HeadsetCallback";
    private static final String PASSPORT_INIT_CALLBACK = "PassportInitCallback";
    private static final String PUSH_DEVICE_TOKEN_CALLBACK = "PushDeviceTokenCallback";
    private static final String NOTIFICATION_CALLBACK = "RecvNotificationCallback";
    private static final String DEEP_LINK_CALLBACK = "DeepLinkCallback";
    private static final String EXIT_CALLBACK = "ExitCallback";
    private static final String SCREEN_CHANGED_CALLBACK = "ScreenChangedCallback";
    private static final String RUM_CALLBACK = "RUMCallback";
    private static final String HAS_GRANTED_CALLBACK = "HasGrantedCallback";


    /**
     * Values for the type field of PassportCallback payloads: 0 login, 1 reset, 2 switch account,
     * 3 bind, 4 logout.
     */
    private static final int TYPE_LOGIN = 0;
    private static final int TYPE_RESET = 1;
    private static final int TYPE_SWITCH_ACCOUNT = 2;
    private static final int TYPE_BIND = 3;
    private static final int TYPE_LOGOUT = 4;
    /**
     * The payment types reuse 0 and 1, but they are sent only to PaymentCallback, so they never
     * clash with the passport types.
     */
    private static final int TYPE_PAYMENT = 0;
    private static final int TYPE_REPAIR = 1;

    /**
     * Main SDK listener. Status-only results are sent as formatMessage strings, push token,
     * notification and deep-link data are forwarded as bare strings with no JSON wrapping, and
     * account and payment results use the type/result envelopes.
     */
    protected PZSDKListener mSDKListener = new PZSDKListener() {
        @Override
        public void onSDKInitFinish(int code, String message) {
            sendMessageToUnity(PASSPORT_INIT_CALLBACK, formatMessage(code, message));
        }

        @Override
        public void onPushDeviceToken(String token) {
            sendMessageToUnity(PUSH_DEVICE_TOKEN_CALLBACK, token);
        }

        @Override
        public void onNotificationClicked(String data) {
            sendMessageToUnity(NOTIFICATION_CALLBACK, data);
        }

        @Override
        public void onDeepLinkData(String data) {
            sendMessageToUnity(DEEP_LINK_CALLBACK, data);
        }

        @Override
        public void onLoginFinish(int code, String message, PZUserInfo userInfo) {
            // Login, reset, switch and bind all go to PassportCallback; the type argument is the
            // only thing that tells them apart.
            JSONObject json = formatUserInfoResult(TYPE_LOGIN, code, message, userInfo);
            sendMessageToUnity(PASSPORT_CALLBACK, json.toString());
        }

        @Override
        public void onResetFinish(int code, String message, PZUserInfo userInfo) {
            JSONObject json = formatUserInfoResult(TYPE_RESET, code, message, userInfo);
            sendMessageToUnity(PASSPORT_CALLBACK, json.toString());
        }

        @Override
        public void onSwitchAccountFinish(int code, String message, PZUserInfo userInfo) {
            JSONObject json = formatUserInfoResult(TYPE_SWITCH_ACCOUNT, code, message, userInfo);
            sendMessageToUnity(PASSPORT_CALLBACK, json.toString());
        }

        @Override
        public void onBindFinish(int code, String message, PZUserInfo userInfo) {
            JSONObject json = formatUserInfoResult(TYPE_BIND, code, message, userInfo);
            sendMessageToUnity(PASSPORT_CALLBACK, json.toString());
        }

        @Override
        public void onUnbindFinish(int code, String message, PZUserInfo userInfo) {
        }

        @Override
        public void onLogoutFinish(int code, String message) {
            // Logout passes no user, so the payload carries only type 4, code and message. Like
            // the product, payment, order and friend payloads, it is also written to the log.
            JSONObject json = formatUserInfoResult(TYPE_LOGOUT, code, message, null);
            Logger.i(TAG, json.toString());
            sendMessageToUnity(PASSPORT_CALLBACK, json.toString());
        }

        @Override
        public void onExitFinish(int code, String message) {
            sendMessageToUnity(EXIT_CALLBACK, formatMessage(code, message));
        }

        @Override
        public void onLocalizedProducts(int code, String message, List<PZProduct> list) {
            // A null or empty product list reaches Unity as just code and message, with no
            // products key.
            JSONObject json = formatProducts(code, message, list);
            Logger.i(TAG, json.toString());
            sendMessageToUnity(PRODUCTS_CALLBACK, json.toString());
        }

        @Override
        public void onPurchasedFinish(final PZOrder pzOrder) {
            // Builds the order inline with no type/result wrapper and no code or message, so
            // PurchasedCallback receives the bare order object. pzOrder must be non-null here,
            // because its getters are called directly.
            JSONObject orderJson = new JSONObject();
            try {
                orderJson.put("userId", pzOrder.getUserId());
                orderJson.put("playerId", pzOrder.getPlayerId());
                orderJson.put("serverId", pzOrder.getServerId());
                orderJson.put("orderId", pzOrder.getOrderId());
                orderJson.put("productId", pzOrder.getProductId());
                orderJson.put("productName", pzOrder.getProductName());
                orderJson.put("payload", pzOrder.getPayload());
                orderJson.put("amount", pzOrder.getAmount());
                orderJson.put("currency", pzOrder.getCurrency());
                orderJson.put("transactionId", pzOrder.getTransactionId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The send comes after the catch, so a JSONException still delivers the fields that
            // were added before it.
            sendMessageToUnity(PURCHASED_CALLBACK, orderJson.toString());
        }

        @Override
        public void onPayFinish(int code, String message, PZOrder pzOrder) {
            // Payment results and repaired orders share PaymentCallback; type 0 here and 1 in
            // onRepairOrder tell them apart.
            JSONObject json = formatOrder(TYPE_PAYMENT, code, message, pzOrder);
            Logger.i(TAG, json.toString());
            sendMessageToUnity(PAYMENT_CALLBACK, json.toString());
        }

        @Override
        public void onRepairOrder(int code, String message, PZOrder pzOrder) {
            JSONObject json = formatOrder(TYPE_REPAIR, code, message, pzOrder);
            Logger.i(TAG, json.toString());
            sendMessageToUnity(PAYMENT_CALLBACK, json.toString());
        }
    };

    protected OnHistoryOrdersListener mHistoryOrdersListener = new OnHistoryOrdersListener() {
        @Override
        public void onHistoryOrders(int code, String message, List<PZOrder> orders) {
            // Order history goes to its own Unity method, and each entry carries the shorter
            // six-field shape from formatOrders.
            JSONObject json = formatOrders(code, message, orders);
            Logger.i(TAG, json.toString());
            sendMessageToUnity(HISTORY_ORDERS_CALLBACK, json.toString());
        }
    };

    protected WebViewListener mWebViewListener = new WebViewListener() {
        @Override
        public void onWebViewClose(int code, String message) {
            sendMessageToUnity(WEB_VIEW_CALLBACK, formatMessage(code, message));
        }
    };

    protected SurveyListener mSurveyListener = new SurveyListener() {
        @Override
        public void onSurveyFinish(int code, String message) {
            sendMessageToUnity(SURVEY_CALLBACK, formatMessage(code, message));
        }
    };
    protected ShareLinkListener mShareLinkListener = new ShareLinkListener() {
        @Override
        public void shareLinkCallback(int code, String message) {
            sendMessageToUnity(SHARE_LINK_CALLBACK, formatMessage(code, message));
        }
    };
    protected SharePhotoListener mSharePhotoListener = new SharePhotoListener() {
        @Override
        public void sharePhotoCallback(int code, String message) {
            sendMessageToUnity(SHARE_PHOTO_CALLBACK, formatMessage(code, message));
        }
    };

    /**
     * The invite listener and requestListener below share the same formatter and differ only in
     * the target method, InviteCallback or RequestCallback, so the two kinds of request reach
     * separate handlers in Unity.
     */
    protected GameRequestListener inviteRequestListener = new GameRequestListener() {
        @Override
        public void requestCallback(int code, String message, String requestId, List<String> list) {
            sendMessageToUnity(INVITE_CALLBACK, formatGameRequestMessage(code, message, requestId, list));
        }
    };

    protected GameRequestListener requestListener = new GameRequestListener() {
        @Override
        public void requestCallback(int code, String message, String requestId, List<String> list) {
            sendMessageToUnity(REQUEST_CALLBACK, formatGameRequestMessage(code, message, requestId, list));
        }
    };

    protected FriendListener mFriendListener = new FriendListener() {
        @Override
        public void onFriends(int code, String message, List<PZFriend> list) {
            JSONObject json = formatFriends(code, message, list);
            Logger.i(TAG, json.toString());
            sendMessageToUnity(FRIENDS_CALLBACK, json.toString());
        }
    };

    protected HeadsetConnectListener mHeadsetConnectListener = new HeadsetConnectListener() {
        @Override
        public void onHeadsetConnectState(boolean onLine) {
            // Booleans are encoded as the strings "1" and "0", as in the permission listeners
            // below, because UnitySendMessage carries only one string argument.
            sendMessageToUnity(HEADSET_CALLBACK, onLine ? "1" : "0");
        }
    };
    protected OnScreenChangeListener mScreenChangeListener = new OnScreenChangeListener() {
        @Override
        public void onScreenChanged(String screen) {
            // The screen value is forwarded unchanged, with no JSON wrapper.
            sendMessageToUnity(SCREEN_CHANGED_CALLBACK, screen);
        }
    };

    protected PermissionResultListener mPermissionResultListener = new PermissionResultListener() {
        @Override
        public void onPermissionResult(boolean authorized) {
            sendMessageToUnity(REQUEST_PERMISSION_CALLBACK, authorized ? "1" : "0");
        }
    };

    protected PermissionGrantedListener mPermissionGrantedListener  = new PermissionGrantedListener() {
        @Override
        public void onPermissionGranted(boolean authorized) {
            sendMessageToUnity(GRANTED_PERMISSION_CALLBACK, authorized ? "1" : "0");
        }
    };

    protected NotificationPermissionListener mNotificationPermissionListener = new NotificationPermissionListener() {
        @Override
        public void onNotificationPermission(boolean hasNotificationPermission) {
            sendMessageToUnity(REGISTER_NOTIFICATION_CALLBACK, hasNotificationPermission ? "1" : "0");
        }
    };

    protected RUMHandleEvent rumHandleEvent = new RUMHandleEvent() {
        @Override
        public void handleEvent(String event) {
            // RUM events are passed through as received, so their format is set entirely by the
            // SDK.
            sendMessageToUnity(RUM_CALLBACK, event);
        }
    };

    /**
     * Forwards hasGranted unchanged to HasGrantedCallback. Unlike the listeners, which encode
     * booleans as "1"/"0" themselves, this method leaves the string's format to its caller.
     */
    protected void notificationEnable(String hasGranted) {
        sendMessageToUnity(HAS_GRANTED_CALLBACK, hasGranted);
    }

    /**
     * Every outgoing message passes through here. UnitySendMessage takes the GameObject name, the
     * method name and a single string, which is why every payload is turned into a string first.
     */
    private static void sendMessageToUnity(String functionName, String message) {
        UnityPlayer.UnitySendMessage(UNITY_RECEIVE_OBJECT, functionName, message);
    }

}
