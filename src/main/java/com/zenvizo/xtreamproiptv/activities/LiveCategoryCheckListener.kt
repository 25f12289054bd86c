package com.zenvizo.xtreamproiptv.activities

import android.widget.CompoundButton

import app.database.AppPreferences

/**
 * LiveCategoryCheckListener
 *
 * This object listens to changes in the "Live" category checkbox. When the checkbox
 * state is changed, it updates the app’s preference for live categories.
 */
object LiveCategoryCheckListener : CompoundButton.OnCheckedChangeListener {

    /**
     * Called when the checkbox state changes.
     *
     * @param button The checkbox that changed state.
     * @param isChecked The new state of the checkbox (true for checked, false for unchecked).
     *
     * Behavior:
     * - Updates the app's preference for live categories.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Update the preference for live categories based on checkbox state
        AppPreferences.instance.liveType = isChecked
    }
}
