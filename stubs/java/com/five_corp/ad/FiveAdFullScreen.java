package com.five_corp.ad;

/**
 * Stand-in for the Five ad SDK's full-screen ads, which can't be had here: a load fills, a show
 * plays through once and closes.
 */
abstract class FiveAdFullScreen implements FiveAdInterface {

    private final String slotId;
    private FiveAdListener listener;
    private FiveAdState state = FiveAdState.NOT_LOADED;

    FiveAdFullScreen(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    public void setListener(FiveAdListener listener) {
        this.listener = listener;
    }

    public FiveAdState getState() {
        return state;
    }

    /**
     * Empty here; Five's SDK switches the ad's sound.
     */
    public void enableSound(boolean enabled) {
    }

    public void loadAd() {
        state = FiveAdState.LOADING;
        FiveAd.post(() -> {
            state = FiveAdState.LOADED;
            if (listener != null) {
                listener.onFiveAdLoad(this);
            }
        });
    }

    public boolean show() {
        if (state != FiveAdState.LOADED) {
            return false;
        }
        state = FiveAdState.SHOWING;
        // Start, view-through and close fire together, with no playback as in Five's SDK.
        FiveAd.post(() -> {
            state = FiveAdState.CLOSED;
            if (listener != null) {
                listener.onFiveAdStart(this);
                listener.onFiveAdViewThrough(this);
                listener.onFiveAdClose(this);
            }
        });
        return true;
    }
}
