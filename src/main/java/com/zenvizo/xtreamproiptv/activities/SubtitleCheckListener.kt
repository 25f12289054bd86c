package com.zenvizo.xtreamproiptv.activities

import android.widget.CompoundButton

import app.database.AppPreferences

/**
 * SubtitleCheckListener
 *
 * This object listens to changes in the "Subtitle" checkbox. When the state
 * of the checkbox changes, it updates the app's preference to enable or disable
 * subtitles.
 */
object SubtitleCheckListener : CompoundButton.OnCheckedChangeListener {

    /**
     * Called when the checkbox state changes.
     *
     * This function updates the app's preference to enable or disable subtitles,
     * based on whether the checkbox is checked or unchecked.
     *
     * @param button The checkbox that changed state.
     * @param isChecked The new state of the checkbox (true for checked, false for unchecked).
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Update the preference for subtitle support based on checkbox state
        AppPreferences.instance.setSubTitleEnable(isChecked)
    }
}
