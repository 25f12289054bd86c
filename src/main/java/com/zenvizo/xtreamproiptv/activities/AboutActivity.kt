/*
 * An activity with a single screen: once the theme and layout are set, it fills in the version
 * line and wires two buttons, each of which starts another activity.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.utils.ThemeHelper

/** App name and version; the update check and the rating screen are started from here. */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so that the inflated views pick it up.
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_about)
        // versionName comes from this package's own PackageInfo and is formatted with the app name
        // into the about_version string.
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.tv_about_version).text = getString(R.string.about_version, getString(R.string.app_name), version)
        findViewById<View>(R.id.btn_about_update).setOnClickListener { startActivity(Intent(this, AppUpdateActivity::class.java)) }
        findViewById<View>(R.id.btn_about_rate).setOnClickListener { startActivity(Intent(this, RateReviewActivity::class.java)) }
    }
}
