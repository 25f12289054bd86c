/*
 * Works through a queue of panel actions. onCreate fills steps and calls next, which hands the
 * first action to LoginManager; each callback saves the result, removes that step and calls next
 * again, until finishImport runs on an empty queue. steps and full are changed only on the UI
 * thread, while database writes run on a background thread in saveAndContinue. A failed step is
 * skipped with a message and the import goes on.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.database.AppPreferences
import app.database.AppPreferences2
import app.database.StreamDbHelper
import app.listener.StreamCategoryCallback
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.LoginManager
import com.zenvizo.xtreamproiptv.utils.ThemeHelper

/**
 * Imports the signed-in panel's categories and streams into the database, one panel action after
 * another, then opens the dashboard (after a full import, the guide import, which ends there). The intent
 * action says what is dropped and loaded again: none or "drop all" = everything, " drop only live" /
 * "drop only series" / " drop only movie" = that type.
 */
class ImportActivity : AppCompatActivity(), StreamCategoryCallback {

    private val steps = ArrayList<String>()
    private var full = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_import_panel)
        // The action is trimmed, "drop only" is removed and the rest trimmed again, so " drop only
        // live" becomes "live". "drop all" or no action gives text that is not a key of ACTIONS,
        // which leads to a full import.
        val only = intent.action?.trim()?.removePrefix("drop only")?.trim().orEmpty()
        val database = StreamDbHelper(this)
        if (only in ACTIONS) {
            database.dropTable(only)
            database.deleteCategories(only)
            // onStreamsLoaded refills the backdrop table on every series import, so that table is
            // cleared here too.
            if (only == "series") database.resetBackdropTable()
            steps.addAll(ACTIONS.getValue(only))
        } else {
            full = true
            database.resetTables()
            // ACTIONS is a linked map, so a full import runs live, then movie, then series, each
            // with categories before streams: six steps in all.
            ACTIONS.values.forEach { steps.addAll(it) }
        }
        next()
    }

    private fun next() {
        // An empty queue ends the import; otherwise the oldest step is handled next.
        val action = steps.firstOrNull() ?: return finishImport()
        findViewById<TextView>(R.id.tv_import_status).text = getString(LABELS.getValue(action))
        val url = AppPreferences2.instance.url
        when {
            // Dispatch on the action name: category actions, the series list, and the live or vod
            // stream lists each use a different LoginManager call.
            action.endsWith("categories") -> LoginManager.fetchCategories(url, this, action)
            action == "get_series" -> LoginManager.fetchSeries(url, this, action)
            else -> LoginManager.fetchStreams(url, this, action)
        }
    }

    override fun onCategoriesLoaded(categories: ArrayList<CategoryModel>?, type: String) = saveAndContinue {
        // The content type comes from the action name passed back, so for example
        // "get_vod_categories" maps to "movie".
        StreamDbHelper(this).insertCategories(categories, contentType(type), false)
    }

    override fun onStreamsLoaded(streams: ArrayList<StreamDataModel>?, categoryId: String) = saveAndContinue {
        val type = contentType(categoryId)
        StreamDbHelper(this).insertStreams(streams, type, false)
        if (type == "series") {
            // the series that have backdrops feed the home screen's carousel
            val backdrops = streams.orEmpty().filterTo(ArrayList()) { !it.tempCategory.isNullOrEmpty() }
            // Marked as series so that the home carousel opens them in the series detail screen
            // rather than the movie detail screen.
            backdrops.forEach { it.streamType = "series" }
            StreamDbHelper(this).insertStreams(backdrops, "backdrop", false)
        }
    }

    override fun onError(message: String) {
        // steps[0] is still the failed action here; it is removed only after the message has been
        // built from it.
        Toast.makeText(this, getString(R.string.import_failed, getString(LABELS.getValue(steps[0]))), Toast.LENGTH_SHORT).show()
        steps.removeAt(0)
        next()
    }

    private fun saveAndContinue(save: () -> Unit) {
        // Saving runs off the UI thread, while removing the step and calling next are posted back
        // to the UI thread. The queue is therefore never changed from two threads, and the next
        // request starts only after the save has finished.
        Thread {
            save()
            runOnUiThread {
                steps.removeAt(0)
                next()
            }
        }.start()
    }

    private fun finishImport() {
        AppPreferences.instance.updateDataLoadedDate()
        AppUtils.clearSelections()
        // Only a full import goes on to the guide import. The flags clear the back stack so that
        // Back does not return to this screen.
        startActivity(Intent(this, if (full) ImportEPGActivity::class.java else DashboardActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    /**
     * The checks run in order: "live" first, then "vod" maps to movie, and anything else,
     * "get_series_categories" and "get_series" included, counts as series.
     */
    private fun contentType(action: String) = when {
        "live" in action -> "live"
        "vod" in action -> "movie"
        else -> "series"
    }

    companion object {
        private val ACTIONS = linkedMapOf(
            "live" to listOf("get_live_categories", "get_live_streams"),
            "movie" to listOf("get_vod_categories", "get_vod_streams"),
            "series" to listOf("get_series_categories", "get_series")
        )
        private val LABELS = mapOf(
            "get_live_categories" to R.string.import_live_categories, "get_live_streams" to R.string.import_live_streams,
            "get_vod_categories" to R.string.import_movie_categories, "get_vod_streams" to R.string.import_movie_streams,
            "get_series_categories" to R.string.import_series_categories, "get_series" to R.string.import_series_streams
        )
    }
}
