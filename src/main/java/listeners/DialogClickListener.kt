/*
 * The action is fixed at construction: the pressed button is ignored, and any which other than 1
 * does nothing.
 */
package listeners

import android.content.DialogInterface

/**
 * 1 closes the dialog.
 */
class DialogClickListener(private val which: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, button: Int) {
        if (which == 1) dialog.dismiss()
    }
}
