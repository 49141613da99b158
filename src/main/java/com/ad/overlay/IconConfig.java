package com.ad.overlay;

import android.graphics.Bitmap;

public class IconConfig {

    private String title;
    private Bitmap bitmap;
    /**
     * No range check is made; zero or less shows the icon at the first check.
     */
    private int showAfter;

    public IconConfig (String title, Bitmap bitmap, int showAfter) {
        this.bitmap = bitmap;
        this.title = title;
        this.showAfter = showAfter;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getShowAfter() {
        return showAfter;
    }

}
