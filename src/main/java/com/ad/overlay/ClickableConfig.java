/*
 * Holds the click-through url, its label, where its tap area sits and the play time after which
 * taps count. VideoAdView calls isValid to decide whether to build anything, and isFullScreen to
 * make the movie itself the tap area instead of a separate view.
 */
package com.ad.overlay;

import com.ad.util.CommonUtils;

public class ClickableConfig {

    public enum ClickablePosition {
        UNDEFINED, RIGHT_BOTTOM, LEFT_BOTTOM, LEFT_TOP, RIGHT_TOP, FULL_SCREEN
    }

    private String url;
    private String label;
    private ClickablePosition position;
    private int showAfter;

    public ClickableConfig(String url, String label, int positionIndex, int showAfter) {
        try {
            this.url = url;
            this.label = label;
            this.showAfter = showAfter;
            // An out-of-range index throws here. For example, index 6 gives RIGHT_BOTTOM.
            this.position = ClickablePosition.values()[positionIndex];
        } catch (Exception e) {
            position = ClickablePosition.RIGHT_BOTTOM;
        }
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public ClickablePosition getPosition() {
        return position;
    }

    public int getShowAfter() {
        return showAfter;
    }

    protected boolean isFullScreen() {
        if (ClickablePosition.FULL_SCREEN == position) {
            return true;
        }
        return false;
    }

    /**
     * A negative showAfter or an empty url turns off the whole clickable feature; showAfter 0
     * makes it active from the first tick.
     */
    protected boolean isValid() {
        if (showAfter >= 0
                && CommonUtils.isNotEmpty(url)) {
            return true;
        }
        return false;
    }

}
