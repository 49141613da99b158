/*
 * A text toggle at the top left of the ad whose text and colour show the sound state. setSoundOn
 * changes only the flag and the look, not any player, and the button has no click handling of its
 * own.
 */
package com.ad.overlay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.util.CommonUtils;

/**
 * Sound on/off button at the top left of the ad; sound starts on.
 */
class SoundButton extends TextView {

    private boolean soundOn;

    SoundButton(Context context) {
        super(context);
        int space = (int) CommonUtils.dpToPx(context, 5);
        // At density 2, space is 10 px: 20 px side padding, 10 px top and bottom, and 10 px
        // margins.
        setPadding(space * 2, space, space * 2, space);
        setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        params.setMargins(space, space, space, space);
        setLayoutParams(params);
        setSoundOn(true);
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean on) {
        soundOn = on;
        setText(on ? "Sound On" : "Sound Off");
        setBackgroundColor(on ? Color.rgb(0, 128, 0) : Color.GRAY);
    }

    public void release() {
        setOnClickListener(null);
    }
}
