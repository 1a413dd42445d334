/*
 * Resolves the bold font resource; Resources.getFont needs API level 26 or higher.
 */
package fonts

import android.content.res.Resources
import android.graphics.Typeface
import com.vallafen.stitchit.R

object FontUtils {
    /** The typeface of action texts. */
    fun getTypeface(resources: Resources): Typeface = resources.getFont(R.font.dejavu_sans_bold)
}
