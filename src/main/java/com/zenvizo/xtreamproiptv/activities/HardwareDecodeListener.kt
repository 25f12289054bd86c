/*
 * Stores whether hardware decoding is on: isDecoder becomes true only when the hardware-decode
 * button is checked, and false for every other id.
 */
package com.zenvizo.xtreamproiptv.activities

import android.widget.RadioGroup
import app.database.AppPreferences
import com.tvonteams.mediadev.R

internal object HardwareDecodeListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.radio_hardware_decode) {
            AppPreferences.instance.isDecoder = true
        } else {
            AppPreferences.instance.isDecoder = false
        }
    }
}
