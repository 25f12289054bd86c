/*
 * Runnable that seeks the live player by the activity's seekOffset, then uses uiHandler to clear
 * that offset and hide the seek overlay three seconds after the last seek.
 */
package com.zenvizo.xtreamproiptv.player

import android.view.View
import android.widget.LinearLayout
import app.resources3.ResourceIds
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Seeks the player by the pending offset and hides the seek overlay after a delay.
 */
internal class LivePlayerSeekTask internal constructor(
	private val player: SimpleExoPlayer,
	private val activity: StreamLivePlayerActivity,
	forward: Boolean
) : Runnable {

	override fun run() {

		// A sum of 0 or less falls to the else branch: position 3000 with offset -10000 gives
		// -7000, so it seeks to 0.
		if (this.player.currentPosition + activity.seekOffset > 0)
			this.player.seekTo(this.player.currentPosition + activity.seekOffset)
		else this.player.seekTo(0)

		if (activity.uiHandler != null)
			activity.uiHandler!!.removeCallbacksAndMessages(null)

		if (activity.uiHandler != null)
			activity.uiHandler!!.postDelayed({
				activity.seekOffset = 0
				val seek = activity.findViewById<View>(ResourceIds.ll_seek_overlay) as LinearLayout?
				seek?.visibility = View.GONE
			}, 3000)
	}
}
