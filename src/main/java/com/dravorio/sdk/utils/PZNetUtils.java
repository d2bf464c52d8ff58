/*
 * Checks connectivity and reports its changes. isNetworkAvailable asks ConnectivityManager for the
 * active network. NetWorkChangeReceiver keeps at most one static receiver, which passes that
 * answer to a listener on every connectivity broadcast.
 */
package com.dravorio.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PZNetUtils {

    public interface OnNetStateChangeListener {
        void onNetStateChange(boolean available);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when there is no ConnectivityManager or no active network. It is true only when
        // the network is connected, not merely connecting.
        return info != null && info.isConnected();
    }

    /**
     * Tells one listener whether the network is there each time connectivity changes. It is
     * registered on the application context, so any context of the app unregisters it.
     */
    public static class NetWorkChangeReceiver extends BroadcastReceiver {

        private static NetWorkChangeReceiver sReceiver;
        private static Context sContext;

        private final OnNetStateChangeListener mListener;

        private NetWorkChangeReceiver(OnNetStateChangeListener listener) {
            mListener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            mListener.onNetStateChange(isNetworkAvailable(context));
        }

        public static synchronized void registerReceiver(Context context, OnNetStateChangeListener listener) {
            // Unregistering first keeps only one receiver alive, so a new listener replaces the
            // old one instead of both being called.
            unRegisterReceiver(context);
            sContext = context.getApplicationContext();
            sReceiver = new NetWorkChangeReceiver(listener);
            // This broadcast is sticky, so the listener hears the current state soon after
            // registering, not only at the next change.
            sContext.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        public static synchronized void unRegisterReceiver(Context context) {
            if (sReceiver != null) {
                sContext.unregisterReceiver(sReceiver);
                sReceiver = null;
            }
        }
    }
}
