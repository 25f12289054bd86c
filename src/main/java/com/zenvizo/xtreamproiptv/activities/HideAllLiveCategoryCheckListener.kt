package com.zenvizo.xtreamproiptv.activities

import android.widget.CompoundButton

import app.database.AppPreferences
import com.zenvizo.xtreamproiptv.utils.cache.LiveCache

/**
 * HideAllLiveCategoryCheckListener
 *
 * This object listens to changes in the "Hide All Live Categories" checkbox.
 * When the checkbox state is changed, it updates the app's preference to hide
 * or show all live categories. Additionally, it clears cached live category
 * data.
 */
object HideAllLiveCategoryCheckListener : CompoundButton.OnCheckedChangeListener {

    /**
     * Called when the checkbox state changes.
     *
     * @param button The checkbox that changed state.
     * @param isChecked The new state of the checkbox (true for checked, false for unchecked).
     *
     * Behavior:
     * - Updates the app's preference to hide or show all live categories.
     * - Clears cached live category data.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Update the preference for hiding all live categories based on checkbox state
        AppPreferences.instance.isHideAllLiveCat = isChecked

        // Clear cached live category data to refresh displayed content
        LiveCache.Companion.getInstance()?.categories = null
    }
}
