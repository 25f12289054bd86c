/*
 * Reuses the saved-players layout with its add button hidden. onCreate asks PackageManager which
 * activities handle a sample video URL and lists their applications. The adapter reports the
 * chosen app through onPlayerSelected, which writes it to ExternalPlayerDatabase unless an entry
 * with that name already exists.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.ExternalPlayerDatabase
import app.ui.adapters.ExternalPlayerAdapter2
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.utils.ThemeHelper

/** Lists the installed apps that can play a video URL; the one picked is added to the external players. */
class ShowExternalPlayerListActivity : AppCompatActivity(), ExternalPlayerAdapter2.OnPlayerSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_external_players)
        findViewById<View>(R.id.btn_add_player).visibility = View.GONE
        // The sample URL is never opened; it only gives queryIntentActivities an http video intent
        // to match against, so apps that accept that data and type are returned.
        val probe = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://localhost/video.mp4"), "video/*")
        val apps = packageManager.queryIntentActivities(probe, 0).map { it.activityInfo.applicationInfo }
            .filter { it.packageName != packageName }.distinctBy { it.packageName }
        findViewById<View>(R.id.tv_no_players).visibility = if (apps.isEmpty()) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rv_players).apply {
            layoutManager = LinearLayoutManager(this@ShowExternalPlayerListActivity)
            adapter = ExternalPlayerAdapter2(this@ShowExternalPlayerListActivity, apps, this@ShowExternalPlayerListActivity)
        }
    }

    override fun onPlayerSelected(appName: String?, packageName: String?) {
        val database = ExternalPlayerDatabase(this)
        // Duplicates are detected by app name, not by package. A duplicate keeps this screen open,
        // while a new entry closes it and returns to the saved list, which reloads in its
        // onResume.
        if (database.hasAppName(appName)) {
            Toast.makeText(this, R.string.external_player_exists, Toast.LENGTH_SHORT).show()
            return
        }
        database.insertPlayer(appName, packageName)
        Toast.makeText(this, R.string.external_player_added, Toast.LENGTH_SHORT).show()
        finish()
    }
}
