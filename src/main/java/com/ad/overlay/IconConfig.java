/*
 * Holds the privacy url, the icon bitmap and the play time from which the icon shows; VideoAdView
 * needs both url and bitmap to build either view.
 */
package com.ad.overlay;

import android.graphics.Bitmap;

public class IconConfig {

    private String privacyUrl;
    private Bitmap bitmap;
    private int showAfter;

    public IconConfig (String privacyUrl, Bitmap bitmap, int showAfter) {
        this.bitmap = bitmap;
        this.privacyUrl = privacyUrl;
        this.showAfter = showAfter;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getShowAfter() {
        return showAfter;
    }

}
