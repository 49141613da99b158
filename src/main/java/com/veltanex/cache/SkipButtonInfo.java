/*
 * Reads the skip button's settings from a JSON object once, into final fields.
 */
package com.veltanex.cache;

import org.json.JSONObject;

/**
 * The skip button: its built-in image type and corner (the player's VideoConfig indexes), the
 * time (ms) after which it shows, whether a skip goes on to the end card, and the skip's tracking
 * url.
 */
public class SkipButtonInfo {
    private final int imageType;
    private final int position;
    private final int showAfter;
    private final boolean skippable;
    private final String skipUrl;

    /**
     * Every key is optional: an absent int gives 0, an absent skippable gives false and an absent
     * skip_url gives an empty string. A bare {} therefore gives image type 0 in corner 0, shown
     * after 0 ms, with a skip that does not go on to the end card.
     */
    public SkipButtonInfo(JSONObject json) {
        imageType = json.optInt("image_type");
        position = json.optInt("position");
        showAfter = json.optInt("show_after");
        skippable = json.optBoolean("skippable");
        skipUrl = json.optString("skip_url");
    }

    public int getImageType() {
        return imageType;
    }

    public int getPosition() {
        return position;
    }

    public int getShowAfter() {
        return showAfter;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public String getSkipUrl() {
        return skipUrl;
    }
}
