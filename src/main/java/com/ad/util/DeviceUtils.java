/*
 * Collects device facts for the SDK. fetchAdvertisingInfo reads the advertising id on a new thread
 * and stores it in two volatile static fields. The getters return whatever was stored last, which
 * is the empty string and false until a read succeeds. The model, the app label and the combined
 * device string are read from Build and the Context on every call.
 */
package com.ad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The one home of the device helpers: the advertising id and the device's names.
 */
public final class DeviceUtils {

    public interface AdvertisingInfoListener {
        void finishAdvertisingInfo(String adId, boolean isLimitAdTracking);
    }

    /**
     * Volatile so that values written by the worker thread are seen by the main-thread callback
     * and by the getters without locking.
     */
    private static volatile String advertisingId = "";
    private static volatile boolean limitAdTracking = false;

    private DeviceUtils() {
    }

    /**
     * Reads the advertising id off the main thread and hands it, on the main thread, to the
     * listener, which may be null.
     */
    public static void fetchAdvertisingInfo(Context context, final AdvertisingInfoListener listener) {
        // Only the application context is kept, so the worker thread holds no reference to the
        // caller's activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    advertisingId = info.getId();
                    limitAdTracking = info.isLimitAdTrackingEnabled();
                } catch (Exception ignored) {
                    // The last id, empty at first, stays.
                }
                // The listener is called even when the read failed, and then it gets the previous
                // values; posting through the main looper moves the call off the worker thread.
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.finishAdvertisingInfo(advertisingId, limitAdTracking);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns the last stored id, which stays empty until a fetchAdvertisingInfo call has finished
     * successfully.
     */
    public static String getAdvertisingId(Context context) {
        return advertisingId;
    }

    public static boolean isLimitAdTracking(Context context) {
        return limitAdTracking;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        // A null label is turned into an empty string, so callers always get a string back.
        return label == null ? "" : label.toString();
    }

    /**
     * The device and app as one string for event reports: "Android release; model; package".
     */
    public static String getDeviceInfo(Context context) {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + context.getPackageName();
    }
}
