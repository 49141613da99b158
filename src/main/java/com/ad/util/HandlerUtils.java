/*
 * Wraps Handler posting with null checks. A main-looper handler, made lazily, serves postDelayed
 * when no handler is given, and post is postDelayed with zero delay. createHandler starts a
 * dedicated HandlerThread on every call. A null handler or task makes post, postDelayed and
 * removeCallbacks do nothing.
 */
package com.ad.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The one home of the handler helpers: posting work on the main looper or on a given handler.
 */
public final class HandlerUtils {

    private static Handler mainHandler;

    private HandlerUtils() {
    }

    /**
     * Synchronized so that concurrent first callers create only one main handler.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * A handler on a new background thread of the given name.
     */
    public static Handler createHandler(String name) {
        // The thread is started first because getLooper waits until the running thread has made
        // its looper; each call creates a new thread.
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }

    public static void post(Handler handler, Runnable task) {
        postDelayed(handler, task, 0L);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        postDelayed(getMainHandler(), task, delayMillis);
    }

    public static void postDelayed(Handler handler, Runnable task, long delayMillis) {
        if (handler != null && task != null) {
            handler.postDelayed(task, delayMillis);
        }
    }

    public static void removeCallbacks(Handler handler, Runnable task) {
        if (handler != null && task != null) {
            handler.removeCallbacks(task);
        }
    }
}
