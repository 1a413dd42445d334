/*
 * Each run builds a fresh player, keeps no reference to it and leaves the release to the
 * completion listener.
 */
package listeners

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.RawRes

/**
 * Plays a raw sound and releases the player when it completes.
 */
class PlaySoundRunnable(private val context: Context, @RawRes private val resId: Int) : Runnable {
    override fun run() {
        // create gives null when the sound can't be prepared, and then nothing plays.
        val player = MediaPlayer.create(context, resId) ?: return
        player.setOnCompletionListener { it.release() }
        player.start()
    }
}
