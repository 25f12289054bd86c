/*
 * Runnable that seeks the player by the activity's seekOffsetMs, never before 0, then posts a
 * three-second task that zeros the offset and hides the seek overlay found by id.
 */
package com.zenvizo.xtreamproiptv.player

import android.view.View
import android.widget.LinearLayout
import app.resources3.ResourceIds
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Seeks the player by the activity's pending offset, then hides the seek overlay after a delay.
 */
internal class StreamPlayerSeekTask internal constructor(
	private val player: SimpleExoPlayer,
	private val activity: StreamPlayerActivity,
	forward: Boolean
) : Runnable {

	override fun run() {

		if (this.player.currentPosition + activity.seekOffsetMs > 0)
			this.player.seekTo(this.player.currentPosition + activity.seekOffsetMs)
		else this.player.seekTo(0)

		// removeCallbacksAndMessages(null) drops every pending task on this handler, so only the
		// newest seek's reset remains.
		if (activity.handler != null)
			activity.handler!!.removeCallbacksAndMessages(null)

		if (activity.handler != null)
			activity.handler!!.postDelayed({
				activity.seekOffsetMs = 0
				activity.findViewById<LinearLayout>(ResourceIds.ll_seek_overlay)?.visibility = View.GONE
			}, 3000)
	}
}
