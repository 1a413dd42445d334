/*
 * Writes fixtures into the app's cache folder under the name given, so reusing a name overwrites
 * the earlier file. start and drag both idle the main looper before returning, so anything the
 * screen queued has run by the time the caller asserts.
 */
package com.vallafen.stitchit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/** Test helpers: images whose rows can be told apart, starting a screen, and a drag as a user makes it. */
public final class Images {
    /** A PNG whose red value in each row is the row number modulo 256. */
    public static String png(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Worked example: a crop whose first row reads red 40 began at source row 40. Rows
                // wrap at 256, so row 300 reads red 44.
                bitmap.setPixel(x, y, Color.rgb(y % 256, 100, 200));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so these red values survive the round trip exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    public static String notAnImage(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // These bytes are not accepted by any image decoder, so BitmapFactory returns null for
            // the file.
            out.write("not an image".getBytes());
        }
        return file.getPath();
    }

    public static Bitmap decode(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static <T extends Activity> T start(Class<T> type, Serializable refs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (refs != null) {
            intent.putExtra("CropReferences", refs);
        }
        // setup drives create, start, resume and visible, so the views are laid out before the
        // caller measures them.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Touches the image, then drags on content_crop from the first y to each later y in turn, and drops. */
    public static void drag(Activity activity, int imageId, int contentId, float... ys) {
        View image = activity.findViewById(imageId);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        View content = activity.findViewById(contentId);
        content.dispatchDragEvent(event(DragEvent.ACTION_DRAG_STARTED, ys[0]));
        // ys needs at least one value. ys[0] is also sent as a location, then each later y arrives
        // as a location in turn.
        for (float y : ys) {
            content.dispatchDragEvent(event(DragEvent.ACTION_DRAG_LOCATION, y));
        }
        content.dispatchDragEvent(event(DragEvent.ACTION_DROP, ys[ys.length - 1]));
        content.dispatchDragEvent(event(DragEvent.ACTION_DRAG_ENDED, ys[ys.length - 1]));
        ShadowLooper.idleMainLooper();
    }

    private static DragEvent event(int action, float y) {
        // Only action and y change: x is always 10, and no clip data or local state is attached.
        return DragEvent.obtain(action, 10, y, 0, 0, 0, null, null, null, null, null, false);
    }
}
