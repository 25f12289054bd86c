/*
 * Shows live channels in a RecyclerView, with the selected channel highlighted, a heart on
 * favourites and a text filter over channel names. The adapter keeps two lists: fullList is the
 * unfiltered source and list is what is shown; filtering replaces list and leaves fullList alone.
 * A tap goes to the StreamSelectCallback and, when selection is enabled, moves the highlight and
 * redraws. A long press may first ask for the parental password, then opens the stream options
 * menu, whose callbacks can remove an entry, forward a click or toggle the heart.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.database.ParentalControlDb
import app.database.StreamDbHelper
import app.listener.LoadCallback
import app.listener.PlaybackControlCallback
import app.listener.StreamSelectCallback
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.StreamMenuUtils
import com.zenvizo.xtreamproiptv.utils.showParentalPasswordDialog
import java.util.Locale

class ChannelAdapter(
    private val context: Context,
    private var list: ArrayList<StreamDataModel>,
    selectedStream: StreamDataModel?,
    val category: CategoryModel?,
    var isSelectionEnabled: Boolean,
    var callback: StreamSelectCallback
) : RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>(), Filterable {

    /**
     * Starts as the same ArrayList object as list, so until a filter result replaces list,
     * removing an item from list also removes it from fullList.
     */
    private var fullList: ArrayList<StreamDataModel> = list
    /**
     * Channel number of the highlighted row; it is 0 when no stream is given or the stream has no
     * number, and items without a number also compare as 0.
     */
    var selectedId: Int = selectedStream?.num ?: 0
    /**
     * Set whenever the highlight moves, so the next bind of the selected row requests focus once
     * and then clears the flag.
     */
    var focusPending = true
    /**
     * Opened once per adapter and queried on every bind to decide whether the heart icon is shown.
     */
    private val favouriteDb = StreamDbHelper(context)

    inner class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val numberView: TextView = itemView.findViewById(R.id.tvChannelNumber)
        val nameView: TextView = itemView.findViewById(R.id.tvChannelName)
        val playIcon: ImageView = itemView.findViewById(R.id.ivPlay)
        val heartIcon: ImageView = itemView.findViewById(R.id.iv_heart)
        val logoView: ImageView = itemView.findViewById(R.id.ivChannelLogo)
        val outerLayout: LinearLayout = itemView.findViewById(R.id.ll_outer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.channel_list_adapter, parent, false)
        return ChannelViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Keeps an item when its lowercased name (default locale) contains the lowercased
             * query, or when the raw name contains the constraint as typed; for example, "news"
             * keeps "BBC News". An empty query returns fullList itself, not a copy.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val query = constraint.toString()
                val result = if (query.isEmpty()) {
                    fullList
                } else {
                    val filtered = ArrayList<StreamDataModel>()
                    fullList.forEach { item ->
                        val name = item.name ?: ""
                        if (name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault())) || item.name?.contains(constraint) == true) {
                            filtered.add(item)
                        }
                    }
                    filtered
                }
                return FilterResults().apply { values = result }
            }

            /**
             * Swaps the shown list for the filter result and redraws every row; if the cast fails,
             * the exception is printed and the old list stays.
             */
            override fun publishResults(prefix: CharSequence?, results: FilterResults) {
                try {
                    list = results.values as ArrayList<StreamDataModel>
                    notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val item = list[position]

        holder.numberView.text = item.num?.toString() ?: ""
        holder.setIsRecyclable(true)

        holder.outerLayout.setOnClickListener {
            // The callback gets the shown list, which may be filtered, and whether this item was
            // already the selected one; that flag is computed before selectedId changes.
            callback.onStreamOpen(item, category, list, selectedId == (item.num ?: 0))
            if (isSelectionEnabled) {
                selectedId = item.num ?: 0
                focusPending = true
                notifyDataSetChanged()
            }
        }

        holder.nameView.text = AppUtils.stripNonAlphanumeric(item.name ?: "")

        // Rows are recycled, so both branches set the icon visibility, text size and colour;
        // leaving any of them out would carry a previous row's style over.
        if (isSelectionEnabled && item.num == selectedId) {
            holder.playIcon.visibility = View.VISIBLE
            if (focusPending) {
                holder.outerLayout.requestFocus()
                focusPending = false
            }
            holder.nameView.textSize = 18f
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            holder.playIcon.visibility = View.GONE
            holder.nameView.textSize = 16f
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        }

        // Glide loads the logo with the app logo as placeholder and error image; without a URL the
        // app logo is set directly so a recycled view never keeps another channel's logo.
        val logoUrl = item.streamIcon
        if (!logoUrl.isNullOrEmpty()) {
            val glide = com.bumptech.glide.Glide.with(context).load(logoUrl)
            glide.placeholder(R.drawable.ic_app_logo)
            glide.error(R.drawable.ic_app_logo)
            glide.into(holder.logoView)
        } else {
            holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_app_logo))
        }

        // A new listener is attached on each bind, capturing this item, holder and position.
        holder.outerLayout.setOnLongClickListener(ChannelLongClickListener(item, holder, position))

        if (favouriteDb.hasStream(item, "favourite"))
            holder.heartIcon.visibility = View.VISIBLE
        else
            holder.heartIcon.visibility = View.GONE
    }

    private inner class ChannelLongClickListener(
        private val model: StreamDataModel,
        private val holder: ChannelViewHolder,
        private val position: Int
    ) : View.OnLongClickListener {

        /**
         * Returns true on every path, so the long press is always consumed. If the item's category
         * and stream type are in the parental-control table and a password is stored, the menu
         * opens only from the dialog's onStart; otherwise it opens at once.
         */
        override fun onLongClick(v: View): Boolean {
            if (model != null) {
                val pcDb = ParentalControlDb(context)
                val categoryId = model.categoryId
                val streamType = model.streamType

                // Locked categories ask for the parental password before showing the menu
                if (pcDb.categoryExists(categoryId, streamType, false)) {
                    val password = ParentalControlDb(context).getPassword("")
                    if (!password.isNullOrEmpty()) {
                        showParentalPasswordDialog(context, password, object : LoadCallback {
                            override fun onStart() {
                                showItemMenu(holder, model, position)
                            }

                            override fun onFinish() {}
                        })
                        return true
                    }
                }
                showItemMenu(holder, model, position)
            }
            return true
        }
    }

    /**
     * Picks the list name passed to the menu from the adapter's category; a null category or any
     * id other than the two listed gives "live".
     */
    private fun showItemMenu(holder: ChannelViewHolder, stream: StreamDataModel, position: Int) {
        // "-3" is the favourites category, "-4" the recently watched movies
        val streamType = when (category?.categoryId) {
            "-3" -> "favourite"
            "-4" -> "recent_watch_movie"
            else -> "live"
        }

        StreamMenuUtils.showStreamOptionsMenu(
            context,
            holder.outerLayout,
            stream,
            streamType,
            object : PlaybackControlCallback {
                override fun onNext() {
                    // Forwards the stream to the adapter's StreamSelectCallback.
                    callback.onStreamClick(stream)
                }

                override fun onPrevious() {
                    // Removes the stream from the shown list and redraws; it also leaves fullList
                    // only while the two still refer to the same object.
                    list?.remove(stream)
                    notifyDataSetChanged()
                }

                override fun onStop() {}

                override fun onPlayStateChanged(isPlaying: Boolean) {
                    // Updates the heart on the row the menu was opened from.
                    holder.heartIcon.visibility = if (isPlaying) View.VISIBLE else View.GONE
                }
            }
        )
    }
}
