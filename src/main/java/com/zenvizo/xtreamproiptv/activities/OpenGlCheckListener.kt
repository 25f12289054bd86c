package com.zenvizo.xtreamproiptv.activities

import android.widget.CompoundButton

import app.database.AppPreferences

/**
 * OpenGlCheckListener
 *
 * This object listens to changes in the "OpenGL" checkbox. When the state of
 * the checkbox changes, it updates the app's preference to enable or disable
 * the OpenGL pixel format option.
 */
object OpenGlCheckListener : CompoundButton.OnCheckedChangeListener {

    /**
     * Called when the checkbox state changes.
     *
     * This function updates the app's preference to enable or disable the
     * OpenGL pixel format option, based on whether the checkbox is
     * checked or unchecked.
     *
     * @param button The checkbox that changed state.
     * @param isChecked The new state of the checkbox (true for checked, false for unchecked).
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Update the preference for OpenGL support based on checkbox state
        AppPreferences.instance.openGlPixelFormat = isChecked
    }
}
