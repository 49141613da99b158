/*
 * Filters the SDK's log output through one process-wide instance. The level methods compare
 * against DebugFlags.logLevel, detail depends on the stored context's meta-data, and error lines
 * always print.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log, one method per level. Levels below DebugFlags.logLevel are dropped; detail lines
 * show only when the app's meta-data "adfurikun_detail_log" is true.
 */
class AdLogger {
    private static AdLogger instance;

    private final Context context;

    private AdLogger(Context context) {
        this.context = context;
    }

    /**
     * One logger for the process, made with the first context given.
     */
    static synchronized AdLogger getInstance(Context context) {
        // Once the instance exists, later contexts are ignored, so a null first context leaves
        // detail logging off for the life of the process.
        if (instance == null) {
            // Keeping the application context, not the one passed in, avoids holding an activity
            // alive for the whole process.
            instance = new AdLogger(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    void verbose(String tag, String message) {
        // Android's levels rise from VERBOSE to ASSERT, so a logLevel of Log.INFO drops verbose
        // and debug lines but keeps info and warning.
        if (DebugFlags.logLevel <= Log.VERBOSE) {
            Log.v(tag, message);
        }
    }

    void debug(String tag, String message) {
        if (DebugFlags.logLevel <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    void detail(String tag, String message) {
        if (context != null && DebugFlags.isDetailLogEnabled(context)) {
            Log.d(tag, message);
        }
    }

    void info(String tag, String message) {
        if (DebugFlags.logLevel <= Log.INFO) {
            Log.i(tag, message);
        }
    }

    void warning(String tag, String message) {
        if (DebugFlags.logLevel <= Log.WARN) {
            Log.w(tag, message);
        }
    }

    /**
     * error and logException ignore logLevel and always write.
     */
    void error(String tag, String message) {
        Log.e(tag, message);
    }

    void logException(String tag, Exception e) {
        Log.e(tag, e.toString(), e);
    }
}
