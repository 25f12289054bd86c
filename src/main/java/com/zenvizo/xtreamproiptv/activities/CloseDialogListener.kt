/*
 * A dialog button listener, kept as a single shared object, that dismisses the dialog whichever
 * button was pressed.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.DialogInterface

internal object CloseDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
