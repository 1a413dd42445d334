/*
 * Closes a surface held by the base screen, chosen once by which. The ?. calls mean a tap with
 * nothing showing, or any other which, does nothing.
 */
package listeners

import android.view.View
import com.vallafen.stitchit.activities.StitchBaseActivity

/**
 * 0 dismisses the activity's upgrade dialog, 1 its snackbar.
 */
class DismissClickListener(private val activity: StitchBaseActivity, private val which: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (which) {
            0 -> activity.upgradeDialog?.dismiss()
            1 -> activity.snackbar?.dismiss()
        }
    }
}
