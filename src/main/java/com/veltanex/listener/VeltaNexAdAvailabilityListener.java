/*
 * A single callback that gives a zone id and its new availability.
 */
package com.veltanex.listener;

/**
 * Told when a zone's ads become available or not.
 */
public interface VeltaNexAdAvailabilityListener {
    void onVeltaNexAdAvailabilityChange(String zoneId, boolean available);
}
