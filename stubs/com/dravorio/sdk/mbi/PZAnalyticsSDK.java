/* Stand-in for the maker's MBI analytics plug-in: logs each event with PZAppData's MBI attributes through android.util.Log under the tag "MBI". */
package com.dravorio.sdk.mbi;

import android.util.Log;

import com.dravorio.sdk.data.PZAppData;

import java.util.UUID;

import org.json.JSONObject;

public class PZAnalyticsSDK {

    public static void track(String event) {
        log(event, new JSONObject());
    }

    public static void trackLaunchEnd() {
        PZAppData.setMBILaunchId(UUID.randomUUID().toString());
        track("launch_end");
    }

    public static void trackSessionStart() {
        PZAppData.setMBISessionId(UUID.randomUUID().toString());
        track("session_start");
    }

    public static void trackPayment(JSONObject payment) {
        log("payment", payment);
    }

    private static void log(String event, JSONObject properties) {
        Log.i("MBI", event + " " + properties + " " + new JSONObject(PZAppData.getMBIAttrs()));
    }
}
