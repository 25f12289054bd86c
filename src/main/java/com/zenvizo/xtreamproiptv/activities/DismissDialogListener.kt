/*
 * A singleton click listener that closes its dialog on any button, ignoring the `which` index it
 * is given.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
