/*
 * Keeps process-wide static state for the ad being shown. Every method reads the holder and
 * listener of a single AdSessionManager. While an activity is set, no new ad may start, and a
 * copy-on-write list holds the close listeners. notifyState reports player states to the app's
 * listener and ends the session on close. trackEvent, trackEventAt and trackPoint record the state
 * with the manager and send the matching request through AdEventSender; the reporting and tracking
 * methods return early when no holder is set.
 */
package com.veltanex;

import android.app.Activity;

import com.veltanex.listener.GlosssomAdsBillboardAdListener;
import com.veltanex.listener.VeltaNexAdListener;
import com.veltanex.view.AdHolder;
import com.veltanex.view.AdSessionManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one ad session of the process: its manager (getInstance), the ad activity showing it, the
 * views listening for a forced close, and the events that reach the app's listener and the ad
 * server's tracking urls.
 */
public class AdSession {

    /**
     * trackEvent and trackEventAt convert a state to AdEventSender.AdEvent by name with valueOf,
     * so a state without an event of the same name throws IllegalArgumentException there.
     */
    public enum AdState {
        AD_NONE,
        AD_START,
        AD_PLAYBACK,
        AD_PAUSE,
        AD_RESUME,
        AD_SKIP,
        AD_FINISH,
        AD_CLOSE,
        AD_CLICK,
        AD_POINT,
        AD_ERROR
    }

    public interface SessionListener {
        void onForceClose();
    }

    private static final AdSessionManager manager = new AdSessionManager();
    /**
     * Copy-on-write, so a listener may remove itself inside onForceClose while forceClose
     * iterates.
     */
    private static final List<SessionListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set by the ad activity; while it is non-null, canPlay refuses a new ad.
     */
    private static Activity activity;

    public static AdSessionManager getInstance() {
        return manager;
    }

    public static AdHolder getCurrentHolder() {
        return manager.getAdHolder();
    }

    public static VeltaNexAdListener getAdListener() {
        return manager.getListener();
    }

    public static void setActivity(Activity adActivity) {
        activity = adActivity;
    }

    /**
     * A new ad may start only while no ad activity is showing.
     */
    public static boolean canPlay() {
        return activity == null;
    }

    public static void addListener(SessionListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Asks the showing views to close (a billboard closed by the app).
     */
    public static void forceClose() {
        // Iterates a snapshot, so listeners added during the loop are not called this round.
        for (SessionListener listener : listeners) {
            listener.onForceClose();
        }
    }

    /**
     * Hands a state of the showing ad to the app's listener; a close ends the session, and an
     * error is tracked.
     */
    public static void notifyState(AdState state) {
        AdHolder holder = manager.getAdHolder();
        if (holder == null) {
            return;
        }
        String zoneId = holder.getZoneId();
        VeltaNexAdListener listener = manager.getListener();
        // The error request is sent apart from the listener, so it goes out even when the app set
        // none; the switch has no case for AD_ERROR.
        if (AdState.AD_ERROR == state) {
            AdEventSender.sendEvent(holder.getAdInfo(), AdEventSender.AdEvent.AD_ERROR);
        }
        if (listener != null) {
            switch (state) {
                case AD_START:
                    listener.onVeltaNexVideoStart(zoneId);
                    break;
                case AD_PAUSE:
                    listener.onVeltaNexVideoPause(zoneId);
                    break;
                case AD_RESUME:
                    listener.onVeltaNexVideoResume(zoneId);
                    break;
                case AD_SKIP:
                    listener.onVeltaNexVideoSkip(zoneId);
                    break;
                case AD_FINISH:
                    // AD_FINISH always passes true as the second argument.
                    listener.onVeltaNexVideoFinish(zoneId, true);
                    break;
                case AD_CLICK:
                    listener.onVeltaNexVideoClick(zoneId);
                    break;
                case AD_CLOSE:
                    listener.onVeltaNexVideoClose(zoneId);
                    break;
                // AD_NONE, AD_PLAYBACK, AD_POINT and AD_ERROR have no callback.
                default:
                    break;
            }
        }
        // Ending only after the switch lets onVeltaNexVideoClose run while the session is still
        // open.
        if (AdState.AD_CLOSE == state) {
            manager.endSession();
        }
    }

    public static void setMuted(boolean muted) {
        AdHolder holder = manager.getAdHolder();
        // Only a listener that implements the billboard interface hears sound changes; any other
        // listener gets nothing.
        if (holder != null && manager.getListener() instanceof GlosssomAdsBillboardAdListener) {
            GlosssomAdsBillboardAdListener listener = (GlosssomAdsBillboardAdListener) manager.getListener();
            if (muted) {
                listener.onGlosssomAdsBillboardAdSoundOff(holder.getZoneId());
            } else {
                listener.onGlosssomAdsBillboardAdSoundOn(holder.getZoneId());
            }
        }
    }

    /**
     * Sends the state's tracking request once (the manager records it).
     */
    public static void trackEvent(AdState state) {
        AdHolder holder = manager.getAdHolder();
        if (holder != null) {
            // The state is recorded before the request is sent; the null is the point name, which
            // only trackPoint supplies.
            manager.recordState(state, null);
            AdEventSender.sendEvent(holder.getAdInfo(), AdEventSender.AdEvent.valueOf(state.name()));
        }
    }

    /**
     * As trackEvent, with the play time (ms) in the url's "__EVENT_SEC__".
     */
    public static void trackEventAt(AdState state, int playTime) {
        AdHolder holder = manager.getAdHolder();
        if (holder != null) {
            manager.recordState(state, null);
            AdEventSender.sendEventWithTime(holder.getAdInfo(), AdEventSender.AdEvent.valueOf(state.name()), playTime);
        }
    }

    public static void trackPoint(String pointName) {
        AdHolder holder = manager.getAdHolder();
        if (holder != null) {
            // Points go through sendPointEvent rather than valueOf, so no AdEvent named after the
            // point is needed.
            manager.recordState(AdState.AD_POINT, pointName);
            AdEventSender.sendPointEvent(holder.getAdInfo(), pointName);
        }
    }
}
