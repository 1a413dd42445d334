/*
 * Crop state that travels between screens as a Serializable extra. original is captured once from
 * the first path, so a reset can restore path from it.
 */
package q9

import com.vallafen.stitchit.util.ImageUtils
import java.io.Serializable

/**
 * An image to crop: path is where it is now, original where it was made, cropped whether a crop
 * has been written.
 */
class CropImage(var path: String) : Serializable {
    val original = path
    var cropped = false

    fun imagePath() = path

    /** The pixel width of the image file: the extent the crop screen scales its width by. */
    fun imageWidth() = ImageUtils.bounds(path).outWidth
}
