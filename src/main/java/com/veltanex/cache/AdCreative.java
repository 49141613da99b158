/*
 * Reads one creative's url and title from its JSON object; optString turns a missing key into an
 * empty string, so neither getter returns null for an absent field.
 */
package com.veltanex.cache;

import org.json.JSONObject;

/**
 * A creative of the ad (its thumbnail or its text): a url and a title.
 */
public class AdCreative {
    private final String url;
    private final String title;

    public AdCreative(JSONObject json) {
        url = json.optString("url");
        title = json.optString("title");
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
