package com.five_corp.ad;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Five ad SDK's 320x180 native view, which can't be had here: a loaded view plays
 * through once when it is attached to a window, and a tap after that replays it.
 */
public class FiveAdW320H180 extends FrameLayout implements FiveAdInterface {

    private final String slotId;
    private FiveAdListener listener;
    private FiveAdState state = FiveAdState.NOT_LOADED;
    private boolean playedThrough;

    /**
     * width is ignored here, where Five's SDK sizes the view by it.
     */
    public FiveAdW320H180(Context context, String slotId, int width) {
        super(context);
        this.slotId = slotId;
        // A base frame holding the movie frame.
        FrameLayout baseFrame = new FrameLayout(context);
        baseFrame.addView(new FrameLayout(context));
        addView(baseFrame);
        setOnClickListener(v -> {
            if (playedThrough && listener != null) {
                listener.onFiveAdReplay(this);
                listener.onFiveAdStart(this);
                listener.onFiveAdViewThrough(this);
            }
        });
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

    public void loadAd() {
        state = FiveAdState.LOADING;
        FiveAd.post(() -> {
            state = FiveAdState.LOADED;
            if (listener != null) {
                listener.onFiveAdLoad(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state != FiveAdState.LOADED) {
            return;
        }
        state = FiveAdState.SHOWING;
        FiveAd.post(() -> {
            playedThrough = true;
            if (listener != null) {
                listener.onFiveAdStart(this);
                listener.onFiveAdViewThrough(this);
            }
        });
    }
}
