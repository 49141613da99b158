/*
 * Checks that indexes outside the known ranges fall back to defaults: clickable position 6 gives
 * RIGHT_BOTTOM, and VideoConfig with 3 and -1 gives type UNDEFINED and position RIGHT_BOTTOM,
 * while showAfter 2000 is kept.
 */
package com.ad.overlay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigFallbackTest {

    @Test
    public void outOfRangeIndexesFallBack() {
        ClickableConfig clickable = new ClickableConfig("https://example.com", "Go", 6, 2000);
        assertEquals(ClickableConfig.ClickablePosition.RIGHT_BOTTOM, clickable.getPosition());
        assertEquals(2000, clickable.getShowAfter());

        VideoConfig video = new VideoConfig(null, 3, -1, 0, true);
        assertEquals(VideoConfig.VideoType.UNDEFINED, video.getType());
        assertEquals(VideoConfig.VideoPosition.RIGHT_BOTTOM, video.getPosition());
    }
}
