/*
 * Reads the privacy card's url and on/off switch from a JSON object.
 */
package com.veltanex.cache;

import org.json.JSONObject;

/**
 * The privacy card that the icon opens.
 */
public class PrivacyCardConfig {
    private final String url;
    private final boolean enabled;

    public PrivacyCardConfig(JSONObject json) {
        url = json.optString("url");
        // An absent "enabled" key counts as true, so the card stays on unless the JSON turns it
        // off.
        enabled = json.optBoolean("enabled", true);
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
