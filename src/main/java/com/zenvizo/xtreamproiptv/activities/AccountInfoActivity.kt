/*
 * A read-only screen: onCreate reads the AppPreferences2 singleton once and formats every field
 * into one account_details string. Nothing is refreshed while the screen stays open.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.database.AppPreferences2
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.ThemeHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The signed-in account as the login stored it: user, status, expiry, trial, connections, creation date. */
class AccountInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_account_info)
        val account = AppPreferences2.instance
        // createdAt holds seconds, so it is multiplied by 1000 before Date gets it; for example
        // "86400" becomes 86400000 ms. A null or non-numeric value shows as an empty date.
        val created = account.createdAt?.toLongOrNull()?.let {
            SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(it * 1000L))
        } ?: ""
        findViewById<TextView>(R.id.tv_account_details).text = getString(
            R.string.account_details, account.username, account.status,
            AppUtils.getExpiryDate(this) ?: getString(R.string.account_unlimited), account.isTrail,
            account.maxConnection, account.activeConnection, created
        )
    }
}
