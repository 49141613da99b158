/*
 * Holds one process-wide session id behind a class lock. start always replaces it with a new
 * random UUID, while resume creates one only when none exists yet. getSessionId therefore returns
 * null until start or resume has run.
 */
package com.sdkcore.session;

import android.app.Activity;

import java.util.UUID;

/**
 * The SDK's session: a new id when the SDK starts; resuming keeps it, or opens one if none.
 */
public final class SessionTracker {
    private static String sessionId;

    private SessionTracker() {
    }

    public static synchronized void start(Activity activity) {
        sessionId = UUID.randomUUID().toString();
    }

    public static synchronized void resume() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }
}
