/*
 * Holds the skip button's settings: its position, style type, the play time after which it
 * appears, and whether skipping leads to the end card. Out-of-range indexes fall back instead of
 * throwing, so a config can always be built.
 */
package com.ad.overlay;

import java.io.File;

public class VideoConfig {

    public enum VideoPosition {
        UNDEFINED, RIGHT_BOTTOM, LEFT_BOTTOM, LEFT_TOP, RIGHT_TOP
    }
    public enum VideoType {
        UNDEFINED, TYPE1, TYPE2
    }


    private File file;
    private VideoPosition position;
    private VideoType videoType;
    private int showAfter;
    /**
     * When true and the network is up, a skip shows the end card; otherwise a skip closes the ad.
     */
    private boolean skippable;

    /**
     * Bad indexes fall back: videoType to UNDEFINED, position to RIGHT_BOTTOM. VideoPosition has
     * indexes 0 to 4, so positionIndex 5 or -1 gives RIGHT_BOTTOM.
     */
    public VideoConfig(File file, int videoType, int positionIndex, int showAfter, boolean skippable) {
        this.file = file;
        try {
            this.videoType = VideoType.values()[videoType];
        } catch (Exception e) {
            this.videoType = VideoType.UNDEFINED;
        }
        try {
            this.position = VideoPosition.values()[positionIndex];
        } catch (Exception e) {
            this.position = VideoPosition.RIGHT_BOTTOM;
        }
        this.showAfter = showAfter;
        this.skippable = skippable;
    }

    public File getFile() {
        return file;
    }

    public VideoType getType() {
        return videoType;
    }

    public VideoPosition getPosition() {
        return position;
    }

    public int getShowAfter() {
        return showAfter;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public boolean isValid() {
        // A negative showAfter, for example -1, means VideoAdView builds no skip button at all.
        if (showAfter >= 0) {
           return true;
        }
        return false;
    }

}
