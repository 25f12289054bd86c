package com.zenvizo.xtreamproiptv.activities

import android.widget.CompoundButton

import app.database.AppPreferences

/**
 * AutoBootCheckListener
 *
 * This object listens to changes in the "Auto Boot" checkbox. When the state
 * of the checkbox changes, it updates the app's auto-boot preference.
 */
object AutoBootCheckListener : CompoundButton.OnCheckedChangeListener {

    /**
     * Called when the checkbox state changes.
     *
     * This function updates the app's preference to enable or disable
     * auto-boot, based on whether the checkbox is checked or unchecked.
     *
     * @param button The checkbox that changed state.
     * @param isChecked The new state of the checkbox (true for checked, false for unchecked).
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Update the preference for auto-boot support based on checkbox state
        AppPreferences.instance.setAutoBootEnable(isChecked)
    }
}
