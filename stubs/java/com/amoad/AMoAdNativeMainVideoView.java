/*
 * Reports a fixed Success image result to the listener on render or attach, and loads nothing.
 */
package com.amoad;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the AMoAd SDK's native main video view, which can't be had here. */
public class AMoAdNativeMainVideoView extends FrameLayout {

    private String sid;
    private String tag;
    private AMoAdNativeListener listener;

    public AMoAdNativeMainVideoView(Context context) {
        super(context);
    }

    void render(String sid, String tag, AMoAdNativeListener listener) {
        this.sid = sid;
        this.tag = tag;
        this.listener = listener;
        if (isAttachedToWindow()) {
            listener.onImageReceived(sid, tag, this, AMoAdNativeListener.Result.Success);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            AMoAdInterstitialVideo.post(() -> listener.onImageReceived(sid, tag, this, AMoAdNativeListener.Result.Success));
        }
    }
}
