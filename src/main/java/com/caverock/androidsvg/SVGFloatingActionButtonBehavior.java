/*
 * A CoordinatorLayout behaviour that shifts the button up by the ad view's height, so it sits
 * above the ad inside the upgrade or share container and returns to its resting place when that
 * container is removed.
 */
package com.caverock.androidsvg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.vallafen.stitchit.R;

/**
 * Keeps the {@link SVGFloatingActionButton} above the ad view of the upgrade or share layout.
 */
public class SVGFloatingActionButtonBehavior extends CoordinatorLayout.Behavior<SVGFloatingActionButton> {

    public SVGFloatingActionButtonBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, SVGFloatingActionButton child, View dependency) {
        // Only the two container ids count as dependencies, so other sibling views never move the
        // button.
        return dependency != null && (dependency.getId() == R.id.upgrade_layout || dependency.getId() == R.id.share_container);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, SVGFloatingActionButton child, View dependency) {
        if (dependency != null && (dependency.getId() == R.id.upgrade_layout || dependency.getId() == R.id.share_container)) {
            View adView = dependency.findViewById(R.id.adView);
            if (adView == null) {
                // Reports a change even when there is no ad view to follow.
                return true;
            }

            // For an ad 150 px high with translation 0, the result is -150, so the button moves up
            // 150 px. If the ad is slid down by 200 px, the result is 50, which is clamped to 0,
            // so the button never drops below its resting place.
            float translation = adView.getTranslationY() - adView.getHeight();
            child.setTranslationY(Math.min(0.0F, translation));
        }

        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, SVGFloatingActionButton child, View dependency) {
        child.setTranslationY(0.0F);
    }
}
