/*
 * Starts the crop screen with a lone 100x400 main image and locates its crop button. The button is
 * checked in two ways: its drawable is rasterised and one pixel is read, and its translationY is
 * compared with the ad view's height before and after the upgrade layout leaves the view tree.
 */
package com.caverock.androidsvg;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.vallafen.stitchit.Images;
import com.vallafen.stitchit.R;
import com.vallafen.stitchit.activities.CropActivity;
import com.vallafen.stitchit.model.CropReferences;
import com.vallafen.stitchit.model.ImageSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The crop screen's crop button: its tinted art and its place above the ad banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SVGFloatingActionButtonTest {
    private CropActivity a;

    private SVGFloatingActionButton cropButton() throws Exception {
        // Also stores the started screen in a, which the tests read colours and views from.
        a = Images.start(CropActivity.class, new CropReferences(null, new ImageSource(Images.png("main.png", 100, 400)), null, 0));
        ViewGroup screen = a.findViewById(R.id.stitch_it_container);
        // Only direct children of stitch_it_container are searched, so a button nested deeper
        // would not be found.
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof SVGFloatingActionButton) {
                return (SVGFloatingActionButton) screen.getChildAt(i);
            }
        }
        throw new AssertionError("no crop button");
    }

    private static int pixel(Drawable art, int x, int y) {
        // Draws at the drawable's intrinsic size, so the point 28, 6 must fall inside it, and the
        // size must be non-zero for createBitmap.
        Bitmap bitmap = Bitmap.createBitmap(art.getIntrinsicWidth(), art.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        art.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        art.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void showsTheTintedArtAndLoadsAssetsByShortOrFullName() throws Exception {
        SVGFloatingActionButton button = cropButton();
        int tint = a.getColor(R.color.fab_tint);
        assertEquals(tint, pixel(button.getDrawable(), 28, 6));

        button.setImageAsset("svg/crop.svg");
        Drawable full = button.getDrawable();
        assertEquals(tint, pixel(full, 28, 6));
        button.setImageAsset("missing");
        // A missing asset leaves the current drawable in place, the very same object.
        assertSame(full, button.getDrawable());
    }

    @Test
    public void staysAboveTheAdUntilTheBannerGoes() throws Exception {
        SVGFloatingActionButton button = cropButton();
        View ad = a.findViewById(R.id.adView);
        assertEquals(50, ad.getHeight());
        assertEquals(-50, button.getTranslationY(), 0);

        ViewGroup banner = a.findViewById(R.id.upgrade_layout);
        ((ViewGroup) banner.getParent()).removeView(banner);
        // Idling runs the layout work queued by the removal; only after that is the offset
        // expected back at 0.
        ShadowLooper.idleMainLooper();
        assertEquals(0, button.getTranslationY(), 0);
    }
}
