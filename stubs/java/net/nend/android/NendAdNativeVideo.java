/*
 * Gives fixed values: always a landscape video titled from the spot id, and deactivate does
 * nothing.
 */
package net.nend.android;

/** Stand-in for the nend SDK's native video, which can't be had here. */
public class NendAdNativeVideo {

    public enum VideoClickOption {
        FullScreen, LP;

        public int intValue() {
            return ordinal();
        }
    }

    private final int spotId;

    NendAdNativeVideo(int spotId) {
        this.spotId = spotId;
    }

    public boolean hasVideo() {
        return true;
    }

    /** 1: landscape. */
    public int getVideoOrientation() {
        return 1;
    }

    public String getTitleText() {
        return "nend stand-in ad " + spotId;
    }

    public String getDescriptionText() {
        return "A stand-in for a nend native video.";
    }

    public void deactivate() {
    }
}
