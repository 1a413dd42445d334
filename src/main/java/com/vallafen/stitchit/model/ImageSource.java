/*
 * The first path stays fixed from construction, while path may move to a cropped file. Width and
 * height are read, without caching, from whichever file path names at the time of the call, so
 * they follow setPath and reset.
 */
package com.vallafen.stitchit.model;

import com.vallafen.stitchit.util.ImageUtils;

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
        return ImageUtils.bounds(path).outWidth;
    }

    public int getHeight() {
        return ImageUtils.bounds(path).outHeight;
    }
}
