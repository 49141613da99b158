package net.nend.android;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the nend SDK's native media view, which can't be had here: with a video set, it
 * plays it through once each time it is attached to a window.
 */
public class NendAdNativeMediaView extends FrameLayout {

    private NendAdNativeVideo media;
    private NendAdNativeMediaViewListener listener;

    public NendAdNativeMediaView(Context context) {
        super(context);
    }

    public void setMedia(NendAdNativeVideo media) {
        this.media = media;
    }

    public void setMediaViewListener(NendAdNativeMediaViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (media == null) {
            return;
        }
        // Fires at once on attach with no video shown, unlike nend.
        NendAdVideo.post(() -> {
            if (listener != null) {
                listener.onStartPlay(this);
                listener.onCompletePlay(this);
            }
        });
    }
}
