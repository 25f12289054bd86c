package com.zenvizo.xtreamproiptv.player

import android.view.View
import android.widget.LinearLayout

/**
 * OverlayRunnable that hides the overlay view from the UI.
 */
internal class StreamPlayerHideOverlayTask internal constructor(
	private val layout: LinearLayout?
) : Runnable {

	override fun run() {

		layout?.visibility = View.GONE
	}
}
