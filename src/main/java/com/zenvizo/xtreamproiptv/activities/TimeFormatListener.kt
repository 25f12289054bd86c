/*
 * Saves the clock pattern chosen in a radio group: the 24-hour button stores "HH:mm" and any other
 * checked id stores the 12-hour "hh:mm a".
 */
package com.zenvizo.xtreamproiptv.activities

import android.widget.RadioGroup
import app.database.AppPreferences
import com.tvonteams.mediadev.R

internal object TimeFormatListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.radio_24 -> AppPreferences.instance.timeFormat = "HH:mm"
            else -> AppPreferences.instance.timeFormat = "hh:mm a"
        }
    }
}
