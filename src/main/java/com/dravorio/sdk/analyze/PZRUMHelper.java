/*
 * Lazily created singleton that packages real-user-monitoring events as JSON and passes them to a
 * handler installed from outside. Every event goes through traceEvent, which merges the app-wide
 * RUM attributes into the caller's map and sends {"ev": name, "attrs": {...}} as a string. Until
 * setRUMHandleEvent is called, events are only logged as a warning and dropped.
 */
package com.dravorio.sdk.analyze;

import android.util.Log;

import com.dravorio.sdk.Listener.RUMHandleEvent;
import com.dravorio.sdk.data.PZAppData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PZRUMHelper {
    private static volatile PZRUMHelper _instance;

    public static PZRUMHelper getInstance() {
        if (_instance == null) {
            synchronized (PZRUMHelper.class) {
                if (_instance == null) {
                    _instance = new PZRUMHelper();
                }
            }
        }
        return _instance;
    }

    private PZRUMHelper() {}

    /**
     * Set by setRUMHandleEvent; null until then.
     */
    private RUMHandleEvent rumHandleEvent;


    void tracePurchaseDetail(String action, String reason, String orderInfo) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("action", action);
        attrs.put("reason", reason);
        // A null order id is sent as an empty string; action and reason are passed as given.
        attrs.put("order_id", orderInfo == null ? "" : orderInfo);
        traceEvent("purchasing", attrs);
    }

    public synchronized void traceAPIRequestCostTime(String uri, String httpStatus, String retcode, String msg, String cost) {
        Map<String, Object> event = new HashMap<>();
        event.put("url", uri);
        event.put("http_status", httpStatus);
        event.put("ret_code", retcode);
        event.put("msg", msg);
        event.put("cost", cost);

        traceEvent("apicost", event);
    }

    public synchronized void traceAPIRequestCallback(Map<String, Object> customData) {
        traceEvent("callback", customData);
    }

    public void traceEvent(String event, Map<String, Object> attrs) {
        Map<String, Object> rumAttrs = PZAppData.getRUMAttrs();
        // Merges into the caller's map itself, and shared RUM attributes overwrite caller keys
        // with the same name.
        attrs.putAll(rumAttrs);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ev", event );
            jsonObject.put("attrs",  new JSONObject(attrs));
            // Read once into a local so the null check and the call use the same handler even if
            // it is replaced concurrently.
            RUMHandleEvent handler = this.rumHandleEvent;
            if (handler != null) {
                handler.handleEvent(jsonObject.toString());
            } else {
                Log.w("PZRUMHelper", "rumHandleEvent is null, Unity need call setRUMHandleEvent method.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRUMHandleEvent(RUMHandleEvent rumHandleEvent) {
        this.rumHandleEvent = rumHandleEvent;
    }
}
