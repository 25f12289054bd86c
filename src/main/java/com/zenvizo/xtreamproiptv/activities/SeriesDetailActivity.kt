/*
 * onCreate first shows what the passed StreamDataModel already holds, then requests the episodes.
 * The callback stores them, builds the season labels and selects the first season. selectSeason
 * filters by comparing each episode's formatted season_number label with the chosen label, so both
 * sides have to format the same way. The season text opens showSeriesOptionsDialog with the labels
 * and the current choice.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.AppPreferences2
import app.listener.EpisodeListCallback
import app.ui.adapters.EpisodeAdapter
import com.bumptech.glide.Glide
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.LoadingHelper
import com.zenvizo.xtreamproiptv.utils.LoginManager
import com.zenvizo.xtreamproiptv.utils.ThemeHelper
import com.zenvizo.xtreamproiptv.utils.showSeriesOptionsDialog

/** A series ("model"): its info from get_series_info, a season picker and the chosen season's episodes. */
class SeriesDetailActivity : AppCompatActivity() {

    private var episodes: List<EpisodeSeasonModel> = emptyList()
    private var seasons = ArrayList<String>()
    private var selectedSeason: String? = null
    private var posters: ArrayList<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_series_detail)
        // Without a model the activity finishes at once.
        val model = intent.getParcelableExtra<StreamDataModel>("model") ?: return finish()
        // Blank entries of the comma-separated tempCategory are dropped, and a list left empty
        // becomes null before it goes to EpisodeAdapter and to fetchSeriesInfo's sibling use here.
        posters = model.tempCategory?.split(",")?.filterTo(ArrayList()) { it.isNotBlank() }?.takeIf { it.isNotEmpty() }
        findViewById<TextView>(R.id.tv_series_name).text = model.name
        findViewById<TextView>(R.id.tv_series_plot).text = model.plot
        // cover is preferred over streamIcon; with neither, the image view keeps its layout
        // default.
        val cover = listOf(model.cover, model.streamIcon).firstOrNull { !it.isNullOrBlank() }
        if (cover != null) Glide.with(this).load(cover).into(findViewById<ImageView>(R.id.iv_series_cover))
        findViewById<TextView>(R.id.tv_series_season).setOnClickListener { showSeriesOptionsDialog(seasons, selectedSeason) }
        findViewById<RecyclerView>(R.id.rv_episodes).layoutManager = LinearLayoutManager(this)
        LoadingHelper.show(this)
        // A missing seriesId is sent as an empty string, while the raw tempCategory is passed
        // along unchanged.
        LoginManager.fetchSeriesInfo(model.seriesId ?: "", AppPreferences2.instance.url, model.tempCategory, object : EpisodeListCallback {
            override fun onEpisodesLoaded(episodes: ArrayList<EpisodeSeasonModel>?) {
                LoadingHelper.hide()
                this@SeriesDetailActivity.episodes = episodes.orEmpty()
                // Distinct season values are sorted before formatting, so the labels follow the
                // sort order of those values. Episodes without a season add no label.
                seasons = episodes.orEmpty().mapNotNull { it.season }.distinct().sorted()
                    .mapTo(ArrayList()) { getString(R.string.season_number, it) }
                // With no episodes there is no season, so nothing is selected and the list stays
                // empty.
                seasons.firstOrNull()?.let { selectSeason(it, true) }
            }

            override fun onEpisodeError(error: String?) {
                LoadingHelper.hide()
                Toast.makeText(this@SeriesDetailActivity, error ?: getString(R.string.no_data_found), Toast.LENGTH_LONG).show()
            }
        })
    }

    /** Shows the episodes of [season]; a season picked by the user (not [initial]) moves the focus to them. */
    fun selectSeason(season: String?, initial: Boolean) {
        selectedSeason = season
        findViewById<TextView>(R.id.tv_series_season).text = season
        // An episode without a season is formatted as season 0, so it shows only if a season 0
        // label is chosen.
        val list = episodes.filterTo(ArrayList()) { getString(R.string.season_number, it.season ?: 0) == season }
        findViewById<RecyclerView>(R.id.rv_episodes).apply {
            adapter = EpisodeAdapter(list, this@SeriesDetailActivity, posters)
            if (!initial) requestFocus()
        }
    }
}
