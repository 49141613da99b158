/*
 * Stores user attributes by key behind one lock, so sets and reads from different threads do not
 * race on the HashMap.
 */
package com.veltanex.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's attributes (id, gender, age, ...), sent with each ad request.
 */
public class SugarUserAttribute {
    private final Map<String, Object> values = new HashMap<>();

    /**
     * A later set for the same key replaces the earlier value, and setting null makes getString
     * return null.
     */
    public synchronized void set(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The value as text, or null when it is not set.
     */
    public synchronized String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
