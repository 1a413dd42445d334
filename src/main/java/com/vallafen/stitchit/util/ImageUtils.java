/*
 * Reads image sizes without decoding pixels and writes horizontal strips of an image file as new
 * PNG files.
 */
package com.vallafen.stitchit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /** Source rows trimmed by default where a top or bottom neighbour exists. */
    public static int topMargin = 40;
    public static int bottomMargin = 40;

    /** The pixel size of the image file, read without decoding its pixels. */
    public static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: decodeFile returns null and fills outWidth and outHeight, so no
        // pixel memory is taken.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Writes the rows top..top+height of the source, width pixels wide, as a PNG at destPath and
     * returns destPath.
     */
    public static String cropImage(String srcPath, String destPath, int top, int width, int height) {
        Bitmap source = BitmapFactory.decodeFile(srcPath);
        // The strip always starts at column 0: a 100x400 source with top 40 and height 320 keeps
        // rows 40 to 359.
        Bitmap cropped = Bitmap.createBitmap(source, 0, top, width, height);
        try (FileOutputStream out = new FileOutputStream(destPath)) {
            // PNG is lossless, so the quality value 100 is ignored and every row keeps its exact
            // colour.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("Unable to write " + destPath, e);
        }
        return destPath;
    }
}
