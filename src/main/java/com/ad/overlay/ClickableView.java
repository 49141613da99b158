/*
 * A coloured text button placed in the corner that ClickableConfig names. Its side margins equal
 * the icon's and skip button's widths, so it fills the space between them. Its height is the
 * larger of those two heights, and updateWidth() keeps its width at the ad's width less both.
 */
package com.ad.overlay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.util.CommonUtils;

/**
 * The clickable area: ClickableConfig's label at its position, beside the icon (left) and the
 * skip button (right), as high as the skip button.
 */
class ClickableView extends TextView {

    private int iconWidth;
    private int skipWidth;

    ClickableView(Context context, AdConfig ad, int iconWidth, int iconHeight, int skipWidth, int skipHeight) {
        super(context);
        this.iconWidth = iconWidth;
        this.skipWidth = skipWidth;
        ClickableConfig config = ad.getClickableConfig();
        String label = config.getLabel();
        // Falls back to "Open" when the label is null or empty.
        setText(CommonUtils.isNotEmpty(label) ? label : "Open");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0, 102, 204));
        setGravity(Gravity.CENTER);

        int gravity;
        switch (config.getPosition()) {
            case LEFT_BOTTOM:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case LEFT_TOP:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case RIGHT_TOP:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            // Any other position, RIGHT_BOTTOM among them, lands at the bottom right.
            default:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
        }
        // When neither height is above 0, the view's height wraps its text.
        int height = Math.max(skipHeight, iconHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                height > 0 ? height : FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(iconWidth, 0, skipWidth, 0);
        setLayoutParams(params);
        updateWidth(ad.getWidth());
    }

    /**
     * Spans the ad's width less the icon and the skip button.
     */
    public void updateWidth(int width) {
        // Relies on the constructor having set FrameLayout params first. Example: width 640, icon
        // 60 and skip 100 leave 480. At 160 or less the width wraps the text instead.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        int rest = width - iconWidth - skipWidth;
        params.width = rest > 0 ? rest : FrameLayout.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }

    public void release() {
        setOnClickListener(null);
    }
}
