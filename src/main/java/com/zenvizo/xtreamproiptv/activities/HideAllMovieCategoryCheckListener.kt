package com.zenvizo.xtreamproiptv.activities

import android.widget.CompoundButton

import app.database.AppPreferences
import com.zenvizo.xtreamproiptv.utils.cache.MovieCache

/**
 * HideAllMovieCategoryCheckListener
 *
 * This object listens to changes in the "Hide All Movie Categories" checkbox.
 * When the checkbox state is changed, it updates the app's preference to hide
 * or show all movie categories. Additionally, it clears cached movie category
 * data.
 */
object HideAllMovieCategoryCheckListener : CompoundButton.OnCheckedChangeListener {

    /**
     * Called when the checkbox state changes.
     *
     * @param button The checkbox that changed state.
     * @param isChecked The new state of the checkbox (true for checked, false for unchecked).
     *
     * Behavior:
     * - Updates the app's preference to hide or show all movie categories.
     * - Clears cached movie category data.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Update the preference for hiding all movie categories based on checkbox state
        AppPreferences.instance.isHideAllMovieCat = isChecked

        // Clear cached movie category data to refresh displayed content
        MovieCache.Companion.getInstance()?.categories = null
    }
}
