package com.vallafen.stitchit.model;

import android.graphics.BitmapFactory;

import java.io.Serializable;

/** An image file, whose path a crop may change and reset() puts back. */
public class ImageSource implements Serializable {
    private final String originalPath;
    private String path;

    public ImageSource(String path) {
        this.originalPath = path;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void reset() {
        path = originalPath;
    }

    public int getWidth() {
        return bounds().outWidth;
    }

    public int getHeight() {
        return bounds().outHeight;
    }

    private BitmapFactory.Options bounds() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
