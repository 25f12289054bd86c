/*
 * Lists recently watched series episodes in a RecyclerView, showing title, duration, release date
 * and a poster, and hiding each text field when it is empty. A tap on any of three areas of a row
 * fetches the series info through LoginManager behind a loading indicator, then plays the episode
 * with the fetched list, or with this adapter's own list if the fetch fails. A long press opens
 * the episode menu for the recent-watch list, and an index change there asks the HomeFragment to
 * reload recent series. Every action first requires AppUtils.checkAppIntegrity and an active
 * AppPreferences state.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.category.HomeFragment
import app.database.AppPreferences
import app.database.AppPreferences2
import app.files.listener.FileIndexCallback
import app.listener.EpisodeListCallback
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.LoadingHelper
import com.zenvizo.xtreamproiptv.utils.LoginManager
import com.zenvizo.xtreamproiptv.utils.StreamMenuUtils
import com.zenvizo.xtreamproiptv.utils.StreamUtils
import java.util.Random

class EpisodeAdapter2(
    var episodes: ArrayList<EpisodeSeasonModel>,
    private val context: Context,
    private val listener: HomeFragment?
) : RecyclerView.Adapter<EpisodeAdapter2.EpisodeViewHolder>() {

    inner class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val durationView: TextView = itemView.findViewById(R.id.tv_episode_duration)
        val releaseDateView: TextView = itemView.findViewById(R.id.tv_episode_release_date)
        val plotView: TextView = itemView.findViewById(R.id.tv_plot)
        val plotLayout: LinearLayout = itemView.findViewById(R.id.ll_plot)
        val posterView: ImageView = itemView.findViewById(R.id.img)
        val outerLayout: RelativeLayout = itemView.findViewById(R.id.rl_outer)
        val oneOuterLayout: LinearLayout = itemView.findViewById(R.id.ll_one_outer)
        val playLayout: RelativeLayout = itemView.findViewById(R.id.rl_play)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.recent_watch_episode_adapter, parent, false)
        return EpisodeViewHolder(view)
    }

    override fun getItemCount(): Int = episodes.size

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        val episode = episodes[position]

        // Each optional field is shown only when it is non-null and non-empty, and set to GONE
        // otherwise, so recycled rows never show stale text.
        episode.title?.takeIf { it.isNotEmpty() }?.let {
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = it
        } ?: run {
            holder.titleView.visibility = View.GONE
        }

        episode.duration?.takeIf { it.isNotEmpty() }?.let {
            holder.durationView.visibility = View.VISIBLE
            // Tablets show the duration without a label; other devices prefix it with the
            // localized duration label.
            val displayText = if (AppUtils.isTablet(context)) it else "${context.getString(R.string.duration)} $it"
            holder.durationView.text = displayText
        } ?: run {
            holder.durationView.visibility = View.GONE
        }

        episode.releaseDate?.takeIf { it.isNotEmpty() }?.let {
            holder.releaseDateView.visibility = View.VISIBLE
            holder.releaseDateView.text = "${context.getString(R.string.release_date)} $it"
        } ?: run {
            holder.releaseDateView.visibility = View.GONE
        }

        // Without an episode image, a random one of the comma-separated backdrops is used
        val imageUrl = episode.movieImage.takeIf { !it.isNullOrEmpty() } ?: episode.backdropPath?.let {
            // With backdropPath "a,b,c", one of the three URLs is chosen on each bind, so the
            // poster can change when the row is rebound; split always returns at least one
            // element, so an empty backdropPath yields an empty URL.
            val urls = it.split(",")
            if (urls.isNotEmpty()) urls[Random().nextInt(urls.size)] else ""
        } ?: ""

        if (imageUrl.isNotEmpty()) {
            // Loads the poster as a bitmap, showing a tenth-size thumbnail first and caching the
            // transformed result on disk.
            val glide = com.bumptech.glide.Glide.with(context).load(imageUrl).asBitmap()
            glide.thumbnail(0.1f)
            glide.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
            glide.into(holder.posterView)
        } else {
            // Clears any pending Glide request for this view before setting the placeholder, so a
            // late load for an earlier episode cannot overwrite it.
            com.bumptech.glide.Glide.clear(holder.posterView)
            holder.posterView.setImageResource(R.drawable.movie_placeholder)
        }

        // All three row areas trigger the same fetch-then-play path.
        holder.outerLayout.setOnClickListener { fetchEpisodesIfAllowed(episode) }
        holder.oneOuterLayout.setOnClickListener { fetchEpisodesIfAllowed(episode) }
        holder.playLayout.setOnClickListener { fetchEpisodesIfAllowed(episode) }

        holder.playLayout.setOnLongClickListener {
            addToRecentWatch(holder, episode)
            true
        }
        holder.oneOuterLayout.setOnLongClickListener {
            addToRecentWatch(holder, episode)
            true
        }
        holder.outerLayout.setOnLongClickListener {
            addToRecentWatch(holder, episode)
            true
        }
    }

    private fun fetchEpisodesIfAllowed(episode: EpisodeSeasonModel?) {
        // Returns silently when either check fails, so the tap has no visible effect.
        if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive) {
            fetchEpisodes(episode)
        }
    }

    private fun playEpisodeIfAllowed(episode: EpisodeSeasonModel?, episodes: ArrayList<EpisodeSeasonModel>?) {
        // Also needs a non-null episode before handing it and the list to StreamUtils.playEpisode.
        if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive && episode != null) {
            StreamUtils.playEpisode(context, episode, episodes)
        }
    }

    private fun fetchEpisodes(episode: EpisodeSeasonModel?) {
        // Uses the episode's added field as the series id, or an empty id when the episode is
        // null. Both result paths hide the loading indicator before trying to play; on error, the
        // adapter's own episodes list replaces the fetched one.
        LoadingHelper.show(context)
        val seriesId = episode?.added ?: ""
        LoginManager.fetchSeriesInfo(seriesId, AppPreferences2.instance.url, episode?.backdropPath, object : EpisodeListCallback {
            override fun onEpisodesLoaded(episodeList: ArrayList<EpisodeSeasonModel>?) {
                LoadingHelper.hide()
                playEpisodeIfAllowed(episode, episodeList)
            }

            override fun onEpisodeError(error: String?) {
                LoadingHelper.hide()
                playEpisodeIfAllowed(episode, this@EpisodeAdapter2.episodes)
            }
        })
    }

    private fun addToRecentWatch(holder: EpisodeViewHolder, episode: EpisodeSeasonModel?) {
        if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive) {
            // Anchors the episode menu at oneOuterLayout, passing the episode image and the
            // recent_watch_series list name; an index change reloads recent series through the
            // fragment when one was given.
            StreamMenuUtils.showEpisodePlayMenu(
                context,
                holder.oneOuterLayout,
                episode,
                episode?.movieImage,
                "recent_watch_series",
                object : FileIndexCallback {
                    override fun onIndexChanged(position: Int) {
                        listener?.reloadRecentSeries()
                    }
                }
            )
        }
    }
}
