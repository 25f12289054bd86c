package com.zenvizo.xtreamproiptv.activities

import android.widget.CompoundButton

import app.database.AppPreferences
import com.zenvizo.xtreamproiptv.utils.cache.SeriesCache

/**
 * HideAllSeriesCategoryCheckListener
 *
 * This object listens to changes in the "Hide All Series Categories" checkbox.
 * When the checkbox state is changed, it updates the app's preference to hide
 * or show all series categories. Additionally, it clears cached series category
 * data.
 */
object HideAllSeriesCategoryCheckListener : CompoundButton.OnCheckedChangeListener {

    /**
     * Called when the checkbox state changes.
     *
     * @param button The checkbox that changed state.
     * @param isChecked The new state of the checkbox (true for checked, false for unchecked).
     *
     * Behavior:
     * - Updates the app's preference to hide or show all series categories.
     * - Clears cached series category data.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Update the preference for hiding all series categories based on checkbox state
        AppPreferences.instance.isHideAllSeriesCat = isChecked

        // Clear cached series category data to refresh displayed content
        SeriesCache.Companion.getInstance()?.categories = null
    }
}
