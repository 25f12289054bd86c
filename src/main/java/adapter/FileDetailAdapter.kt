/*
 * Adapter for a RecyclerView of local audio or video files. The list is sorted once, using a saved
 * preference. It filters by title on a background thread and shows each row's name, size, duration
 * and thumbnail. The row whose id matches the last-played id is highlighted. A tap opens the
 * player, with a one-second guard against repeat taps, and a long press goes to the listener.
 * fileList is what is on screen, and originalList keeps the full set for searches and removals.
 */
package adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.media.util.BitmapSampler
import app.media.util.FileSizeFormatter
import app.storage.AppPrefs
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import com.zenvizo.xtreamproiptv.ndplayer.player.FilePlayerActivity
import com.zenvizo.xtreamproiptv.utils.AppUtils
import java.io.File
import java.util.Locale

class FileDetailAdapter(
    private val context: Context,
    private var fileList: ArrayList<FileModel>?,
    val type: String, private val clickListener: ItemLongClickListener
) :
    RecyclerView.Adapter<FileDetailAdapter.FileViewHolder>() {

    /**
     * Time of the last tap on any row, from elapsedRealtime. All rows share it for the tap guard.
     */
    private var lastClickTime: Long = 0
    /**
     * The last query applied on the UI thread. search uses it to decide whether it can narrow the
     * list already shown.
     */
    private var previousQuery: String = ""
    /**
     * Goes up on every search call so that results from older searches that finish late can be
     * dropped.
     */
    private var searchGeneration: Int = 0
    /**
     * Read once here. Only newly built adapters pick up a change in the grid or list choice.
     */
    private val isGridView: Boolean = AppPrefs.instance.videoDetailViewType
    /**
     * Refers to the same list object as fileList at construction, not a copy. The sort in init
     * therefore reorders it too.
     */
    private val originalList: ArrayList<FileModel>? = fileList

    init {
        // 1 sorts by title A to Z and 2 sorts Z to A, both ignoring case. Any other value keeps
        // the order the caller gave.
        when (AppPrefs.instance.videoDetailSort) {
            1 -> {
                fileList?.sortWith(NameAscComparator)
            }
            2 -> {
                fileList?.sortWith(NameDescComparator)
            }
        }
    }

    /**
     * Id of the last played audio or video, read once per adapter. onBindViewHolder compares it to
     * each row's id, ignoring case.
     */
    private val sortKey: String? =
        when (type) {
            "type_audio" -> AppPrefs.instance.lastPlayAudioId
            else -> {
                AppPrefs.instance.lastPlayVideoId
            }
        }

    /**
     * When the new text extends the previous query, the search only filters the current results.
     * For example, "ab" then "abc" searches the shown list, but "abc" then "a" starts again from
     * originalList. The source list is copied on the calling thread before the worker starts.
     */
    fun search(text: String, layout: LinearLayout?) {
        val generation = ++searchGeneration
        val source = ArrayList<FileModel>(
            if (TextUtils.isEmpty(text) || fileList.isNullOrEmpty() || !text.startsWith(previousQuery, ignoreCase = true)) {
                originalList.orEmpty()
            } else {
                fileList.orEmpty()
            }
        )
        val thread = Thread {
            val results = ArrayList<FileModel>()
            if (TextUtils.isEmpty(text)) {
                results.addAll(source)
            } else {
                source.forEach {
                    // Both sides are lowercased with the default locale, so the match ignores
                    // case.
                    val displayName = it.title.lowercase(Locale.getDefault())
                    val searchText = text.lowercase(Locale.getDefault())
                    if (displayName.contains(searchText, false)) {
                        results.add(it)
                    }
                }
            }

            (context as Activity).runOnUiThread {
                // Drops results from a search that was overtaken. For example, if "a" finishes
                // after "ab" was started, the "a" results are ignored.
                if (generation != searchGeneration) return@runOnUiThread
                fileList = if (TextUtils.isEmpty(text)) {
                    originalList
                } else {
                    results
                }
                // The given layout is shown only when nothing matches.
                layout?.visibility = if (fileList.isNullOrEmpty()) View.VISIBLE else View.GONE
                previousQuery = text
                notifyDataSetChanged()
            }

        }
        thread.start()

    }

    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_video_image)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val sizeView: TextView = itemView.findViewById(R.id.tv_size)
        val outerLayout: LinearLayout = itemView.findViewById(R.id.ll_outer)
        val durationView: TextView = itemView.findViewById(R.id.tv_duration)
    }

    /**
     * Ascending by title, ignoring case.
     */
    object NameAscComparator : Comparator<FileModel> {

        override fun compare(lhs: FileModel, rhs: FileModel): Int =
            lhs.title.compareTo(rhs.title, ignoreCase = true)
    }

    object NameDescComparator : Comparator<FileModel> {
        /**
         * Swapping the arguments gives descending order.
         */
        override fun compare(lhs: FileModel, rhs: FileModel): Int =
            rhs.title.compareTo(lhs.title, ignoreCase = true)
    }

    /**
     * Load embedded album art for audio files using MediaMetadataRetriever.
     */
    private fun loadEmbeddedArt(path: String, viewHolder: FileViewHolder) {
        // This runs on the thread that calls onBindViewHolder. Reading the file and decoding
        // happen there, and any exception is only printed.
        try {
            val file = File(path)
            if (!file.exists()) return

            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                val artBytes = retriever.embeddedPicture
                if (artBytes != null) {
                    // The embedded picture is decoded with a 200 by 200 target. If there is no
                    // picture, the placeholder set before the call stays.
                    val bitmap = BitmapSampler.instance.decodeSampledBitmap(
                        artBytes,
                        200,
                        200
                    )
                    if (bitmap != null) {
                        viewHolder.thumbnail.setImageBitmap(bitmap)
                    }
                }
            } finally {
                // Releases the retriever even when reading the data fails.
                retriever.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBindViewHolder(viewHolder: FileViewHolder, position: Int) {
        // getItemCount returns 0 for a null list, so binding only happens when fileList is set.
        val f = fileList!![position]
        var size: String? = ""
        val name = f.file?.name ?: ""
        viewHolder.nameView.text = name
        // Hidden first so a recycled row does not show a duration from an earlier file. It is
        // shown again below only when this file has one.
        viewHolder.durationView.visibility = View.GONE

        when {
            // Marks the last-played file with a semibold font and the accent color. Every other
            // row resets to the medium font in white.
            sortKey != null && sortKey.equals(f.id, ignoreCase = true) -> {
                val typeface: Typeface? =
                    ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)
                viewHolder.nameView.typeface = typeface
                viewHolder.nameView.setTextColor(context.resources.getColor(R.color.colorAccent))
            }
            else -> {
                val typeface: Typeface? =
                    ResourcesCompat.getFont(context, R.font.montserrat_medium)
                viewHolder.nameView.typeface = typeface
                viewHolder.nameView.setTextColor(context.resources.getColor(R.color.colorWhite))
            }
        }

        // A missing file counts as size 0.
        size = FileSizeFormatter.INSTANCE.formatFileSize(AppUtils.longToFloat(f.file?.length() ?: 0L))
        viewHolder.sizeView.text = size ?: ""

        val filePath = f.path
        if (!filePath.isNullOrEmpty()) {
            when (type) {
                "type_audio" -> {
                    // Load embedded album art for audio files
                    viewHolder.thumbnail.setImageResource(R.drawable.placeholder)
                    loadEmbeddedArt(filePath, viewHolder)
                }
                else -> {
                    // Load thumbnail for video files
                    Glide.with(context)
                        .load(f.path)
                        .asBitmap()
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.thumbnail)
                }
            }
        }

        if (f.duration.isNullOrEmpty().not()) {
            viewHolder.durationView.text = f.duration ?: ""
            viewHolder.durationView.visibility = View.VISIBLE
        }

        viewHolder.outerLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // lastClickTime is updated on every tap, including ignored ones. For example, taps
                // at 0, 600 and 1400 ms open the player only on the first, because each later tap
                // is under 1000 ms after the tap before it.
                if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                    val selectedPlayer = com.google.android.exoplayer2.ui.q.PlayerSelectedSinglton.getInstance()
                    // Stores the adapter's type in the shared player object before the player
                    // activity starts.
                    selectedPlayer.setType(type)
                    val intent =
                        Intent(
                            context,
                            FilePlayerActivity::class.java
                        )
                    intent.putExtra("model", f)
                    intent.putExtra("id", f.id)
                    context.startActivity(intent)
                }
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })

        viewHolder.outerLayout.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(p0: View?): Boolean {
                // Refreshes the size from disk before the item goes to the listener. position is
                // the one captured when the row was bound.
                f.size = f.file?.length() ?: 0L
                clickListener.onItemLongClick(f, position)
                return true
            }

        })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FileViewHolder {
        return when {
            isGridView -> {
                FileViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_detail_adapter_grid_view, viewGroup, false)
                )
            }
            else -> FileViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_detail_adapter, viewGroup, false)
            )
        }
    }

    /**
     * Does nothing on an empty or null list. The removed item is also removed from originalList,
     * so clearing a search does not bring it back.
     */
    fun removeItem(position: Int) {
        if (!fileList.isNullOrEmpty()) {
            fileList?.removeAt(position)?.let { originalList?.remove(it) }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return fileList?.size ?: 0
    }

    interface ItemLongClickListener {
        fun onItemLongClick(fileModel: FileModel, position: Int)
    }
}
