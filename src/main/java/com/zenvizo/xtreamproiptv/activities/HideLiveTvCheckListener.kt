package com.zenvizo.xtreamproiptv.activities

import android.widget.CompoundButton

import app.database.AppPreferences

/**
 * HideLiveTvCheckListener
 *
 * This listener monitors changes to the "Hide Live TV" checkbox. When toggled,
 * it updates the app's preference to show or hide the live TV section in the app.
 */
object HideLiveTvCheckListener : CompoundButton.OnCheckedChangeListener {

    /**
     * Called when the checkbox state changes.
     *
     * @param button The checkbox that changed state.
     * @param isChecked The new state of the checkbox (true for checked, false for unchecked).
     *
     * Behavior:
     * - Updates the app's preference to show or hide the Live TV section based on checkbox state.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Update the preference for hiding Live TV based on checkbox state
        AppPreferences.instance.isHideLiveTv = isChecked
    }
}
