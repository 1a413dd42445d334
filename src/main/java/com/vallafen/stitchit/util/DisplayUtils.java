/*
 * Screen dimensions read once from the system resources when the class first loads, plus a helper
 * that scales the height.
 */
package com.vallafen.stitchit.util;

import android.content.res.Resources;

public class DisplayUtils {
    /** The screen's size in pixels, the size of an image placeholder. */
    public static int defaultWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int defaultHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    /** That fraction of the screen height, in pixels. */
    public static int scaledHeight(float fraction) {
        // The cast truncates: 0.3 of a 1001-pixel height gives 300.
        return (int) (defaultHeight * fraction);
    }
}
