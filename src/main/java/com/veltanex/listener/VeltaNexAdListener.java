/*
 * Callback contract for the playback events of a video ad, each keyed by zone id; finish also
 * reports whether playback completed.
 */
package com.veltanex.listener;

public interface VeltaNexAdListener {
    void onVeltaNexVideoStart(final String zoneId);
    void onVeltaNexVideoPause(final String zoneId);
    void onVeltaNexVideoResume(final String zoneId);
    void onVeltaNexVideoFinish(final String zoneId, final boolean isComplete);
    void onVeltaNexVideoClose(final String zoneId);
    void onVeltaNexVideoSkip(final String zoneId);
    void onVeltaNexVideoClick(final String zoneId);
}
