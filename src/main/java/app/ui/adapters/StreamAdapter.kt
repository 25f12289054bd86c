/*
 * Shows a list of streams in a RecyclerView, each row with a title, an initial letter, an artwork
 * image and a favourite heart, and lets the list be narrowed by a name search. The list shown is
 * `streams`, while `allStreams` keeps the list given at construction so every search starts from
 * the full set. A tap passes a parental PIN check if needed and then opens or plays the item. A
 * long press passes the same check and then opens an options menu whose results reach the host
 * through `StreamActionListener` or remove the row.
 */
package app.ui.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.activities.CatchUpActivity
import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.StreamMenuUtils
import com.zenvizo.xtreamproiptv.utils.StreamUtils
import com.zenvizo.xtreamproiptv.utils.showParentalPasswordDialog
import app.database.AppPreferences
import app.database.ParentalControlDb
import app.database.StreamDbHelper
import app.listener.LoadCallback
import app.listener.PlaybackControlCallback

import java.util.Locale

/**
 * `streams` may be null, and then the adapter shows no rows. `streamType` selects the row layout,
 * the favourite-icon rule and how a tap is routed.
 */
class StreamAdapter(
    var streams: ArrayList<StreamDataModel>?,
    private val context: Context,
    private val streamType: String,
    val categoryId: String?,
    val callback: StreamActionListener,
) : RecyclerView.Adapter<StreamAdapter.StreamViewHolder>(), Filterable {

    /**
     * Used in onBindViewHolder to ask whether a row's stream is stored under "favourite".
     */
    private val favouriteHelper = StreamDbHelper(context)
    /**
     * Assignment copies no elements, so at first this is the same list object as `streams`, and
     * changes made through either name show in both until a filter puts a new list in `streams`.
     */
    private val allStreams: ArrayList<StreamDataModel>? = streams // Keep a reference to the original data set

    // Filters on a background thread and publishes the result on the UI thread
    fun filterStreams(text: String?, tvNoData: LinearLayout?) {
        try {


            // Each call takes a new number. A result is published only if no later call has
            // started by the time it reaches the UI thread. For example, typing "a" and then "ab"
            // gives generations 1 and 2, so if the "a" thread finishes last it sees 1 != 2 and is
            // dropped.
            val generation = ++filterGeneration
            val thread = Thread {
                val result = ArrayList<StreamDataModel>()

                // With text, each name is lowercased in Locale.ROOT and kept if it contains the
                // lowercased query. Items whose name is null or empty never match.
                if (!TextUtils.isEmpty(text)) {
                    allStreams?.let {

                        for (item in it) {
                            val originalName = item.name?.lowercase(Locale.ROOT)
                            if (!originalName.isNullOrEmpty()) {
                                val name = originalName
                                val filterQuery = text?.lowercase(Locale.ROOT) ?: ""
                                val matches = name.contains(filterQuery)
                                if (matches) {
                                    result.add(item)
                                }
                            }

                        }
                    }

                } else {
                    // Without text the thread still copies the full set, but the UI step below
                    // shows `allStreams` itself and ignores this copy.
                    if (!allStreams.isNullOrEmpty()) {


                        result.addAll(allStreams)
                    }
                }



                (context as Activity?)?.runOnUiThread {
                    // Compared on the UI thread, so only the newest search can replace the list
                    // and toggle the empty view.
                    if (generation != filterGeneration) return@runOnUiThread
                    streams = if (TextUtils.isEmpty(text)) {
                        allStreams
                    } else {
                        result
                    }


                    // An empty result, or a null or empty full set, shows `tvNoData`.
                    if (streams.isNullOrEmpty()) {
                        tvNoData?.visibility = View.VISIBLE
                    } else {
                        tvNoData?.visibility = View.GONE
                    }
                    notifyDataSetChanged()


                }
            }
            // Starting the thread returns at once. The catch below only handles exceptions thrown
            // while creating or starting it, not ones thrown inside the thread.
            thread.start()
        } catch (ex: Exception) {
            ex.printStackTrace()
            if (allStreams.isNullOrEmpty().not()) {
                streams = allStreams
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Only filterStreams increments this field and checks it.
     */
    private var filterGeneration = 0

    /**
     * Binds one row and sets its click handlers. A recycled holder keeps any visibility this
     * method does not set again.
     */
    override fun onBindViewHolder(holder: StreamViewHolder, position: Int) {
        val module = streams?.get(position)
        var title = module?.name ?: ""
        // The first letter of the cleaned title becomes the logo text. For an empty title the
        // letter from the holder's last use stays.
        title = AppUtils.stripNonAlphanumeric(title)
        holder.titleView.text = title

        if (!title.isNullOrEmpty()) {
            holder.logoTextView.text = "${title.first()}"
        }


        holder.setIsRecyclable(true)
        var imageUrl = ""

        // Artwork is the first non-empty one of streamIcon, cover, tempCategory and movieImage.
        // For example, with streamIcon empty and cover set, the cover is used even if movieImage
        // is also set.
        if (!module?.streamIcon.isNullOrEmpty()) {
            imageUrl = module?.streamIcon ?: ""
        } else if (!module?.cover.isNullOrEmpty()) {
            imageUrl = module?.cover ?: ""
        } else if (!module?.tempCategory.isNullOrEmpty()) {
            imageUrl = module?.tempCategory ?: ""
        } else if (!module?.movieImage.isNullOrEmpty()) {
            imageUrl = module?.movieImage ?: ""
        }
        if (!imageUrl.isNullOrEmpty()) {
            try {
                // The three calls below set the same request builder before into() starts the load
                // into the row's image view.
                val requestBuilder = Glide.with(context).load(imageUrl).asBitmap()
                requestBuilder.thumbnail(0.1f)
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESULT)
                requestBuilder.into(holder.imageView)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // The logo letter's visibility is changed only for live items: it is hidden when
            // artwork exists and shown when there is none.
            if (module?.streamType == "live") {
                holder.logoTextView.visibility = View.GONE
            }
        } else {
            if (module?.streamType == "live") {
                holder.logoTextView.visibility = View.VISIBLE
            }
        }

        holder.outerLayout.setOnClickListener {

            if (module != null) {


                // A tap is guarded only when the item's category is listed in parental control and
                // a PIN is stored. If either is missing, the stream opens at once.
                val isCategoryDisabledByParental = ParentalControlDb(context).categoryExists(
                    module.streamType,
                    module.categoryId,
                    false,
                )
                val generatedPinDb = ParentalControlDb(context).getPassword("")

                if (isCategoryDisabledByParental && !generatedPinDb.isNullOrEmpty()) {
                    // The stream opens from onStart, which this code treats as the point where the
                    // PIN was accepted.
                    showParentalPasswordDialog(context, generatedPinDb, object : LoadCallback {
                        override fun onStart() {

                            openStream(it, module)
                        }

                        override fun onFinish() {

                        }
                    })
                } else {
                    openStream(it, module)
                }
            }
        }
        // Outside the favourites list the heart is hidden when hasStream returns false and shown
        // otherwise. Inside the favourites list it is always shown.
        if (streamType != "favourite") {
            val isFav = !favouriteHelper.hasStream(module, "favourite")
            if (isFav) {
                holder.favouriteIcon.visibility = View.GONE
            } else {
                holder.favouriteIcon.visibility = View.VISIBLE
            }
        } else {
            holder.favouriteIcon.visibility = View.VISIBLE
        }


        // The long press uses the same parental check as the tap, then opens the options menu
        // instead of the stream.
        holder.outerLayout.setOnLongClickListener {

            if (module != null) {

                val isCategoryDisabledByParental = ParentalControlDb(context).categoryExists(
                    module.streamType,
                    module.categoryId,
                    false,
                )
                val generatedPinDb = ParentalControlDb(context).getPassword("")

                if (isCategoryDisabledByParental && !generatedPinDb.isNullOrEmpty()) {
                    showParentalPasswordDialog(context, generatedPinDb, object : LoadCallback {
                        override fun onStart() {

                            handleStreamAction(holder, module)
                        }

                        override fun onFinish() {

                        }
                    })
                } else {
                    handleStreamAction(holder, module)
                }
            }

            // Returning true consumes the long press, so the click listener does not also fire.
            return@setOnLongClickListener true
        }


    }

    /**
     * Routing order: a MovieDetailActivity host only receives the model, a "tv_archive" adapter
     * always goes to catch-up, and any other case is chosen by the item's own streamType. A
     * streamType that is not one of the three cases does nothing.
     */
    private fun openStream(
        view: View,
        module: StreamDataModel?,
    ) {
        if (context is MovieDetailActivity) {
            context.setModel(module)
        } else {
            if (streamType == "tv_archive") {
                val intent = Intent(context, CatchUpActivity::class.java)
                intent.putExtra("stream_id", module?.streamId)
                context.startActivity(intent)
                return
            }
            when (module?.streamType) {
                "live" -> {
                    module?.let {
                        // Playback needs both the integrity check and the active flag to pass.
                        // Otherwise the tap is ignored without any message.
                        if (AppUtils.checkAppIntegrity().not() || AppPreferences.instance.isActive.not()) return
                        StreamUtils.castOrPlay(context, view, it, categoryId, streamType)
                    }
                    return
                }

                "movie" -> {
                    // Movies from a "xtream code m3u" login play directly. Other logins open the
                    // detail screen with "type" and "model" extras.
                    if (AppPreferences.instance.loginType == "xtream code m3u") {


                        module?.let {
                            if (AppUtils.checkAppIntegrity().not() || AppPreferences.instance.isActive.not()) return

                            StreamUtils.castOrPlay(
                                context,
                                view,
                                it,
                                categoryId,
                                streamType,
                            )
                        }
                    } else {
                        // `context.apply` makes startActivity run on the adapter's context.
                        context.apply {
                            val intent = Intent(context, MovieDetailActivity::class.java)
                            intent.putExtra("type", streamType)
                            intent.putExtra("model", module)
                            startActivity(intent)
                        }
                    }
                }

                "series" -> {
                    if (AppPreferences.instance.loginType == "xtream code m3u") {

                        module?.let {
                            if (AppUtils.checkAppIntegrity().not() || AppPreferences.instance.isActive.not()) return

                            StreamUtils.castOrPlay(
                                context,
                                view,
                                it,
                                categoryId,
                                streamType,
                            )
                        }
                    } else {
                        context.apply {
                            val intent = Intent(context, SeriesDetailActivity::class.java)
                            intent.putExtra("type", streamType)
                            intent.putExtra("model", module)
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    private fun handleStreamAction(holder: StreamViewHolder, module: StreamDataModel) {
        var type = streamType

        // The special category ids change the menu type: "-3" gives "favourite" and "-4" gives
        // "recent_watch_movie". Any other id keeps `streamType`.
        when (categoryId) {
            "-3" -> {
                type = "favourite"
            }

            "-4" -> {
                type = "recent_watch_movie"
            }
        }

        StreamMenuUtils.showStreamOptionsMenu(context, holder.outerLayout, module,
            type, object :
                PlaybackControlCallback {
                // The menu's callback methods are mapped onto list actions here, not onto
                // playback. onNext reports the item as removed to the host.
                override fun onNext() {

                    callback.onItemRemoved(module)
                }

                override fun onPrevious() {

                    callback.onRefresh()

                    // In the "-4" list the row is also taken out locally after the host refreshes.
                    if (categoryId == "-4") {
                        removeStream(holder, module)
                    }
                }

                // The flag sets the heart's visibility directly. The host gets
                // onLoadingChanged(0), and in the "-3" list the row is removed.
                override fun onPlayStateChanged(isUnderProcess: Boolean) {

                    if (isUnderProcess) {
                        holder.favouriteIcon.visibility = View.VISIBLE
                    } else {
                        holder.favouriteIcon.visibility = View.GONE
                    }
                    callback.onLoadingChanged(0)

                    if (categoryId == "-3") {
                        removeStream(holder, module)
                    }

                }

                // onStop sends 1 where onPlayStateChanged sends 0.
                override fun onStop() {

                    callback.onLoadingChanged(1)
                }
            },
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StreamViewHolder {


        // viewType 1 comes only from getItemViewType for the "live" adapter type and selects the
        // live layout.
        val layoutId = when (viewType) {
            1 -> {
                R.layout.stream_adapter_layout_live
            }

            else -> {
                R.layout.stream_adapter_layout
            }
        }
        val viewItem = LayoutInflater.from(context).inflate(layoutId, parent, false)

        return StreamViewHolder(viewItem)
    }


    /**
     * Removes the item by equality from `streams`, which is also `allStreams` when no filter has
     * put a new list in place. It then rebinds all rows and clears the cached category for the
     * item's type.
     */
    fun removeStream(holder: StreamViewHolder?, module: StreamDataModel?) {
        try {


            streams?.remove(module)

            notifyDataSetChanged()
            // When the last row goes, the given holder's row is also hidden.
            if (streams.isNullOrEmpty()) {
                holder?.outerLayout?.visibility = View.GONE
            }

            AppUtils.clearCategoryByType(module?.streamType)


        } catch (ex: Exception) {
            ex.printStackTrace()
        }


    }


    /**
     * A null `streams` counts as zero rows.
     */
    override fun getItemCount(): Int {
        return streams?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return when (streamType) {
            "live" -> {
                1
            }

            else -> {
                0
            }
        }
    }

    /**
     * A second search path built on Android's Filter: performFiltering runs on a worker thread and
     * publishResults runs on the UI thread.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                val resultList: ArrayList<StreamDataModel>?
                if (charString.isEmpty()) {
                    resultList = allStreams
                } else {
                    val filteredList = ArrayList<StreamDataModel>()
                    if (!allStreams.isNullOrEmpty()) {


                        for (x in allStreams) {
                            val name = (x.name ?: "").lowercase(Locale.getDefault())
                            val filterQuery = charString.lowercase(Locale.getDefault())
                            // A name matches if its default-locale lowercase form contains the
                            // lowercased query, or if the raw name contains the query exactly as
                            // typed.
                            val matches = name.contains(filterQuery) ||
                                    (x.name ?: "").contains(charSequence)
                            if (matches) {
                                filteredList.add(x)
                            }
                        }
                    }
                    resultList = filteredList
                }

                val filterResults = FilterResults()
                // For an empty query this returns `allStreams` itself, which may be null.
                filterResults.values = resultList
                return filterResults
            }


            override fun publishResults(
                charSequence: CharSequence?,
                results: FilterResults,
            ) {

                try {
                    // A null value fails this cast, and the catch then leaves the current list in
                    // place.
                    streams = results.values as ArrayList<StreamDataModel>
                    notifyDataSetChanged()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

    }


    /**
     * Looks up the row views once per inflated layout, so both layouts must contain these ids.
     */
    inner class StreamViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val logoTextView: TextView = view.findViewById(R.id.tvLogo)
        val imageView: ImageView = view.findViewById(R.id.iv_image)
        val favouriteIcon: ImageView = view.findViewById(R.id.iv_heart)
        val outerLayout: LinearLayout = view.findViewById(R.id.ll_outer)

        init {
            val epgText: TextView = view.findViewById(R.id.tvCurrentProgram)
        }
    }

    /**
     * Lets the host respond to options-menu results: onItemRemoved after onNext, onRefresh after
     * onPrevious, and onLoadingChanged with 0 or 1.
     */
    interface StreamActionListener {
        fun onItemRemoved(module: StreamDataModel)

        fun onRefresh()

        fun onLoadingChanged(visible: Int)
    }
}
