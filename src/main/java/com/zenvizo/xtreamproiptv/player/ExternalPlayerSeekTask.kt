/*
 * Runnable that moves the player by the activity's seekOffset, never before position 0, then uses
 * seekHandler to reset the offset and hide the seek overlay three seconds later.
 */
package com.zenvizo.xtreamproiptv.player

import android.view.View
import android.widget.LinearLayout
import app.resources3.ResourceIds
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Seek Task
 *
 */
internal class ExternalPlayerSeekTask internal constructor(
	private val player: SimpleExoPlayer,
	private val activity: ExternalVideoPlayerActivity,
	forward: Boolean
) : Runnable {


	override fun run() {

		if (this.player.currentPosition + activity.seekOffset > 0)
			this.player.seekTo(this.player.currentPosition + activity.seekOffset)
		else this.player.seekTo(0)

		// Clearing every pending callback first means each seek restarts the three-second delay
		// instead of stacking resets.
		if (activity.seekHandler != null)
			activity.seekHandler!!.removeCallbacksAndMessages(null)

		if (activity.seekHandler != null)
			activity.seekHandler!!.postDelayed({
				activity.seekOffset = 0
				val seek = activity.findViewById<View>(ResourceIds.ll_seek_overlay) as LinearLayout?
				seek?.visibility = View.GONE
			}, 3000)
	}
}
