/*
 * Shows IconConfig's bitmap in a square at the bottom left of the ad and reports that square's
 * size, so other views can leave room for it.
 */
package com.ad.overlay;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ad.util.CommonUtils;

/**
 * The privacy icon of IconConfig, at the bottom left of the ad.
 */
class IconView extends ImageView {

    private int iconWidth;
    private int iconHeight;

    IconView(Context context, AdConfig ad) {
        super(context);
        // The sizes count the spacing around the image, as the skip button's do.
        int space = (int) CommonUtils.dpToPx(context, 5);
        // Example at density 2: space is 10 px and the image 40 px, so the square is 60 px a side.
        iconWidth = (int) CommonUtils.dpToPx(context, 20) + space * 2;
        iconHeight = iconWidth;
        setPadding(space, space, space, space);
        setScaleType(ScaleType.FIT_CENTER);
        setImageBitmap(ad.getIconConfig().getBitmap());
        setLayoutParams(new FrameLayout.LayoutParams(iconWidth, iconHeight, Gravity.LEFT | Gravity.BOTTOM));
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    /**
     * Drops the click listener and the bitmap reference.
     */
    public void release() {
        setOnClickListener(null);
        setImageBitmap(null);
    }
}
