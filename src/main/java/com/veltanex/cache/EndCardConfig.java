/*
 * Reads an end card's settings once from a JSON object into final fields that are only read later.
 */
package com.veltanex.cache;

import org.json.JSONObject;

/**
 * The clickable area over the movie: the url it opens, its label, its corner (the player's
 * ClickableConfig index) and the time (ms) after which it shows.
 */
public class EndCardConfig {
    private final String url;
    private final String label;
    private final int position;
    private final int showAfter;

    /**
     * Missing keys do not throw: optString gives an empty string and optInt gives 0, so an absent
     * show_after means 0 ms and an absent position picks corner index 0.
     */
    public EndCardConfig(JSONObject json) {
        url = json.optString("url");
        label = json.optString("label");
        position = json.optInt("position");
        showAfter = json.optInt("show_after");
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public int getShowAfter() {
        return showAfter;
    }
}
