/*
 * Writes the overlay player's debug messages to the Android debug log under one fixed tag.
 */
package com.ad.log;

import android.util.Log;

/**
 * Debug log of the video overlay player.
 */
public final class Logger {

    private static final String TAG = "AdOverlay";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
