/*
 * Displays media folders in a RecyclerView as list or grid rows and highlights the folder last
 * played for video or audio. The constructor keeps the full list in allFolders and the displayed
 * list in folderList; both start as the same ArrayList, so sorting it in place reorders both.
 * filterFolders matches names on a background thread and then swaps folderList on the UI thread,
 * where a generation counter drops stale results. Tapping a row opens DetailActivity with the
 * folder's extras, limited to one launch per second, and a long press shows a folder info dialog.
 */
package adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import app.storage.AppPrefs
import app.media.util.DialogHelper

import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.ndplayer.activities.DetailActivity
import com.zenvizo.xtreamproiptv.ndplayer.models.FolderModel

import java.util.Locale

class FolderAdapter(
    private val context: Context,
    folderList: ArrayList<FolderModel>?,
    private val type: String,
) : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {

    private var folderList : ArrayList<FolderModel>? = null
    private var selectedFolderName : String? = ""
    private var lastClickTime: Long = 0
    private var filterGeneration : Int = 0

    private val allFolders: ArrayList<FolderModel>? = folderList

    init {
        this.folderList = folderList
        // Sort preference 1 is ascending and 2 is descending by name; any other value keeps the
        // order the list arrived in.
        val folderSortType = AppPrefs.instance.folderSort
        // The type is compared without case to "type_video", and any other type reads the audio
        // preference.
        selectedFolderName =
            if (type.equals("type_video", true)){ AppPrefs.instance.lastPlayVideoFolder } else { AppPrefs.instance.lastPlayAudioFolder }

        when(folderSortType){
            1->{
                folderList?.sortWith(FolderNameAscComparator)
            }
            2->{
                folderList?.sortWith(FolderNameDescComparator)
            }
        }
    }


    /**
     * Every call starts a new thread, and tv_no_movie_cat_found is shown only when the resulting
     * list is empty.
     */
    fun filterFolders(text: String, tv_no_movie_cat_found: LinearLayout){
        val thread = Thread(FolderFilterTask(text, tv_no_movie_cat_found))
        thread.start()
    }

    private inner class FolderFilterTask(private val text: String , private val tvEmpty: LinearLayout) : Runnable{
        /**
         * The generation is taken when the task is built in filterFolders, not when it runs. For
         * example, typing "a" and then "ab" gives generations 1 and 2; if the "a" search finishes
         * last, its check sees 2 and discards the result.
         */
        private val generation = ++filterGeneration

        override fun run() {
            val filteredList = ArrayList<FolderModel>()
            if (TextUtils.isEmpty(text)) {
                filteredList.addAll(allFolders!!)
            } else {
                allFolders?.forEach { folderModel ->
                    if(folderModel.name.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))){
                        filteredList.add(folderModel)
                    }
                }
            }

            (context as Activity).runOnUiThread {
                if (generation != filterGeneration) return@runOnUiThread
                folderList = if (TextUtils.isEmpty(text)) allFolders!! else filteredList
                tvEmpty.visibility = if (folderList?.size == 0) View.VISIBLE else View.GONE
                notifyDataSetChanged()
            }
        }
    }



    private object FolderNameAscComparator : Comparator<FolderModel> {
        override fun compare(leftFolder: FolderModel, rightFolder: FolderModel): Int {
            val leftName = leftFolder.name
            val rightName = rightFolder.name
            return leftName.compareTo(rightName, ignoreCase = true)
        }
    }

    private object FolderNameDescComparator : Comparator<FolderModel> {
        override fun compare(leftFolder: FolderModel, rightFolder: FolderModel): Int {
            val leftName = leftFolder.name
            val rightName = rightFolder.name
            // The operands are swapped relative to the ascending comparator, which reverses the
            // order.
            return rightName.compareTo(leftName, ignoreCase = true)
        }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FolderViewHolder {
        // View type 1 is the grid layout
        val layoutView = if(viewType == 1) {
            LayoutInflater.from(context).inflate(R.layout.folder_adapter_grid_view, viewGroup, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.folder_adapter, viewGroup, false)
        }
        return FolderViewHolder(layoutView)
    }

    override fun onBindViewHolder(viewHolder: FolderViewHolder, position: Int) {
        // getItemCount returns 0 while folderList is null, so binding only happens once a list is
        // set.
        val folderModel = folderList!![position]
        viewHolder.folderNameView.text = folderModel.name
        viewHolder.totalItemView.text = "${folderModel.itemCount} ${context.getString(R.string.media_file)}"

        var color = R.color.colorWhite
        if (selectedFolderName != null && selectedFolderName == folderModel.name) {
            viewHolder.folderNameView.typeface = ResourcesCompat.getFont(context, R.font.montserrat_medium)
            color = R.color.colorAccent
        }
        viewHolder.folderNameView.setTextColor(ContextCompat.getColor(context, color))

        viewHolder.outerLayout.setOnClickListener {
            // lastClickTime is shared by all rows and is reset on every tap, including ignored
            // ones. Taps at 5000, 5600 and 6400 ms open only the first, because each later gap is
            // under 1000 ms from the previous tap.
            if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                val intent = Intent(context, DetailActivity::class.java)
                intent.putExtra("type", folderModel.thumbnailPath)
                intent.putExtra("folder_path", folderModel.path)
                intent.putExtra("folder_name", folderModel.name)
                context.startActivity(intent)
            }
            lastClickTime = SystemClock.elapsedRealtime()
        }

        viewHolder.outerLayout.setOnLongClickListener {
            DialogHelper.showFolderInfo(context, folderModel)
            true
        }
    }

    override fun getItemCount(): Int {
        return folderList?.size ?: 0
    }

    /**
     * Every position gets the same stored view type, so a changed preference applies only to rows
     * created afterwards.
     */
    override fun getItemViewType(position: Int): Int {
        return AppPrefs.instance.folderViewType
    }

    /**
     * Both the grid and list layouts must contain these three ids, because the holder looks them
     * up the same way.
     */
    inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val folderNameView: TextView = itemView.findViewById(R.id.tv_folder_name)
        val totalItemView: TextView = itemView.findViewById(R.id.tv_total_item)
        val outerLayout: LinearLayout = itemView.findViewById(R.id.ll_outer)
    }
}
