/*
 * Sends debug text under one tag, and String.valueOf turns a null message into the text "null".
 */
package com.veltanex.logger;

import android.util.Log;

/**
 * Debug output of the in-house SDK.
 */
public class SugarDebugLogger {
    private static final String TAG = "VeltaNex";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
