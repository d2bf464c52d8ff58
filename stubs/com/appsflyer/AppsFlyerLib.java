/* Stand-in for the AppsFlyer SDK's AppsFlyerLib (an ad attribution service): logs each event it receives with android.util.Log under the tag "AppsFlyer". */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        Log.i("AppsFlyer", "start " + devKey);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", eventName + " customer_user_id=" + customerUserId + " "
                + (eventValues == null ? "{}" : new JSONObject(eventValues).toString()));
    }
}
