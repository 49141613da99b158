/*
 * Parses one tracking point from a JSON object into final fields, using null and -1 to mark absent
 * values.
 */
package com.veltanex.cache;

import com.veltanex.AdEventSender;

import org.json.JSONObject;

/**
 * A point in the movie (ms) at which a tracking request is sent: the point url with the name
 * filled in, or for a native ad the tracking url of its event.
 */
public class PlayPoint {
    private final String name;
    private final int time;
    private final AdEventSender.AdEvent event;

    public PlayPoint(JSONObject json) {
        // An absent name gives null and an absent time gives -1, not the empty string and 0 that
        // the other configs fall back to.
        name = json.optString("name", null);
        time = json.optInt("time", -1);
        // Enum valueOf throws IllegalArgumentException when the text names no AdEvent constant, so
        // an unknown event fails the whole constructor; a missing "event" key gives null.
        event = json.has("event") ? AdEventSender.AdEvent.valueOf(json.optString("event")) : null;
    }

    public String getName() {
        return name;
    }

    public int getTime() {
        return time;
    }

    public AdEventSender.AdEvent getEvent() {
        return event;
    }
}
