/* Stand-in for the Facebook SDK's AppEventsLogger: logs each app event with android.util.Log under the tag "AppEventsLogger". */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeSet;

public class AppEventsLogger {

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    /**
     * Only writes a log line with keys sorted; the SDK's logger sends the event to Facebook.
     */
    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder event = new StringBuilder(applicationId).append(' ').append(eventName);
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                event.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i("AppEventsLogger", event.toString());
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle purchase = parameters == null ? new Bundle() : new Bundle(parameters);
        purchase.putString("fb_currency", currency.getCurrencyCode());
        purchase.putString("_valueToSum", purchaseAmount.toPlainString());
        logEvent("fb_mobile_purchase", purchase);
    }
}
