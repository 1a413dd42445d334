/*
 * Drives CropActivity through the Images helpers with a 100x400 main image, with or without
 * 100x300 neighbours. Positions are compared as translationY in view pixels, so source rows scale
 * by the main view's width over the image's 100 pixels.
 */
package com.vallafen.stitchit.activities;

import static com.vallafen.stitchit.Images.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallafen.stitchit.R;
import com.vallafen.stitchit.model.CropReferences;
import com.vallafen.stitchit.model.ImageSource;
import com.vallafen.stitchit.util.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private CropActivity startWith(boolean neighbours) throws Exception {
        ImageSource main = new ImageSource(png("main.png", 100, 400));
        // A non-zero position shows that the extra is passed through to CropPosition rather than
        // defaulted.
        return start(CropActivity.class, new CropReferences(neighbours ? new ImageSource(png("top.png", 100, 300)) : null,
                main, neighbours ? new ImageSource(png("bottom.png", 100, 300)) : null, 2));
    }

    private float y(Activity a, int id) {
        return a.findViewById(id).getTranslationY();
    }

    @Test
    public void cropsTheRowsBetweenTheNeighboursMarginsAndPlaysTheSound() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Installed before the screen starts, so each data source given to a MediaPlayer is
        // recorded and gets a 100 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        CropActivity a = startWith(true);
        View main = a.findViewById(R.id.crop_image_main);
        // The 40-row margin in view pixels, truncated: a main view 1080 pixels wide gives 40 x
        // 1080 / 100 = 432.
        int margin = (int) (40 * (float) main.getWidth() / 100);

        assertEquals("Crop", ((TextView) a.findViewById(R.id.tvActionBarTitle)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(main.getTop() + margin, y(a, R.id.crop_separator_top), 0);
        assertEquals(main.getBottom() - margin, y(a, R.id.crop_separator_bottom), 0);
        // The top neighbour sits above the line, so its translation plus its own height gives the
        // position of its lower edge.
        assertEquals(main.getTop() + margin, y(a, R.id.crop_image_top) + a.findViewById(R.id.crop_image_top).getHeight(), 0);
        assertEquals(main.getBottom() - margin, y(a, R.id.crop_image_bottom), 0);

        // Called directly rather than through a tap. Idling afterwards runs queued work, after
        // which exactly one sound must have been recorded.
        a.onCropImage(main);
        ShadowLooper.idleMainLooper();
        assertEquals(1, played.size());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(2, result.getIntExtra("CropPosition", -1));
        Bitmap cropped = decode(((ImageSource) result.getSerializableExtra("CropImage")).getPath());
        assertEquals(100, cropped.getWidth());
        // Trimming 40 rows from each end of 400 leaves 320, with 4 rows of slack. The first row is
        // source row 40, so it reads red 40 within 2.
        assertEquals(320, cropped.getHeight(), 4);
        assertEquals(40, Color.red(cropped.getPixel(0, 0)), 2);
        assertTrue(a.isFinishing());

        // Reset is tried on a screen that is already finishing; it must point mainSource back at
        // main.png and show the full 400-row bitmap again.
        a.onResetCropImage(main);
        assertTrue(a.mainSource.getPath().endsWith("main.png"));
        assertEquals(400, ((android.graphics.drawable.BitmapDrawable) ((ImageView) main).getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void dragsTheNeighboursAndTheirSeparatorsWithinTheirLimits() throws Exception {
        CropActivity a = startWith(true);
        View main = a.findViewById(R.id.crop_image_main);
        // mid is the main image's halfway line in view pixels, a limit for both neighbours.
        int mid = main.getTop() + main.getHeight() / 2;
        // The fixed distance between the bottom neighbour and its separator, which every drag must
        // keep.
        float gap = y(a, R.id.crop_separator_bottom) - y(a, R.id.crop_image_bottom);

        drag(a, R.id.crop_image_bottom, R.id.content_crop, 500, 480);
        assertEquals(y(a, R.id.crop_image_bottom), y(a, R.id.crop_separator_bottom) - gap, 0);
        float moved = y(a, R.id.crop_image_bottom);
        // A 200-pixel upward drag stops at mid if it would pass it. The start point depends on
        // screen size, so the expected value is computed.
        drag(a, R.id.crop_image_bottom, R.id.content_crop, 500, 300);
        assertEquals(moved - 200 < mid ? mid : moved - 200, y(a, R.id.crop_image_bottom), 0);
        drag(a, R.id.crop_image_bottom, R.id.content_crop, 0, 1000);
        assertEquals(main.getBottom(), y(a, R.id.crop_image_bottom), 0);
        assertEquals(main.getBottom() + gap, y(a, R.id.crop_separator_bottom), 0);

        View top = a.findViewById(R.id.crop_image_top);
        // The top neighbour is limited by its lower edge: dragged far down it stops at mid, and
        // dragged far up it stops at the main image's top.
        drag(a, R.id.crop_image_top, R.id.content_crop, 0, 1000);
        assertEquals(mid - top.getHeight(), y(a, R.id.crop_image_top), 0);
        drag(a, R.id.crop_image_top, R.id.content_crop, 1000, -1000);
        assertEquals(main.getTop() - top.getHeight(), y(a, R.id.crop_image_top), 0);
    }

    @Test
    public void withoutNeighboursUsesTransparentPlaceholdersAndCropsOnlyAfterAMoveSinceTheReset() throws Exception {
        CropActivity a = startWith(false);
        View main = a.findViewById(R.id.crop_image_main);
        for (int id : new int[] {R.id.crop_image_top, R.id.crop_image_bottom}) {
            ImageView placeholder = a.findViewById(id);
            assertEquals(Color.TRANSPARENT, ((ColorDrawable) placeholder.getDrawable()).getColor());
            assertEquals(DisplayUtils.defaultHeight, placeholder.getMinimumHeight());
        }
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
        // With no neighbour there is no margin, so the separators start flush with the main
        // image's edges.
        assertEquals(main.getTop(), y(a, R.id.crop_separator_top), 0);
        assertEquals(main.getBottom(), y(a, R.id.crop_separator_bottom), 0);

        a.onCropImage(main);
        assertFalse("nothing moved, nothing to crop", a.isFinishing());
        // A drag followed by a reset brings back the starting state, so the crop is refused again;
        // only a drag after the last reset lets it through.
        drag(a, R.id.crop_image_bottom, R.id.content_crop, 500, 450);
        a.onResetCropImage(main);
        ShadowLooper.idleMainLooper();
        assertEquals(main.getBottom(), y(a, R.id.crop_separator_bottom), 0);
        a.onCropImage(main);
        assertFalse("reset, nothing to crop", a.isFinishing());
        drag(a, R.id.crop_image_bottom, R.id.content_crop, 500, 450);
        a.onCropImage(main);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /**
     * NATIVE mode decodes the real file bytes, so the notAnImage files actually fail to decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUndecodableNeighbourGetsThePlaceholderAndAnUndecodableMainImageEndsWithTheError() throws Exception {
        // Both neighbours are unreadable while the main image is good. Loading must still finish,
        // with the transparent placeholder on each side.
        CropActivity b = start(CropActivity.class,
                new CropReferences(new ImageSource(notAnImage("top.png")), new ImageSource(png("main.png", 100, 400)),
                new ImageSource(notAnImage("bottom.png")), 0));
        assertEquals(View.GONE, b.findViewById(R.id.loading_layout).getVisibility());
        for (int id : new int[] {R.id.crop_image_top, R.id.crop_image_bottom}) {
            assertEquals(Color.TRANSPARENT, ((ColorDrawable) ((ImageView) b.findViewById(id)).getDrawable()).getColor());
        }
        drag(b, R.id.crop_image_bottom, R.id.content_crop, 500, 450);
        b.onCropImage(b.findViewById(R.id.crop_image_main));
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertNotNull(decode(((ImageSource) shadowOf(b).getResultIntent().getSerializableExtra("CropImage")).getPath()));

        // A missing main source and an unreadable one both end the screen during startup with
        // RESULT_CANCELED and the ErrorId extra.
        for (ImageSource main : new ImageSource[] {null, new ImageSource(notAnImage("bad.png"))}) {
            CropActivity a = start(CropActivity.class, new CropReferences(null, main, null, 0));
            assertTrue(a.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
            assertEquals(R.string.unable_to_load_image_for_cropping, shadowOf(a).getResultIntent().getIntExtra("ErrorId", 0));
        }
    }
}
