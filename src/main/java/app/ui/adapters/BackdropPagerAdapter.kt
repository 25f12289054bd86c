/*
 * A ViewPager adapter that builds each page when asked in instantiateItem and removes it in
 * destroyItem. The page view itself is the key object the pager hands back, so isViewFromObject
 * compares identity. Each page loads its first usable image with Glide, opens on a tap and shows a
 * menu on a long press. The menu's PlaybackControlCallback events are mapped onto the listener and
 * callback passed in.
 */
package app.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.database.AppPreferences
import app.listener.PlaybackControlCallback
import app.listener.StringCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.StreamMenuUtils
import com.zenvizo.xtreamproiptv.utils.StreamUtils

/**
 * Home screen carousel: one page per stream with its backdrop and name. A tap opens the stream as
 * StreamAdapter does; a long press shows the stream menu, whose results go to [listener] and
 * (favourite changed) to [callback] with the stream type.
 */
class BackdropPagerAdapter(
    private val context: Context,
    private val streams: ArrayList<StreamDataModel>,
    private val listener: StreamAdapter.StreamActionListener,
    private val callback: StringCallback
) : PagerAdapter() {

    override fun getCount() = streams.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val model = streams[position]
        val page = LayoutInflater.from(context).inflate(R.layout.item_backdrop_page, container, false)
        page.findViewById<TextView>(R.id.tv_backdrop_title).text = model.name
        // Images are tried in order: each comma-separated tempCategory entry, then coverBig, cover
        // and streamIcon. For example, tempCategory ", y.jpg" yields " y.jpg", which is trimmed to
        // "y.jpg" before loading. With no candidate, the image view stays as inflated.
        val image = (model.tempCategory?.split(",").orEmpty() + listOf(model.coverBig, model.cover, model.streamIcon))
            .firstOrNull { !it.isNullOrBlank() }
        if (image != null) {
            Glide.with(context).load(image.trim()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(page.findViewById<ImageView>(R.id.iv_backdrop))
        }
        page.setOnClickListener { open(it, model) }
        page.setOnLongClickListener { showMenu(it, model); true }
        // The page has to be added to the container before it is returned; the pager later passes
        // it back to destroyItem and isViewFromObject.
        container.addView(page)
        return page
    }

    private fun open(view: View, model: StreamDataModel) {
        // A missing streamType is treated as a movie, here and in showMenu.
        val type = model.streamType ?: "movie"
        // With this login type a tap casts or plays at once, but only when both the integrity
        // check and the active flag pass. Otherwise nothing happens, and with this login type the
        // detail screens are never opened.
        if (AppPreferences.instance.loginType == "xtream code m3u") {
            if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive) {
                StreamUtils.castOrPlay(context, view, model, model.categoryId, type)
            }
            return
        }
        // Any type other than "series", "live" included, opens the movie detail screen; the stream
        // travels as the "model" extra.
        val screen = if (type == "series") SeriesDetailActivity::class.java else MovieDetailActivity::class.java
        context.startActivity(Intent(context, screen).putExtra("type", type).putExtra("model", model))
    }

    private fun showMenu(view: View, model: StreamDataModel) {
        val type = model.streamType ?: "movie"
        // Menu results map onto the callback as follows: onNext removes the item, onPrevious
        // refreshes, onPlayStateChanged calls onSearch with the type (its boolean is ignored), and
        // onStop reports loading state 1.
        StreamMenuUtils.showStreamOptionsMenu(context, view, model, type, object : PlaybackControlCallback {
            override fun onNext() = listener.onItemRemoved(model)
            override fun onPrevious() = listener.onRefresh()
            override fun onPlayStateChanged(isPlaying: Boolean) = callback.onSearch(type)
            override fun onStop() = listener.onLoadingChanged(1)
        })
    }
}
