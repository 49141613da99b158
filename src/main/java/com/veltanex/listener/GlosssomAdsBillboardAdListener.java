/*
 * Adds two sound events to the video ad callbacks, and each is told the zone id.
 */
package com.veltanex.listener;

/**
 * Callbacks of a billboard ad: those of a video ad, and its sound button.
 */
public interface GlosssomAdsBillboardAdListener extends VeltaNexAdListener {
    void onGlosssomAdsBillboardAdSoundOn(String zoneId);
    void onGlosssomAdsBillboardAdSoundOff(String zoneId);
}
