package com.zenvizo.xtreamproiptv.activities

import android.widget.CompoundButton

import app.database.AppPreferences

/**
 * MovieCategoryCheckListener
 *
 * This object listens to changes in the "Movie" category checkbox. When the checkbox
 * state is changed, it updates the app’s preference for movie categories.
 */
object MovieCategoryCheckListener : CompoundButton.OnCheckedChangeListener {

    /**
     * Called when the checkbox state changes.
     *
     * @param button The checkbox that changed state.
     * @param isChecked The new state of the checkbox (true for checked, false for unchecked).
     *
     * Behavior:
     * - Updates the app's preference for movie categories.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Update the preference for movie categories based on checkbox state
        AppPreferences.instance.movieType = isChecked
    }
}
