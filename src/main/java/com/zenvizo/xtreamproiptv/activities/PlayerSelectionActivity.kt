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

    var externalPlayerList = ArrayList<ExternalPlayerModelClass>()
        private set

    private fun openExternalPlayerList() {
        startActivity(Intent(this, ShowExternalPlayerListActivity::class.java))
    }

    private fun setupViews() {
        findViewById<TextView?>(ResourceIds.tv_title)?.text = getString(R.string.player_selection)

        findViewById<LinearLayout?>(ResourceIds.ll_add)?.visibility = View.VISIBLE
        findViewById<ImageView?>(ResourceIds.iv_back)?.setOnClickListener { onBackPressed() }
        findViewById<LinearLayout?>(ResourceIds.ll_add)?.setOnClickListener { openExternalPlayerList() }
        findViewById<ImageView?>(ResourceIds.iv_add)?.setOnClickListener { openExternalPlayerList() }
        if (AppPreferences.instance.loginType == "xtream code m3u")
            findViewById<LinearLayout?>(ResourceIds.ll_catchup)?.visibility = View.GONE
    }

    private fun setupSpinners() {
        val externalPlayerDatabase = ExternalPlayerDatabase(this)
        externalPlayerList = externalPlayerDatabase.allPlayers
        if (externalPlayerList.isNullOrEmpty()) {
            externalPlayerList = ArrayList()
        }
        val externalPlayerModelClass = ExternalPlayerModelClass()
        externalPlayerModelClass.appName = "Default Player"

        val externalPlayerModelClass2 = ExternalPlayerModelClass()
        externalPlayerModelClass2.appName = "Native Player"

        externalPlayerList.add(0, externalPlayerModelClass)
        externalPlayerList.add(0, externalPlayerModelClass2)

        val spinnerArrayList = ArrayList<String>()
        for (externalPlayerModelClass3 in externalPlayerList) {
            spinnerArrayList.add(externalPlayerModelClass3.appName)
        }

        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerArrayList)

        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)

        val spin = findViewById<Spinner>(ResourceIds.spinner_live)
        spin.adapter = adapter

        val spin2 = findViewById<Spinner>(ResourceIds.spinner_movie)
        spin2.adapter = adapter

        val spin22 = findViewById<Spinner>(ResourceIds.spinner_series)
        spin22.adapter = adapter

        val catchup = findViewById<Spinner>(ResourceIds.spinner_catchUp)
        catchup.adapter = adapter

        var liveSelectionPos = 0
        var movieSelectionPos = 0
        var seasonSelectionPos = 0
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
                seasonSelectionPos = i
            }
            if (currentValue == AppPreferences.instance.catchupPlayerName) {
                catchUpSelectionPos = i
            }
        }

        try {
            findViewById<Spinner>(ResourceIds.spinner_live).setSelection(liveSelectionPos)
            findViewById<Spinner>(ResourceIds.spinner_movie).setSelection(movieSelectionPos)
            findViewById<Spinner>(ResourceIds.spinner_series).setSelection(seasonSelectionPos)
            findViewById<Spinner>(ResourceIds.spinner_catchUp).setSelection(catchUpSelectionPos)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (spin != null) {
            spin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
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
                    AppPreferences.instance.setLivePlayer(externalPlayerList[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }
        if (spin2 != null) {
            spin2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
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
                    AppPreferences.instance.setMoviePlayer(externalPlayerList[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }
        if (spin22 != null) {
            spin22.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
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
                    AppPreferences.instance.setSeriesPlayer(externalPlayerList[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }
        if (catchup != null) {
            catchup.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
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
