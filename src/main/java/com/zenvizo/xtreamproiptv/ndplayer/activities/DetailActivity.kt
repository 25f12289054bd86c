/*
 * Shows the media files that sit directly inside one folder, as a list or grid with search, sort,
 * share, info and delete actions. onCreate reads the type, folder name and folder path from the
 * intent and wires the toolbar. onResume, a sort change and each view-mode toggle all call
 * loadData, which starts LoadFilesTask. That task runs loadFiles off the main thread to filter a
 * shared holder's list into filteredFiles and pick selectedIndex, then on the main thread calls
 * showResult and setupList to build the adapter. Search text and item removal go through that
 * adapter once it exists.
 */
package com.zenvizo.xtreamproiptv.ndplayer.activities

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources3.ResourceIds
import adapter.FileDetailAdapter
import app.files.listener.DismissCallback
import app.files.listener.FileActionListener
import app.files.listener.FileSortCallback
import app.storage.AppPrefs
import app.media.util.DialogHelper
import app.media.util.FileSizeFormatter
import app.media.util.MediaScanner
import app.files.holder.DownloadListHolder.Companion as DownloadListHolder
import app.files.holder.PlaylistListHolder.Companion as PlaylistListHolder
import app.files.holder.RecordingsHolder.Companion as RecordingsHolder
import app.files.holder.ScanListHolder.Companion as ScanListHolder
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import com.zenvizo.xtreamproiptv.utils.ThemeHelper
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.animations.Transformations.GifImageView
import java.io.File
import scroll.effect.BottomSpaceDecorator
import scroll.effect.ScrollOrientation

class DetailActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Full list read from the holder chosen by type; set and read only inside loadFiles.
     */
    private var files: List<FileModel>? = null
    private var adapter: FileDetailAdapter? = null
    /**
     * Position of the last played file within filteredFiles; starts at 0 and keeps its old value
     * when a reload finds no match.
     */
    private var selectedIndex = 0

    /**
     * Files whose parent directory equals folderPath; rebuilt on each load, then handed to the
     * adapter and to a shared holder.
     */
    private var filteredFiles: ArrayList<FileModel>? = null
    /**
     * After onCreate it always ends in a slash, so it can be compared with the parent-directory
     * prefix built in loadFiles.
     */
    private var folderPath: String = ""
    private var folderName: String = ""
    /**
     * "type_audio" selects the download list and the last played audio id; any other value uses
     * the scan list and the last played video id.
     */
    private var type: String = "type_video"

    /**
     * Six toolbar icons are routed through onClick by view id, while ivBack goes straight to back
     * navigation.
     */
    private fun setClickListeners() {
        findViewById<ImageView>(ResourceIds.iv_list_view)?.setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.iv_grid_view)?.setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.iv_back)?.setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.iv_search_cancel)?.setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.iv_search)?.setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.iv_sort)?.setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.ivBack)?.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The path and position come from the long-press options dialog; nothing changes until the
     * user confirms.
     */
    private fun deleteFile(path: String, position: Int) {
        DialogHelper.showDeleteConfirmation(this, DismissCallback {
            val f = File(path)
            // A file that is already gone from disk is still removed from the adapter.
            if (f.exists()) {
                f.delete()
            }
            adapter?.removeItem(position)
            // Rescans media after the change so that scanned lists can reflect the deletion.
            MediaScanner.instance.scanVideoFiles(this@DetailActivity)
        })

    }


    /**
     * videoDetailViewType false means list mode, so the grid icon is shown as the switch; true
     * shows the list icon instead.
     */
    private fun setupToolbar() {
        findViewById<LinearLayout>(ResourceIds.ll_toolbar_option)?.visibility = View.VISIBLE
        if (!AppPrefs.instance.videoDetailViewType) {
            findViewById<ImageView>(ResourceIds.iv_grid_view)?.visibility = View.VISIBLE
            findViewById<ImageView>(ResourceIds.iv_list_view)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(ResourceIds.iv_grid_view)?.visibility = View.GONE
            findViewById<ImageView>(ResourceIds.iv_list_view)?.visibility = View.VISIBLE
        }
        findViewById<EditText>(ResourceIds.et_search)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Filters on every keystroke; before the first load the adapter is null and typing has
            // no effect.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                adapter?.search(
                    s.toString(),
                    findViewById<LinearLayout>(ResourceIds.ll_no_data_found)
                )
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Runs on a worker thread from LoadFilesTask and touches only holders and fields, never views.
     * Returns true only when at least one file lies directly in the folder.
     */
    @SuppressLint("RestrictedApi")
    @Synchronized
    fun loadFiles(): Boolean {
        val lastPlayId =
            if (type == "type_audio") AppPrefs.instance.lastPlayAudioId else AppPrefs.instance.lastPlayVideoId
        val result = arrayListOf<FileModel>()
        try {
            files =
                if (type == "type_audio") DownloadListHolder.getInstance()?.fileList else ScanListHolder.getInstance()?.fileList

            // A missing or empty list yields false, which leads to the no-data view.
            if (files == null || files!!.isEmpty()) return false
            for (i in files!!.indices) {
                val fileType = (files!![i].path ?: "")
                // parent directory of the file, including the trailing slash
                val newType = fileType.substring(0, fileType.lastIndexOf("/") + 1)
                // For example /storage/Movies/a.mp4 has its last slash at index 15, giving
                // /storage/Movies/, which matches. A file in /storage/Movies/x/ gives that deeper
                // prefix, so only direct children match. A null path becomes empty, lastIndexOf
                // returns -1 and the prefix is empty, which never equals folderPath.
                if (folderPath == newType) {
                    val m = files!![i]
                    // The model object itself is changed, so the new folderName is also seen
                    // through the list it came from.
                    m.folderName = folderName
                    result.add(m)
                }
            }

            filteredFiles = result
            // Stores the filtered list in a shared holder picked by type.
            if (type == "type_audio") {
                PlaylistListHolder.getInstance()?.fileList = filteredFiles
            } else {
                RecordingsHolder.getInstance()?.fileList = filteredFiles
            }

            // Takes the last file whose id equals the stored last-played id, ignoring case, so
            // among duplicate ids the later one wins.
            if (!filteredFiles.isNullOrEmpty()) {
                for (i in filteredFiles!!.indices) {
                    if (filteredFiles!![i].id.equals(lastPlayId, ignoreCase = true)) {
                        selectedIndex = i
                    }
                }
                return true
            }
            return false
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Switches between the list and the empty-state view; the false branch also sets the
     * empty-state image.
     */
    fun showResult(result: Boolean) {
        if (result) {
            (findViewById(ResourceIds.recyclerView) as RecyclerView?)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(ResourceIds.ll_no_data_found)?.visibility = View.GONE
        } else {
            (findViewById(ResourceIds.ll_no_data_found) as LinearLayout?)?.visibility = View.VISIBLE
            findViewById<GifImageView>(ResourceIds.gifImageView)?.setImageResource(R.drawable.sorrygif)
            (findViewById(ResourceIds.recyclerView) as RecyclerView?)?.visibility = View.GONE
        }
    }

    /**
     * Must run on the main thread after loadFiles has filled filteredFiles and selectedIndex; each
     * call builds a new layout manager and adapter.
     */
    fun setupList() {
        if (!filteredFiles.isNullOrEmpty()) {
            (findViewById(ResourceIds.recyclerView) as RecyclerView?)?.stopScroll()
            // The grid uses one more column than FileSizeFormatter.getColumnCount returns, so 3
            // becomes 4 columns.
            val layoutManager =
                if (!AppPrefs.instance.videoDetailViewType) LinearLayoutManager(
                    this,
                    RecyclerView.VERTICAL,
                    false
                ) else GridLayoutManager(
                    this, FileSizeFormatter.INSTANCE.getColumnCount(this) + 1
                )
            findViewById<RecyclerView>(ResourceIds.recyclerView)?.layoutManager = layoutManager
            layoutManager.isSmoothScrollbarEnabled = true
            layoutManager.scrollToPosition(selectedIndex)
            // The decorator is attached only when the layout contains the recycler view.
            if ((findViewById(ResourceIds.recyclerView) as RecyclerView?) != null) {
                BottomSpaceDecorator.attach(
                    findViewById<RecyclerView>(ResourceIds.recyclerView),
                    ScrollOrientation.VERTICAL
                )
            }

            // A long press opens an options dialog whose callbacks delete, share or show details
            // for that file and its position.
            val longClickListener = object : FileDetailAdapter.ItemLongClickListener {
                override fun onItemLongClick(file: FileModel, position: Int) {
                    DialogHelper.showFileOptions(
                        this@DetailActivity,
                        file,
                        position,
                        object : FileActionListener {
                            override fun onFileSelected(file: FileModel, position: Int) {
                                // A null path becomes empty, and File("") does not exist, so only
                                // the adapter row is removed.
                                deleteFile(file.path ?: "", position)
                            }

                            override fun onFileRename(file: FileModel) {
                            }

                            override fun onFileShare(file: FileModel) {
                                FileSizeFormatter.INSTANCE.shareVideoFile(
                                    this@DetailActivity, file.path
                                )
                            }

                            override fun onFileDetails(file: FileModel) {
                                DialogHelper.showFileInfo(
                                    this@DetailActivity,
                                    file
                                )
                            }
                        })
                }
            }
            adapter = FileDetailAdapter(
                this,
                filteredFiles!!,
                type,
                longClickListener
            )
            findViewById<RecyclerView>(ResourceIds.recyclerView)?.adapter = adapter
        } else {
            // With no files, no adapter is created and the empty-state view is shown.
            showResult(false)
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, which
     * keeps file filtering away from view code.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class LoadFilesTask : AsyncTask<Void?, Void?, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // Hides both result views while loading so that old content is not shown.
            findViewById<LinearLayout>(ResourceIds.ll_progress)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(ResourceIds.recyclerView)?.visibility = View.GONE
            findViewById<LinearLayout>(ResourceIds.ll_no_data_found)?.visibility = View.GONE
        }

        override fun doInBackground(vararg params: Void?): Boolean {
            return loadFiles()
        }

        override fun onPostExecute(isLoaded: Boolean) {
            // The progress view is hidden whether or not files were found.
            findViewById<LinearLayout>(ResourceIds.ll_progress)?.visibility = View.GONE
            super.onPostExecute(isLoaded)
            if (isLoaded) {
                showResult(true)
                setupList()
            } else {
                showResult(false)
            }
        }
    }

    fun loadData() {
        // Uses the thread pool executor so this load does not wait behind other AsyncTasks in the
        // default serial queue.
        LoadFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This path runs without recreating the activity, so full-screen mode is reapplied for the
        // new orientation here.
        AppUtils.setFullScreen(newConfig.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_detail)
        setClickListeners()
        val intent = intent
        // Missing extras fall back to a video type and an empty folder name and path.
        type = intent.getStringExtra("type") ?: "type_video"
        folderName = intent.getStringExtra("folder_name") ?: ""
        folderPath = intent.getStringExtra("folder_path") ?: ""
        // The slash is always appended, so an empty path extra becomes "/" and matches only files
        // directly under the root.
        folderPath = "$folderPath/"
        findViewById<TextView>(ResourceIds.tv_title)?.text = folderName
        setupToolbar()

    }

    override fun onClick(view: View) {
        when (view.id) {
            // Both icons leave search mode, clearing the adapter's filter and the search field.
            R.id.iv_back, R.id.iv_search_cancel -> {
                findViewById<RelativeLayout>(ResourceIds.rl_appbar)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(ResourceIds.rl_search_appbar)?.visibility = View.GONE
                adapter?.search("", findViewById<LinearLayout>(ResourceIds.ll_no_data_found))
                (findViewById(ResourceIds.et_search) as EditText?)?.setText("")
            }

            R.id.iv_search -> {
                findViewById<RelativeLayout>(ResourceIds.rl_appbar)?.visibility = View.GONE
                findViewById<RelativeLayout>(ResourceIds.rl_search_appbar)?.visibility = View.VISIBLE
            }

            R.id.iv_sort -> {
                DialogHelper.showSortOptions(
                    this,
                    AppPrefs.instance.videoDetailSort,
                    object : FileSortCallback {
                        // Stores the chosen sort, then reloads the list.
                        override fun onSortChanged(type: Int) {
                            AppPrefs.instance.videoDetailSort = type
                            loadData()
                        }
                    })
            }

            R.id.iv_grid_view -> {
                // Grid mode is saved, the toolbar icons swap at once, and the reload builds a grid
                // layout manager.
                AppPrefs.instance.videoDetailViewType = true
                setupToolbar()
                loadData()
            }

            R.id.iv_list_view -> {
                AppPrefs.instance.videoDetailViewType = false
                setupToolbar()
                loadData()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the screen returns to the foreground, so files changed elsewhere
        // appear here.
        loadData()
        AppUtils.setFullScreen(resources.configuration.orientation, this)
    }
}
