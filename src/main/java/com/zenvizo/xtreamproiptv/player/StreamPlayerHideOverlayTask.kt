package com.zenvizo.xtreamproiptv.player

import android.view.View
import android.widget.LinearLayout

/**
 * Hides the given overlay layout, if any.
 */
internal class StreamPlayerHideOverlayTask internal constructor(
	private val layout: LinearLayout?
) : Runnable {

	override fun run() {

		layout?.visibility = View.GONE
	}
}
