/*
 * Runnable that takes the given overlay layout out of view and layout space.
 */
package com.zenvizo.xtreamproiptv.player

import android.view.View
import android.widget.LinearLayout

/**
 * Hides the given overlay layout.
 */
internal class LivePlayerHideOverlayTask internal constructor(
	private val layout: LinearLayout
) : Runnable {

	override fun run() {

		layout.visibility = View.GONE
	}
}
