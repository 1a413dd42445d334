/*
 * Each button of the feedback prompt gets its own instance, and the stored answer decides the
 * action, not the button passed to onClick.
 */
package listeners

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.vallafen.stitchit.R

/**
 * Answer 0 (Yes) opens the app's store page. Answer 1 (No) asks for feedback by e-mail, except on
 * the first prompt, where it only closes the dialog.
 */
class FeedbackAnswerListener(
    private val firstPrompt: Boolean,
    private val activity: Activity,
    private val answer: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, button: Int) {
        // The dialog is dismissed first, for every answer, so values other than 0 and 1 simply
        // close it.
        dialog.dismiss()
        if (answer == 0) {
            // The store listing is found by this app's own package name.
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
            )
        } else if (answer == 1 && !firstPrompt) {
            activity.startActivity(
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
            )
        }
    }
}
