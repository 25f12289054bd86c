/*
 * Runnable that takes the given overlay layout out of view and out of layout space when run.
 */
package com.zenvizo.xtreamproiptv.ndplayer.player

import android.view.View
import android.widget.LinearLayout

/**
 * Hides the given overlay layout.
 */
internal class FilePlayerHideOverlayTask internal constructor(
	private val layout: LinearLayout
) : Runnable {

	override fun run() {

		layout.visibility = View.GONE
	}
}
