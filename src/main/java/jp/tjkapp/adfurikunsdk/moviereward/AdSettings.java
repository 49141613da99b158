/*
 * Bundles a mediator's shared settings in package-visible fields. It turns no-fill and play
 * failures into events that EventSender sends with these settings.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Handler;

/**
 * What a mediator hands its workers: the app id, session, ad size, its config, and the error
 * reports that go to the config's event urls.
 */
class AdSettings {
    Handler handler;
    String appId;
    String sessionId;
    AdSize adSize;
    MovieMediator configHolder;

    void setSize(int width, int height) {
        // The first call creates the size and later calls update it in place, so any holder of
        // this AdSize sees the new width and height.
        if (adSize == null) {
            adSize = new AdSize(width, height);
        } else {
            adSize.setWidth(width);
            adSize.setHeight(height);
        }
    }

    /**
     * This case is only logged as a warning; unlike the two errors below, no event is sent.
     */
    void onNoNetworkError() {
        AdfurikunSdk.getLogger().warning("adfurikun", "[" + appId + "] no network");
    }

    void onNoAdError(String adType) {
        EventSender.send(this, AdEvent.EventType.AD_NOFILL, adType, null);
    }

    void onPlayError(String adType, int code, String message) {
        AdfurikunSdk.getLogger().warning("adfurikun", "[" + appId + "] play error " + code + " " + message);
        EventSender.send(this, AdEvent.EventType.VIDEO_ERROR, adType, null);
    }
}
