package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Stand-in for the Tapjoy SDK, an ad service that can't be had here: any sdk key connects. */
public class Tapjoy {

    private static boolean connected;

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Empty here; Tapjoy records the consent.
     */
    public static void setUserConsent(String consent) {
    }

    public static boolean connect(Context context, String sdkKey, Object connectFlags, TJConnectListener listener) {
        connected = !TextUtils.isEmpty(sdkKey);
        post(() -> {
            if (connected) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
        return connected;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    /**
     * onActivityStart and onActivityStop do nothing here, where Tapjoy tracks sessions with them.
     */
    public static void onActivityStart(Context context) {
    }

    public static void onActivityStop(Context context) {
    }
}
