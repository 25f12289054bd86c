/*
 * Runnable that applies the activity's pending seek offset to the player, stopping at the start,
 * then restarts a three-second timer on the activity's handler. When the timer fires, it clears
 * the offset and hides the seek overlay.
 */
package com.zenvizo.xtreamproiptv.ndplayer.player

import android.view.View
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Seeks the player by the activity's pending offset, then hides the seek overlay after a delay.
 */
internal class FilePlayerSeekTask internal constructor(
	private var player: SimpleExoPlayer,
	activity: FilePlayerActivity,
	forward: Boolean
) : Runnable {

	private var activity: FilePlayerActivity? = null

	init {
		this.activity = activity
	}

	override fun run() {

		// A target of zero or less seeks to 0 instead, for example position 5000 with offset
		// -8000.
		if (this.player.currentPosition + activity!!.seekOffsetMs > 0)
			this.player.seekTo(this.player.currentPosition + activity!!.seekOffsetMs)
		else this.player.seekTo(0)

		if (activity!!.handler != null)
			activity!!.handler!!.removeCallbacksAndMessages(null)

		if (activity!!.handler != null)
			activity!!.handler!!.postDelayed({
				activity!!.seekOffsetMs = 0
				if (activity!!.seekOverlayLayout != null) {
					activity!!.seekOverlayLayout!!.visibility = View.GONE
				}
			}, 3000)
	}
}
