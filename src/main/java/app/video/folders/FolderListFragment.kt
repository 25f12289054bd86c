/*
 * Scans the device for video or audio files, groups them by parent directory and shows each
 * directory with its file count in a list or grid. onCreate fixes the media type from saved state
 * or arguments, and onViewCreated wires the toolbar, search and pull-to-refresh. onResume and
 * every reload start LoadFoldersTask, which shows the progress layout and runs buildFolders on a
 * thread pool. Back on the main thread, it either installs a fresh adapter over the new folders
 * list or shows the empty layout. The folders field is filled by the background work and read
 * afterwards by setupRecyclerView, so the adapter is only built after a task finishes.
 */
package app.video.folders

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.resources3.ResourceIds
import adapter.FolderAdapter
import app.files.listener.FileSortCallback
import app.storage.AppPrefs
import app.media.util.DialogHelper
import app.media.util.FileSizeFormatter
import app.media.util.MediaScanner
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.ndplayer.models.FolderModel
import com.zenvizo.xtreamproiptv.utils.animations.Transformations.GifImageView
import scroll.effect.BottomSpaceDecorator
import scroll.effect.ScrollOrientation
import java.util.HashSet

/**
 * Lists the folders that hold media files.
 * The [type] comes from the arguments set by [newInstance].
 */
class FolderListFragment : Fragment() {
    /**
     * Media kind: "type_video" selects the video scan and the videos title, and any other value
     * selects the audio scan and title.
     */
    private var type: String = "type_video"
    /**
     * Replaced by a new list on each scan that finds files, and null until then.
     */
    @Volatile
    private var folders: ArrayList<FolderModel>? = null
    /**
     * Created anew by setupRecyclerView after each successful load, and null before that, so
     * search filtering does nothing until the first load completes.
     */
    private var adapter: FolderAdapter? = null

    /**
     * One scan per instance: onPreExecute hides the list and empty view behind the progress
     * layout, doInBackground builds folders, and onPostExecute hands the result to showResult on
     * the main thread.
     */
    private inner class LoadFoldersTask : AsyncTask<Void, Void, Boolean>() {
        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg params: Void): Boolean = try {
            buildFoldersInBackground()
        } catch (e1: Exception) {
            e1.printStackTrace()
            false
        }

        @Deprecated("Deprecated in Java")
        override fun onPostExecute(result: Boolean) {
            showResult(result)
        }

        @Deprecated("Deprecated in Java")
        override fun onPreExecute() {
            super.onPreExecute()
            view?.findViewById<LinearLayout>(ResourceIds.ll_progress)?.visibility = VISIBLE
            view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.visibility = GONE
            view?.findViewById<LinearLayout>(ResourceIds.ll_no_data_found)?.visibility = GONE
        }

        /**
         * Stops the pull-to-refresh spinner and shows the refreshed toast only when
         * swipe.isRefreshing is true. It then hides the progress layout and shows either the list
         * with a new adapter or the empty layout.
         */
        fun showResult(result: Boolean) {
            val swipe = view?.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)
            if (swipe != null && swipe.isRefreshing) {
                swipe.isRefreshing = false
                Toast.makeText(
                    context,
                    getString(R.string.refreshed_video_sucessfully),
                    Toast.LENGTH_SHORT,
                ).show()
            }
            view?.findViewById<LinearLayout>(ResourceIds.ll_progress)?.visibility = GONE
            super.onPostExecute(result)
            if (result) {
                setContentVisibility(true)
                setupAdapter()
            } else {
                setContentVisibility(false)
            }
        }
    }

    /**
     * Returns false when the fragment has no context, when the scanner returns null or an empty
     * list, or when counting throws. It returns true only if at least one folder was added.
     */
    private fun buildFolders(): Boolean {
        val ctx = context ?: return false

        val folderSet: ArrayList<String>?
        if (type == "type_video") {
            folderSet = MediaScanner.instance.scanVideoFiles(ctx)
        } else {
            folderSet = MediaScanner.instance.scanAudioFiles(ctx)
        }

        var ret = false
        if (folderSet != null && folderSet.size > 0) {
            val seenPaths = HashSet<String>()
            var folder: FolderModel
            var path: String
            var start: Int
            var end: Int
            var name: String
            var size = 0
            var folderPath: String

            // Build the distinct folder list
            val found = ArrayList<FolderModel>()
            var i = 0
            val folderSetSize = folderSet.size
            while (i < folderSetSize) {
                path = folderSet[i]
                // For "/storage/Movies/a.mp4", end is the index of the last slash and start that
                // of the slash before it, so folderPath is "/storage/Movies" and name is "Movies".
                start = path.lastIndexOf("/", path.lastIndexOf("/") - 1)
                end = path.lastIndexOf("/")
                folderPath = path.substring(0, end)
                name = path.substring(start + 1, end)
                // seenPaths keeps each directory once, so the first file from a directory fixes
                // that folder's position in the list, following the scanner's order.
                if (!seenPaths.contains(folderPath)) {
                    seenPaths.add(folderPath)
                    folder = FolderModel()
                    folder.path = folderPath
                    folder.name = name
                    try {
                        // Count the files whose parent folder is this one
                        size = 0
                        var k = 0
                        val count = folderSet.size
                        while (k < count) {
                            val otherPath = folderSet[k]
                            if (otherPath.substring(0, otherPath.lastIndexOf("/")) == folderPath) {
                                size++
                            }
                            k++
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return false
                    }

                    folder.itemCount = size
                    // thumbnailPath is set to the media type string, not to a file path.
                    folder.thumbnailPath = type
                    found.add(folder)
                }
                i++
            }
            folders = found
            ret = !found.isEmpty()
        }
        return ret
    }

    /**
     * Called from doInBackground, so it runs off the main thread and must not touch views.
     */
    private fun buildFoldersInBackground(): Boolean = buildFolders()

    /**
     * The list and grid buttons store layout choice 0 or 1 in AppPrefs, swap which toggle is shown
     * and rescan, so setupRecyclerView picks the matching layout manager.
     */
    private fun setupListeners() {
        requireView().findViewById<ImageView>(ResourceIds.iv_list_view).setOnClickListener {
            AppPrefs.instance.folderViewType = 0
            refreshToolbarOptions()
            reloadFolders()
        }
        requireView().findViewById<ImageView>(ResourceIds.iv_grid_view).setOnClickListener {
            AppPrefs.instance.folderViewType = 1
            refreshToolbarOptions()
            reloadFolders()
        }
        requireView().findViewById<ImageView>(ResourceIds.iv_search_cancel).setOnClickListener { closeSearchBar() }
        requireView().findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener { closeSearchBar() }
        requireView().findViewById<ImageView>(ResourceIds.iv_search).setOnClickListener {
            requireView().findViewById<RelativeLayout>(ResourceIds.rl_appbar)?.visibility = GONE
            requireView().findViewById<RelativeLayout>(ResourceIds.rl_search_appbar)?.visibility = VISIBLE
        }
        // The chosen sort is stored in AppPrefs before the rescan starts.
        requireView().findViewById<ImageView>(ResourceIds.iv_sort).setOnClickListener {
            DialogHelper.showSortOptions(context,
                AppPrefs.instance.folderSort,
                object : FileSortCallback {
                    override fun onSortChanged(sortType: Int) {
                        AppPrefs.instance.folderSort = sortType
                        reloadFolders()
                    }
                },
            )
        }
        requireView().findViewById<ImageView>(ResourceIds.ivBack)?.setOnClickListener { activity?.onBackPressed() }

        // Each keystroke filters the current adapter and passes it the empty layout to toggle;
        // while the adapter is still null, typing has no effect.
        requireView().findViewById<EditText>(ResourceIds.et_search)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                adapter?.filterFolders(s.toString(), requireView().findViewById<LinearLayout>(ResourceIds.ll_no_data_found))
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun closeSearchBar() {
        resetSearchBar()
    }

    /**
     * Restores the normal app bar, clears the filter and then empties the text box. The setText
     * call fires the watcher again with an empty string.
     */
    private fun resetSearchBar() {
        requireView().findViewById<RelativeLayout>(ResourceIds.rl_appbar)?.visibility = VISIBLE
        requireView().findViewById<RelativeLayout>(ResourceIds.rl_search_appbar)?.visibility = GONE
        adapter?.filterFolders("", requireView().findViewById<LinearLayout>(ResourceIds.ll_no_data_found))
        requireView().findViewById<EditText>(ResourceIds.et_search)?.setText("")
    }

    @SuppressLint("RestrictedApi")
    private fun setupRecyclerView() {
        // Does nothing while detached, so adapter keeps its previous value.
        context?.let {
            if (AppPrefs.instance.folderViewType == 0) {
                view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.layoutManager =
                    LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            } else {
                // Grid mode uses one more column than FileSizeFormatter.getColumnCount reports;
                // for example, 3 becomes 4.
                val colCount = FileSizeFormatter.INSTANCE.getColumnCount(it)

                view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.layoutManager =
                    GridLayoutManager(context, colCount + 1)
            }

            view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.stopScroll()

            if (view?.findViewById<RecyclerView>(ResourceIds.recyclerView) != null) {
                BottomSpaceDecorator.attach(view?.findViewById<RecyclerView>(ResourceIds.recyclerView), ScrollOrientation.VERTICAL)
            }
            // The new adapter wraps the folders list from the most recent scan.
            adapter = FolderAdapter(it, folders, type)
            view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.adapter = adapter
        }
    }

    /**
     * The toggle shown is the one that switches to the other layout: list mode shows the grid
     * button, and grid mode shows the list button.
     */
    private fun updateToolbarOptions() {
        requireView().findViewById<LinearLayout>(ResourceIds.ll_toolbar_option)?.visibility = VISIBLE
        if (AppPrefs.instance.folderViewType == 0) {
            requireView().findViewById<ImageView>(ResourceIds.iv_grid_view)?.visibility = VISIBLE
            requireView().findViewById<ImageView>(ResourceIds.iv_list_view)?.visibility = GONE
        } else {
            requireView().findViewById<ImageView>(ResourceIds.iv_grid_view)?.visibility = GONE
            requireView().findViewById<ImageView>(ResourceIds.iv_list_view)?.visibility = VISIBLE
        }
    }

    /**
     * Each call creates a new task on the shared thread pool, so reloads from resume, refresh,
     * sort and layout toggles can overlap. Each task that finishes rebuilds the adapter from
     * folders as it stands at that moment.
     */
    private fun startLoadTask() {
        LoadFoldersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * The false branch also loads the sorrygif drawable into the empty layout.
     */
    private fun setContentVisibility(visible: Boolean) {
        if (visible) {
            view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.visibility = VISIBLE
            view?.findViewById<LinearLayout>(ResourceIds.ll_no_data_found)?.visibility = GONE
        } else {
            view?.findViewById<LinearLayout>(ResourceIds.ll_no_data_found)?.visibility = VISIBLE

            view?.findViewById<GifImageView>(ResourceIds.gifImageView)?.setImageResource(R.drawable.sorrygif)
            view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.visibility = GONE
        }
    }

    private fun setupAdapter() {
        setupRecyclerView()
    }

    private fun refreshToolbarOptions() {
        updateToolbarOptions()
    }

    private fun reloadFolders() {
        startLoadTask()
    }

    override fun onResume() {
        super.onResume()
        // Rescans on every resume, so files added while the fragment was away show up on return.
        startLoadTask()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under "type" so that onCreate prefers it over the arguments after recreation.
        outState.putString("type", type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to "type_video" when neither the saved state nor the arguments hold a type.
        type = if (savedInstanceState != null) {
            savedInstanceState.getString("type") ?: "type_video"
        } else {
            arguments?.getString("type") ?: "type_video"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title comes from type. Listeners are attached here, while the first load waits for
        // onResume.
        requireView().findViewById<TextView>(ResourceIds.tv_title)?.text =
            getString(if (type == "type_video") R.string.videos else R.string.audio)

        requireView().findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)?.setOnRefreshListener {
            reloadFolders()
        }

        updateToolbarOptions()
        setupListeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_folders, container, false)
    }

    companion object {
        /**
         * Holds the most recently created fragment until it is destroyed; every newInstance call overwrites it.
         */
        private var instance: FolderListFragment? = null

        fun newInstance(type: String): FolderListFragment {
            instance = FolderListFragment()
            val b = Bundle()
            // An empty type is left out of the arguments, so onCreate falls back to "type_video".
            if (!type.isEmpty()) {
                b.putString("type", type)
            }
            instance!!.setArguments(b)
            return instance!!
        }

        /**
         * Returns the last created instance.
         */
        fun getInstance(): FolderListFragment? = instance

        /**
         * Updates the stored instance.
         */
        fun setInstance(instance: FolderListFragment?) {
            this.instance = instance
        }
    }
}
