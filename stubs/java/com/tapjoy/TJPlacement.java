package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's placement, which can't be had here: a request makes content ready,
 * and a show plays it through once.
 */
public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean ready;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Empty here, as is setAdapterVersion; Tapjoy records both for mediation.
     */
    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String adapterVersion) {
    }

    public void requestContent() {
        Tapjoy.post(() -> {
            listener.onRequestSuccess(this);
            ready = true;
            listener.onContentReady(this);
        });
    }

    public boolean isContentAvailable() {
        return ready;
    }

    public boolean isContentReady() {
        return ready;
    }

    public void showContent() {
        if (!ready) {
            return;
        }
        ready = false;
        // The whole show fires at once, with no content shown as in Tapjoy.
        Tapjoy.post(() -> {
            listener.onContentShow(this);
            if (videoListener != null) {
                videoListener.onVideoStart(this);
                videoListener.onVideoComplete(this);
            }
            listener.onContentDismiss(this);
        });
    }
}
