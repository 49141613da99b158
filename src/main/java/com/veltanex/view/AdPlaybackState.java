package com.veltanex.view;

import com.veltanex.AdSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the ad's playback state.
 */
public class AdPlaybackState {
    private AdSession.AdState state;
    private int playTime;
    private boolean replay;

    private boolean startable;
    private boolean finishable;
    private boolean skippable;

    /**
     * These lists are allocated once and only cleared by reset, so they are the same objects for
     * the whole lifetime of this instance.
     */
    private List<String> clickedUrls = new ArrayList<>();
    private List<String> pointUrls = new ArrayList<>();

    /**
     * Create a new instance with initial values.
     */
    public AdPlaybackState() {
        reset();
    }

    /**
     * Reset to initial values.
     */
    public void reset() {
        // START, FINISH and SKIP all become recordable again and both URL lists are emptied, so
        // each event may fire once more after a reset.
        state = AdSession.AdState.AD_NONE;
        playTime = 0;
        replay = false;
        startable = true;
        finishable = true;
        skippable = true;
        clickedUrls.clear();
        pointUrls.clear();
    }

    /**
     * Set the playback state values.
     */
    public void setState(AdSession.AdState state, int playTime, boolean replay) {
        this.state = state;
        this.playTime = playTime;
        this.replay = replay;
    }

    /**
     * @return the view's replay flag.
     */
    public boolean isReplay() {
        return replay;
    }

    /**
     * @return the play time (ms)
     */
    public int getPlayTime() {
        return playTime;
    }

    /**
     * @return current AdState
     */
    public AdSession.AdState getState() {
        return state;
    }

    /**
     * @return {@code true} if the START event hasn't been recorded.
     */
    public boolean isStartable() {
        return startable;
    }

    /**
     * Set the START event recorded flag.
     *
     * @param startable enable/disable the START event.
     */
    public void setStartable(boolean startable) {
        this.startable = startable;
    }

    /**
     * @return {@code true} if the FINISH event can be recorded.
     */
    public boolean isFinishable() {
        return finishable;
    }

    /**
     * Set the FINISH event recorded flag.
     *
     * @param finishable enable/disable the FINISH event.
     */
    public void setFinishable(boolean finishable) {
        this.finishable = finishable;
    }

    /**
     * @return {@code true} if the SKIP event can be recorded.
     */
    public boolean isSkippable() {
        return skippable;
    }

    /**
     * Set the SKIP event recorded flag.
     *
     * @param skippable enable/disable the SKIP event.
     */
    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    /**
     * @param url CLICK url
     * @return {@code true} if the click event can be recorded for the given url.
     */
    public boolean canClick(String url) {
        // This is a linear search using equals. A null url is accepted and matches an earlier
        // null.
        return !clickedUrls.contains(url);
    }

    /**
     * Record a clicked url.
     *
     * @param url CLICK url
     */
    public void addClickedUrl(String url) {
        // Duplicates are stored if the caller does not check canClick first.
        clickedUrls.add(url);
    }

    /**
     * @param url POINT url
     * @return {@code true} if the given POINT url hasn't been tracked.
     */
    public boolean canPoint(String url) {
        return !pointUrls.contains(url);
    }

    /**
     * Record a tracked POINT url.
     *
     * @param url POINT url
     */
    public void addPointUrl(String url) {
        pointUrls.add(url);
    }
}
