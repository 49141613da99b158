/*
 * Receives connectivity broadcasts, classifies the active network as Wi-Fi, mobile, none or error,
 * and calls the registered NetworkChangeListener only when the connected state flips. The static
 * helpers read the active network through CommonUtils and log failures, so callers get null or
 * false instead of an exception. Register the receiver with connectivityFilter and set the
 * listener before broadcasts arrive, or changes go unreported.
 */
package com.veltanex.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ad.util.CommonUtils;
import com.veltanex.logger.SugarDebugLogger;

public class NetworkReceiver extends BroadcastReceiver {

    public static final IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    public NetworkChangeListener listener;
    /**
     * Last known connected state. It starts false, so a first broadcast with no connection
     * triggers no callback.
     */
    private boolean connected;

    public static interface NetworkChangeListener {
        void onNetworkChanged(NetworkType networkType);
    }

    public static enum NetworkType {
        NONE,
        WIFI,
        MOBILE,
        ERROR
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean currentConnected = false;
        NetworkType type = NetworkType.NONE;
        try {
            final NetworkInfo networkInfo = getNetworkInfo(context);
            // Wi-Fi is tested first; any other connected network type is reported as MOBILE.
            if (networkInfo != null &&
                    networkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
                    networkInfo.isConnected()) {
                currentConnected = true;
                type = NetworkType.WIFI;
            } else if(networkInfo != null && networkInfo.isConnected()) {
                currentConnected = true;
                type = NetworkType.MOBILE;
            }
        } catch (Exception e) {
            // A failure leaves currentConnected false, so ERROR is reported only when a connection
            // was seen before.
            type = NetworkType.ERROR;
        }

        // Example: with connected true, a broadcast with no active network reports NONE; a later
        // switch from Wi-Fi to mobile keeps both values true and is not reported.
        if (connected != currentConnected) {
            connected = currentConnected;
            if (listener != null) {
                listener.onNetworkChanged(type);
            }
        }
    }

    public static NetworkInfo getNetworkInfo(final Context context) {
        NetworkInfo activeNetwork = null;
        try {
            activeNetwork = CommonUtils.getActiveNetworkInfo(context);
        } catch (Exception e) {
            SugarDebugLogger.d(e.getMessage());
        }
        return activeNetwork;
    }

    public static boolean isWifiConnected(final Context context) {
        final NetworkInfo activeNetwork = getNetworkInfo(context);
        if (activeNetwork != null) {
            return activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    public static boolean isMobileConnected(final Context context) {
        final NetworkInfo activeNetwork = getNetworkInfo(context);
        if (activeNetwork != null) {
            return activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    public void setListener(final NetworkChangeListener listener) {
        this.listener = listener;
    }
}
