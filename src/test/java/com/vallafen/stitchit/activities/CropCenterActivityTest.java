/*
 * Drives CropCenterActivity with the q9 CropImage and CropReferences: a 100x400 image is cropped
 * against the next crop below it. Unlike CropActivity, the top separator starts at the main
 * image's top, and the 40-row padding applies only at the bottom. That padding scales by the main
 * view's height over the image's 400 rows, and the returned CropImage reports cropped.
 */
package com.vallafen.stitchit.activities;

import static com.vallafen.stitchit.Images.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.vallafen.stitchit.R;
import com.vallafen.stitchit.util.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import q9.CropImage;
import q9.CropReferences;

@RunWith(RobolectricTestRunner.class)
public class CropCenterActivityTest {
    private float y(Activity a, int id) {
        return a.findViewById(id).getTranslationY();
    }

    @Test
    public void cropsAgainstTheNextCropAndResets() throws Exception {
        CropImage crop = new CropImage(png("main.png", 100, 400));
        // Position 3 shows that CropPosition is passed through, not defaulted.
        CropCenterActivity a = start(CropCenterActivity.class, new CropReferences(crop, new CropImage(png("next.png", 100, 300)), 3));
        ImageView main = a.findViewById(R.id.crop_image_main);
        // A main view 1600 pixels high gives 40 x 1600 / 400 = 160 pixels of padding.
        int padding = (int) (40 * (float) main.getHeight() / 400);

        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
        // The next crop is shown at its full 300 rows, not trimmed.
        assertEquals(300, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.crop_image_bottom)).getDrawable()).getBitmap().getHeight());
        assertEquals(main.getTop(), y(a, R.id.crop_separator_top), 0);
        assertEquals(main.getBottom() - padding, y(a, R.id.crop_separator_bottom), 0);
        assertEquals(main.getBottom() - padding, y(a, R.id.crop_image_bottom), 0);

        a.onCropImage(main);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(3, result.getIntExtra("CropPosition", -1));
        CropImage returned = (CropImage) result.getSerializableExtra("CropImage");
        assertTrue(returned.getCropped());
        Bitmap cropped = decode(returned.getPath());
        assertEquals(100, cropped.getWidth());
        // Only the bottom is trimmed: 400 minus 40 leaves 360 rows within 4, starting at source
        // row 0, so the first row reads red 0.
        assertEquals(360, cropped.getHeight(), 4);
        assertEquals(0, Color.red(cropped.getPixel(0, 0)));

        a.onResetCropImage(main);
        assertEquals(crop.getOriginal(), crop.getPath());
        assertEquals(400, ((BitmapDrawable) main.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void withoutANextCropCropsOnlyAfterAMoveSinceTheResetAndDragsWithinTheLimits() throws Exception {
        CropCenterActivity a = start(CropCenterActivity.class, new CropReferences(new CropImage(png("main.png", 100, 400)), null, 0));
        View main = a.findViewById(R.id.crop_image_main);
        ImageView top = a.findViewById(R.id.crop_image_top);
        int mid = main.getTop() + main.getHeight() / 2;
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) top.getDrawable()).getColor());
        assertEquals(DisplayUtils.defaultHeight, ((ImageView) a.findViewById(R.id.crop_image_bottom)).getMinimumHeight());
        // With no next crop there is no padding, so the bottom separator starts at the main
        // image's bottom edge.
        assertEquals(main.getBottom(), y(a, R.id.crop_separator_bottom), 0);

        // The crop is refused with nothing moved, and refused again after a drag is undone by
        // reset.
        a.onCropImage(main);
        assertFalse("nothing moved, nothing to crop", a.isFinishing());
        drag(a, R.id.crop_image_bottom, R.id.content_crop, 1000, 900);
        a.onResetCropImage(main);
        ShadowLooper.idleMainLooper();
        a.onCropImage(main);
        assertFalse("reset, nothing to crop", a.isFinishing());

        // Dragged far down, the top neighbour's lower edge and the top separator both stop at mid.
        drag(a, R.id.crop_image_top, R.id.content_crop, 0, 1000);
        assertEquals(mid - top.getHeight(), y(a, R.id.crop_image_top), 0);
        assertEquals(mid, y(a, R.id.crop_separator_top), 0);
        drag(a, R.id.crop_image_top, R.id.content_crop, 1000, -1000);
        assertEquals(main.getTop() - top.getHeight(), y(a, R.id.crop_image_top), 0);
        // The top is moved 50 pixels down, then the bottom is dragged far up and stops at mid. The
        // kept strip therefore runs from 50 view pixels below the main image's top down to mid.
        drag(a, R.id.crop_image_top, R.id.content_crop, 0, 50);
        drag(a, R.id.crop_image_bottom, R.id.content_crop, 1000, 0);
        assertEquals(mid, y(a, R.id.crop_image_bottom), 0);
        assertEquals(mid, y(a, R.id.crop_separator_bottom), 0);

        a.onCropImage(main);
        Bitmap cropped = decode(((CropImage) shadowOf(a).getResultIntent().getSerializableExtra("CropImage")).getPath());
        // With a 1600-pixel view, 50 pixels is 12.5 rows, truncated to 12, so the crop holds rows
        // 12 to 199: 188 rows, within 2.
        int rowOf50 = (int) (50f / main.getHeight() * 400);
        assertEquals(rowOf50, Color.red(cropped.getPixel(0, 0)));
        assertEquals(200 - rowOf50, cropped.getHeight(), 2);
    }

    /**
     * NATIVE mode decodes the real bytes, so the notAnImage files actually fail to decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUndecodableImageEndsWithTheErrorOrLeavesTheNextCropsPlaceholder() throws Exception {
        CropCenterActivity a = start(CropCenterActivity.class,
                new CropReferences(new CropImage(png("main.png", 100, 400)), new CropImage(notAnImage("next.png")), 0));
        // An unreadable next crop takes ImageLoadCallback's placeholder path: the screen stays
        // open and loading still finishes.
        ImageView next = a.findViewById(R.id.crop_image_bottom);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) next.getDrawable()).getColor());
        assertEquals(DisplayUtils.defaultHeight, next.getMinimumHeight());
        assertFalse(a.isFinishing());
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
        drag(a, R.id.crop_image_top, R.id.content_crop, 0, 50);
        // The crop is started from the placeholder view and still writes a readable image.
        a.onCropImage(next);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNotNull(decode(((CropImage) shadowOf(a).getResultIntent().getSerializableExtra("CropImage")).getPath()));

        // An unreadable main image takes the other path in ImageLoadCallback and ends the screen
        // at startup with RESULT_CANCELED and ErrorId.
        a = start(CropCenterActivity.class, new CropReferences(new CropImage(notAnImage("main.png")), null, 0));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals(R.string.unable_to_load_image_for_cropping, shadowOf(a).getResultIntent().getIntExtra("ErrorId", 0));
    }
}
