package com.amoad;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the AMoAd SDK's native view manager, which can't be had here: a prepared sid is
 * rendered into the given view, whose image arrives once it is attached to a window.
 */
public class AMoAdNativeViewManager {

    private static AMoAdNativeViewManager instance;

    public static synchronized AMoAdNativeViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new AMoAdNativeViewManager();
        }
        return instance;
    }

    /**
     * Empty here; AMoAd loads the ad for the sid ahead of rendering.
     */
    public void prepareAd(String sid, boolean iconPreloading, boolean imagePreloading) {
    }

    public void renderAd(String sid, String tag, View view, AMoAdNativeFailureListener failureListener,
                         AMoAdNativeListener listener, Object option1, Object option2) {
        AMoAdInterstitialVideo.post(() -> {
            listener.onReceived(sid, tag, view, AMoAdNativeListener.Result.Success);
            if (view instanceof AMoAdNativeMainVideoView) {
                ((AMoAdNativeMainVideoView) view).render(sid, tag, listener);
            }
        });
    }
}
