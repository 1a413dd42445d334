/*
 * Bundles one crop request into a single object that a crop screen can receive as a Serializable
 * intent extra.
 */
package com.vallafen.stitchit.model;

import java.io.Serializable;

/** The image to crop with its neighbours (either may be null) and its position in the stitch. */
public class CropReferences implements Serializable {
    public ImageSource topImage;
    public ImageSource mainImage;
    public ImageSource bottomImage;
    /**
     * The crop screen hands this back as the result's CropPosition, as CropActivityTest expects.
     */
    public int position;

    public CropReferences(ImageSource topImage, ImageSource mainImage, ImageSource bottomImage, int position) {
        this.topImage = topImage;
        this.mainImage = mainImage;
        this.bottomImage = bottomImage;
        this.position = position;
    }
}
