/*
 * Static bridge to the Adjust SDK. onAppCreate must run first: it stores the Application, starts
 * Adjust in sandbox or production by isDebug, hooks resume and pause to Adjust sessions and adds
 * device and instance ids as session callback parameters. traceEvent builds an event tagged with
 * device and user ids plus any extra data, adding revenue when an order is given.
 * getAdjustAttribution returns the current attribution as a JSON string.
 */
package com.dravorio.sdk.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.dravorio.sdk.account.PZUserInfo;
import com.dravorio.sdk.data.PZAppData;
import com.dravorio.sdk.payment.PZOrder;
import com.dravorio.sdk.utils.PZDevice;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PZAdjustHelper {

    /**
     * Used for device id lookups in traceEvent; null until onAppCreate runs.
     */
    private static Application mApplication;

    public static void onAppCreate(Application application, String appToken, boolean isDebug) {
        mApplication = application;

        AdjustConfig adjustConfig;
        if(isDebug){
            adjustConfig = new AdjustConfig(application, appToken, AdjustConfig.ENVIRONMENT_SANDBOX);
        }else {
            adjustConfig = new AdjustConfig(application, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        }
        Adjust.onCreate(adjustConfig);
        // Only resume and pause are forwarded, which Adjust uses to track session start and end.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        // Session callback parameters are attached by Adjust to every later session and event
        // callback.
        Adjust.addSessionCallbackParameter("device_id", PZDevice.getDeviceInstallId(mApplication));
        Adjust.addSessionCallbackParameter("app_instance_id", PZAppData.getFirInstanceId());
    }

    /**
     * Without an order, no order id or revenue is set.
     */
    public static void traceEvent(String eventToken, PZUserInfo info, Map<String, Object> data) {
        traceEvent(eventToken, info, data, null);
    }

    public static void traceEvent(String eventToken, PZUserInfo info, Map<String, Object> data, PZOrder order) {

        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter("device_id", PZDevice.getDeviceInstallId(mApplication));
        // info is dereferenced directly, so it must not be null.
        adjustEvent.addCallbackParameter("fpid", info.getUserId());
        adjustEvent.addCallbackParameter("client_uuid", info.getClientId());
        if(data != null){
            // Values are turned into strings with String.valueOf, so {"level": 5} becomes
            // level="5" and a null value becomes "null".
            for (String key : data.keySet()) {
                adjustEvent.addCallbackParameter(key, String.valueOf(data.get(key)));
            }
        }

        if(order != null){
            // Adjust uses the order id to drop duplicate revenue events.
            adjustEvent.setOrderId(order.getTransactionId());
            adjustEvent.setRevenue(order.getAmount(), order.getCurrency());
        }

        Adjust.trackEvent(adjustEvent);
    }

    public static String getAdjustAttribution() {
        // Attribution is null until Adjust has received it; the result is then "{}".
        AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();
        JSONObject attributionJson = new JSONObject();
        if (attribution != null) {
            try {
                // Null or empty fields become "", so all eight keys appear whenever attribution
                // exists, e.g. a null network gives "network":"".
                attributionJson.put("tracker_token", TextUtils.isEmpty(attribution.trackerToken) ? "" : attribution.trackerToken);
                attributionJson.put("tracker_name", TextUtils.isEmpty(attribution.trackerName) ? "" : attribution.trackerName);
                attributionJson.put("network", TextUtils.isEmpty(attribution.network) ? "" : attribution.network);
                attributionJson.put("campaign", TextUtils.isEmpty(attribution.campaign) ? "" : attribution.campaign);
                attributionJson.put("adgroup", TextUtils.isEmpty(attribution.adgroup) ? "" : attribution.adgroup);
                attributionJson.put("creative", TextUtils.isEmpty(attribution.creative) ? "" : attribution.creative);
                attributionJson.put("click_label", TextUtils.isEmpty(attribution.clickLabel) ? "" : attribution.clickLabel);
                attributionJson.put("adid", TextUtils.isEmpty(attribution.adid) ? "" : attribution.adid);
            } catch (JSONException e) {
                // On a JSON error the partly filled object is still returned.
                e.printStackTrace();
            }
        }
        return attributionJson.toString();
    }

    /**
     * Only the resumed and paused callbacks do anything; the rest are empty to meet the interface.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
