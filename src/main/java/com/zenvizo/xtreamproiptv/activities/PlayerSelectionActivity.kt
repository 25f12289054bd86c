/*
 * A settings screen where the player for live, movie, series and catch-up playback is chosen from
 * one shared list. `onCreate` sets the title and add/back actions once. `setupSpinners` runs on
 * every `onResume`, so players added in `ShowExternalPlayerListActivity` show up on return. The
 * list holds the database players plus two fixed entries in front. All four spinners use one
 * adapter built from those names. Each spinner restores its saved choice by matching names, and on
 * selection writes the chosen `ExternalPlayerModelClass` to `AppPreferences`.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.database.AppPreferences
import app.database.ExternalPlayerDatabase
import app.resources3.ResourceIds
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.ThemeHelper

class PlayerSelectionActivity : AppCompatActivity() {

    /**
     * Rebuilt by each `setupSpinners` call. Its order matches the adapter's string list, so a
     * spinner position indexes straight into it. Only this class can replace it.
     */
    var externalPlayerList = ArrayList<ExternalPlayerModelClass>()
        private set

    /**
     * Opens the external player list, where more players can be added.
     */
    private fun openExternalPlayerList() {
        startActivity(Intent(this, ShowExternalPlayerListActivity::class.java))
    }

    private fun setupViews() {
        findViewById<TextView?>(ResourceIds.tv_title)?.text = getString(R.string.player_selection)

        findViewById<LinearLayout?>(ResourceIds.ll_add)?.visibility = View.VISIBLE
        findViewById<ImageView?>(ResourceIds.iv_back)?.setOnClickListener { onBackPressed() }
        findViewById<LinearLayout?>(ResourceIds.ll_add)?.setOnClickListener { openExternalPlayerList() }
        findViewById<ImageView?>(ResourceIds.iv_add)?.setOnClickListener { openExternalPlayerList() }
        // For the "xtream code m3u" login type the catch-up row is hidden. Its spinner is still
        // filled and listened to in `setupSpinners`.
        if (AppPreferences.instance.loginType == "xtream code m3u")
            findViewById<LinearLayout?>(ResourceIds.ll_catchup)?.visibility = View.GONE
    }

    private fun setupSpinners() {
        val externalPlayerDatabase = ExternalPlayerDatabase(this)
        // The database result replaces the previous list, so repeated resumes do not pile up the
        // fixed entries.
        externalPlayerList = externalPlayerDatabase.allPlayers
        if (externalPlayerList.isNullOrEmpty()) {
            externalPlayerList = ArrayList()
        }
        val defaultPlayer = ExternalPlayerModelClass()
        defaultPlayer.appName = "Default Player"

        val nativePlayer = ExternalPlayerModelClass()
        nativePlayer.appName = "Native Player"

        // Both inserts go to index 0, so the final order is Native Player (0), Default Player (1),
        // then the database players from index 2.
        externalPlayerList.add(0, defaultPlayer)
        externalPlayerList.add(0, nativePlayer)

        val spinnerArrayList = ArrayList<String>()
        for (player in externalPlayerList) {
            spinnerArrayList.add(player.appName)
        }

        // One adapter is shared by all four spinners, so they always offer the same entries in the
        // same positions.
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerArrayList)

        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)

        val liveSpinner = findViewById<Spinner>(ResourceIds.spinner_live)
        liveSpinner.adapter = adapter

        val movieSpinner = findViewById<Spinner>(ResourceIds.spinner_movie)
        movieSpinner.adapter = adapter

        val seriesSpinner = findViewById<Spinner>(ResourceIds.spinner_series)
        seriesSpinner.adapter = adapter

        val catchUpSpinner = findViewById<Spinner>(ResourceIds.spinner_catchUp)
        catchUpSpinner.adapter = adapter

        // A saved name that matches nothing leaves the position at 0, which is Native Player. If
        // names repeat, the last matching index wins.
        var liveSelectionPos = 0
        var movieSelectionPos = 0
        var seriesSelectionPos = 0
        var catchUpSelectionPos = 0
        for (i in spinnerArrayList.indices) {
            val currentValue = spinnerArrayList[i]
            if (currentValue == AppPreferences.instance.livePlayerName) {
                liveSelectionPos = i
            }
            if (currentValue == AppPreferences.instance.moviePlayerName) {
                movieSelectionPos = i
            }
            if (currentValue == AppPreferences.instance.seriesPlayerName) {
                seriesSelectionPos = i
            }
            if (currentValue == AppPreferences.instance.catchupPlayerName) {
                catchUpSelectionPos = i
            }
        }

        // Positions are applied before the listeners are attached below. A failure here is logged
        // and the listeners are still set.
        try {
            findViewById<Spinner>(ResourceIds.spinner_live).setSelection(liveSelectionPos)
            findViewById<Spinner>(ResourceIds.spinner_movie).setSelection(movieSelectionPos)
            findViewById<Spinner>(ResourceIds.spinner_series).setSelection(seriesSelectionPos)
            findViewById<Spinner>(ResourceIds.spinner_catchUp).setSelection(catchUpSelectionPos)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (liveSpinner != null) {
            liveSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Recolours the selected item's view white. A null parent or a non-`TextView`
                    // child throws, and the exception is caught and logged.
                    try {
                        (parent?.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Saves the whole model at this position. This relies on `externalPlayerList`
                    // and the adapter strings sharing one order.
                    AppPreferences.instance.setLivePlayer(externalPlayerList[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }
        if (movieSpinner != null) {
            movieSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    try {
                        (parent?.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Same pattern as the live spinner, storing the movie player.
                    AppPreferences.instance.setMoviePlayer(externalPlayerList[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }
        if (seriesSpinner != null) {
            seriesSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    try {
                        (parent?.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Same pattern, storing the series player.
                    AppPreferences.instance.setSeriesPlayer(externalPlayerList[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }
        if (catchUpSpinner != null) {
            catchUpSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    try {
                        (parent?.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Same pattern, storing the catch-up player, even when the catch-up row is
                    // hidden.
                    AppPreferences.instance.setCatchupPlayer(externalPlayerList[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppUtils.setFullScreen(newConfig.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_player_selection)

        setupViews()
    }

    /**
     * Refills the spinners first, then reapplies full-screen for the current orientation. A
     * failure is logged.
     */
    override fun onResume() {
        super.onResume()
        setupSpinners()
        try {
            AppUtils.setFullScreen(resources.configuration.orientation, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
