package com.five_corp.ad;

/** Stand-in for the Five ad SDK's ad formats, which can't be had here. */
public enum FiveAdFormat {
    INTERSTITIAL_LANDSCAPE, INTERSTITIAL_PORTRAIT, VIDEO_REWARD, W320_H180
}
