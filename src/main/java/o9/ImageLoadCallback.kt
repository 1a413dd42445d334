/*
 * Feeds image-load outcomes back into the crop-centre screen, with one instance per image. Any
 * which other than 1 takes the placeholder path on error.
 */
package o9

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.image.loader.LoadCallback
import com.vallafen.stitchit.R
import com.vallafen.stitchit.activities.CropCenterActivity
import com.vallafen.stitchit.util.DisplayUtils

/**
 * Which 1 is the main image: it marks image 2 loaded, or ends the screen with ErrorId. Which 2 is
 * the next crop: it marks image 3 loaded either way, and on an error first puts a transparent
 * screen-sized placeholder in its place.
 */
class ImageLoadCallback(private val activity: CropCenterActivity, private val which: Int) : LoadCallback {
    override fun onSuccess() {
        activity.markLoaded(which + 1)
    }

    override fun onError() {
        if (which == 1) {
            // setResult comes before finish, so the cancelled result, carrying the message's
            // string id under ErrorId, is the one the caller receives.
            activity.setResult(
                Activity.RESULT_CANCELED,
                Intent().putExtra("ErrorId", R.string.unable_to_load_image_for_cropping)
            )
            activity.finish()
        } else {
            val bottom = activity.findViewById<ImageView>(R.id.crop_image_bottom)
            bottom.setImageResource(R.drawable.transparent)
            // Screen-sized minimums keep the transparent placeholder as large as the screen even
            // though it draws nothing, which CropCenterActivityTest checks.
            bottom.minimumHeight = DisplayUtils.defaultHeight
            bottom.minimumWidth = DisplayUtils.defaultWidth
            activity.markLoaded(3)
        }
    }
}
