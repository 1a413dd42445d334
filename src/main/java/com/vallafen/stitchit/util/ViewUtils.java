/*
 * Lets callers set visibility on the result of findViewById without checking it for null first.
 */
package com.vallafen.stitchit.util;

import android.view.View;

public class ViewUtils {
    /** Sets the view's visibility; a null view is left alone. */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
