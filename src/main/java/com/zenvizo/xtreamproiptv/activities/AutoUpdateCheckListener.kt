package com.zenvizo.xtreamproiptv.activities

import android.widget.CompoundButton

import app.database.AppPreferences

/**
 * AutoUpdateCheckListener
 *
 * This object listens to changes in the "Auto Update" checkbox. When the state
 * of the checkbox changes, it updates the app's preference to enable or disable
 * automatic data updates.
 */
object AutoUpdateCheckListener : CompoundButton.OnCheckedChangeListener {

    /**
     * Called when the checkbox state changes.
     *
     * This function updates the app's preference to enable or disable automatic
     * data updates, based on whether the checkbox is checked or unchecked.
     *
     * @param button The checkbox that changed state.
     * @param isChecked The new state of the checkbox (true for checked, false for unchecked).
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Update the preference for auto-update support based on checkbox state
        AppPreferences.instance.setAutoDataUpdateEnable(isChecked)
    }

}
