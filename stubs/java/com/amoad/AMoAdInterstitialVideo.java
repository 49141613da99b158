/*
 * Every load succeeds, and a loaded show reports shown, start, complete and dismissed in one
 * posted step with no playback; dismiss and setCancellable are empty. AMoAd loads can fail.
 */
package com.amoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AMoAd SDK's interstitial video, an ad service that can't be had here: one
 * instance per sid and tag, a load fills, a show plays through once and is dismissed.
 */
public class AMoAdInterstitialVideo {

    public interface Listener {

        void onLoad(AMoAdInterstitialVideo ad, AdResult result);

        void onStart(AMoAdInterstitialVideo ad);

        void onComplete(AMoAdInterstitialVideo ad);

        void onFailed(AMoAdInterstitialVideo ad);

        void onShown(AMoAdInterstitialVideo ad);

        void onDismissed(AMoAdInterstitialVideo ad);

        void onClick(AMoAdInterstitialVideo ad);
    }

    private static final Map<String, AMoAdInterstitialVideo> instances = new HashMap<>();

    private Listener listener;
    private boolean loaded;

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static synchronized AMoAdInterstitialVideo sharedInstance(Context context, String sid, String tag) {
        String key = sid + "/" + tag;
        if (!instances.containsKey(key)) {
            instances.put(key, new AMoAdInterstitialVideo());
        }
        return instances.get(key);
    }

    public void setCancellable(boolean cancellable) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load(Context context) {
        post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onLoad(this, AdResult.Success);
            }
        });
    }

    public void show(Context context) {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(() -> {
            if (listener != null) {
                listener.onShown(this);
                listener.onStart(this);
                listener.onComplete(this);
                listener.onDismissed(this);
            }
        });
    }

    public void dismiss(Context context) {
    }
}
