package com.zenvizo.xtreamproiptv.activities

import android.widget.CompoundButton

import app.database.AppPreferences

/**
 * ChannelLastPlayCheckListener
 *
 * This listener monitors changes to the "Auto-play last live channel" checkbox.
 * When the checkbox is toggled, it updates the app's preference to enable or
 * disable auto-play for the last watched live channel.
 */
object ChannelLastPlayCheckListener : CompoundButton.OnCheckedChangeListener {

    /**
     * Called when the checkbox state changes.
     *
     * @param button The checkbox that changed state.
     * @param isChecked The new state of the checkbox (true for checked, false for unchecked).
     *
     * Behavior:
     * - Updates the app's preference to enable or disable auto-play for the last live channel.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Update the preference for auto-play the last live channel based on checkbox state
        AppPreferences.instance.isAutoPlayLiveChannel = isChecked
    }
}
