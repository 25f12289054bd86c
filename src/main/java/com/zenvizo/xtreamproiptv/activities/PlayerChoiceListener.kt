/*
 * Maps the checked radio button to a player name and saves it through setSelectedPlayer; any id
 * other than the three listed falls back to "Default Player".
 */
package com.zenvizo.xtreamproiptv.activities

import android.widget.RadioGroup
import app.database.AppPreferences
import com.tvonteams.mediadev.R

internal object PlayerChoiceListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val player = when (checkedId) {
            R.id.radio_mx -> "mx"
            R.id.radio_vlc -> "vlc"
            R.id.radio_native_player -> "Native Player"
            else -> "Default Player"
        }
        AppPreferences.instance.setSelectedPlayer(player)
    }
}
