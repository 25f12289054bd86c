/*
 * Shows the saved players: onResume calls startLoadingPlayers, which reads ExternalPlayerDatabase
 * again and installs a new adapter each time. Because the reload sits in onResume, a player added
 * on the installed-players screen shows up when the user comes back here.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.ExternalPlayerDatabase
import app.ui.adapters.ExternalPlayerAdapter
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.utils.ThemeHelper

/** The external players the user added; tapping one offers its removal, the add button lists installed players. */
class AddedExternalPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_external_players)
        findViewById<RecyclerView>(R.id.rv_players).layoutManager = LinearLayoutManager(this)
        findViewById<View>(R.id.btn_add_player).setOnClickListener {
            startActivity(Intent(this, ShowExternalPlayerListActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        startLoadingPlayers()
    }

    fun startLoadingPlayers() {
        // A null list from the database counts as empty, which shows the no-players text. The
        // activity itself is the third argument to the adapter.
        val players = ExternalPlayerDatabase(this).allPlayers ?: ArrayList()
        findViewById<View>(R.id.tv_no_players).visibility = if (players.isEmpty()) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rv_players).adapter = ExternalPlayerAdapter(this, players, this)
    }
}
