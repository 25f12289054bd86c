/*
 * Stores the live stream file extension chosen in a radio group: ".ts" or ".m3u8", or an empty
 * string for any other checked id.
 */
package com.zenvizo.xtreamproiptv.activities

import android.widget.RadioGroup
import app.database.AppPreferences
import com.tvonteams.mediadev.R

internal object ExtensionChoiceListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val format = when (checkedId) {
            R.id.radio_ts -> ".ts"
            R.id.radio_m3u8 -> ".m3u8"
            else -> ""
        }
        AppPreferences.instance.liveFormat = format
    }
}
