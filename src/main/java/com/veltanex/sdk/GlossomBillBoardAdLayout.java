/*
 * Groups the two placement enums, and the entry class passes one value of each with every show.
 */
package com.veltanex.sdk;

/**
 * Where a billboard sits on the screen: on the vertical axis in portrait, on the horizontal axis
 * in landscape.
 */
public class GlossomBillBoardAdLayout {
    public enum AdLayoutVertical {
        TOP,
        MIDDLE,
        BOTTOM
    }

    public enum AdLayoutHorizontal {
        LEFT,
        MIDDLE,
        RIGHT
    }
}
