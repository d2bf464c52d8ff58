/*
 * Sends AppsFlyer events. onAppCreate must run first, because each trace uses the Application it
 * stores. traceEvent copies PZAppData's base attributes and then lays the event's own values over
 * them.
 */
package com.dravorio.sdk.appsflyer;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.dravorio.sdk.account.PZUserInfo;
import com.dravorio.sdk.data.PZAppData;
import com.dravorio.sdk.payment.PZOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer events. Each event's values start from PZAppData's APF attributes.
 */
public class PZAppsflyerHelper {

    private static Application mApplication;

    /**
     * Must run before any trace, which reads mApplication.
     */
    public static void onAppCreate(Application application, String devKey) {
        mApplication = application;
        AppsFlyerLib.getInstance().init(devKey, application);
        AppsFlyerLib.getInstance().start(application);
    }

    /**
     * A null data map adds nothing to the base values.
     */
    public static void traceEvent(String eventName, Map<String, Object> data) {
        // Copies the base attributes so that adding event values leaves them unchanged. An event
        // value replaces a base value that has the same key.
        Map<String, Object> values = new HashMap<>(PZAppData.getAPFBaseAttrs());
        if (data != null) {
            values.putAll(data);
        }
        AppsFlyerLib.getInstance().logEvent(mApplication, eventName, values);
    }

    public static void traceInstall() {
        traceEvent("install", null);
    }

    public static void traceCompleteTutorial() {
        traceEvent("af_tutorial_completion", null);
    }

    public static void traceLogin(PZUserInfo userInfo) {
        // The customer user id is set before the login event is logged.
        AppsFlyerLib.getInstance().setCustomerUserId(userInfo.getUserId());
        traceEvent("af_login", null);
    }

    public static void traceSession(PZUserInfo userInfo) {
        Map<String, Object> data = new HashMap<>();
        data.put("fpid", userInfo.getUserId());
        data.put("client_uuid", userInfo.getClientId());
        traceEvent("session", data);
    }

    public static void tracePaymentStart() {
        traceEvent("af_initiated_checkout", null);
    }

    public static void tracePayment(PZOrder order) {
        Map<String, Object> data = new HashMap<>();
        data.put("af_revenue", order.getAmount());
        data.put("af_currency", order.getCurrency());
        // The order id sent is the store transaction id, not the SDK's order id.
        data.put("af_order_id", order.getTransactionId());
        traceEvent("af_purchase", data);
    }
}
