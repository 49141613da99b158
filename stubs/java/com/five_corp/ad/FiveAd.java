package com.five_corp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Five ad SDK, an ad service that can't be had here: every load is filled. */
public class FiveAd {

    private static FiveAd singleton;

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    /**
     * The config is ignored here; Five's SDK applies it.
     */
    public static void initialize(Context context, FiveAdConfig config) {
        singleton = new FiveAd();
    }

    public static FiveAd getSingleton() {
        return singleton;
    }

    public void enableLoading(boolean enabled) {
    }
}
