/*
 * An activity with no layout: onCreate tries to start the chosen player and then finishes in every
 * case, so this screen never stays visible.
 */
package com.zenvizo.xtreamproiptv.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.tvonteams.mediadev.R

/** Hands the "url" extra to the app "package_name" with ACTION_VIEW, then finishes. */
class PlayExternalPlayerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(intent.getStringExtra("url")), "video/*")
                .setPackage(intent.getStringExtra("package_name")))
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.external_player_failed, intent.getStringExtra("app_name")), Toast.LENGTH_LONG).show()
        }
        finish()
    }
}
