/*
 * Shows the categories of one content type as a list of preview rows, with a progress bar, an
 * empty message and pull-to-refresh. showCategories builds the list on a plain background thread
 * from StreamDbHelper, RecentWatchDb and AppPreferences, then passes it to display on the UI
 * thread, which swaps in a new adapter. Pulling to refresh opens the refresh dialog and starts an
 * import. The playlist rename and delete dialogs and the reload hooks end in showCategories or a
 * redraw.
 */
package app.category

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.database.AppPreferences
import app.database.RecentWatchDb
import app.database.StreamDbHelper
import app.listener.LoadCallback
import app.listener.VoidCallback
import app.media.util.DialogHelper
import app.ui.adapters.CategoryAdapter2
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.showRefreshDataDialog
import com.zenvizo.xtreamproiptv.utils.showRenamePlaylistDialog

/** Categories of one type ("movie", "series", "live", "playlist"), each with a row previewing its streams. */
class CategoryFragment : Fragment() {

    private var type = "movie"
    private var adapter: CategoryAdapter2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments survive recreation, so the type given to getInstance is kept; with none it
        // falls back to "movie".
        type = arguments?.getString("type") ?: "movie"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_category_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_category_preview).layoutManager = LinearLayoutManager(context)
        view.findViewById<SwipeRefreshLayout>(R.id.srl_category_preview).apply {
            // Playlist lists cannot be pulled to refresh; every other type opens refreshData.
            isEnabled = type != "playlist"
            setOnRefreshListener { refreshData(this) }
        }
        showCategories()
    }

    fun showCategories() {
        // Returns when detached; the worker posts through the activity, so the result is dropped
        // if the activity is gone by then, and display itself returns if the view is gone.
        val ctx = context ?: return
        view?.findViewById<View>(R.id.pb_category_preview)?.visibility = View.VISIBLE
        Thread {
            val categories = buildCategories(ctx)
            activity?.runOnUiThread { display(categories) }
        }.start()
    }

    private fun display(categories: ArrayList<CategoryModel>) {
        val root = view ?: return
        root.findViewById<View>(R.id.pb_category_preview).visibility = View.GONE
        root.findViewById<View>(R.id.tv_category_preview_empty).visibility = if (categories.isEmpty()) View.VISIBLE else View.GONE
        // A fresh adapter replaces the old one on each load, and reloadOrNotify redraws whichever
        // one is current.
        adapter = CategoryAdapter2(categories, root.context, type, this)
        root.findViewById<RecyclerView>(R.id.rv_category_preview).adapter = adapter
    }

    /** The categories that have streams, then (not for playlists) uncategorised, favourites, recent and "all". */
    private fun buildCategories(ctx: Context): ArrayList<CategoryModel> {
        val db = StreamDbHelper(ctx)
        // Only categories for which hasStreams is true for this type are kept.
        var categories = db.getCategories(type, type).filterTo(ArrayList()) { db.hasStreams(it.categoryId, type, type) }
        // Playlists skip the uncategorised row, the parental filter and the special rows.
        if (type == "playlist") return categories
        if (db.hasStreams("-2", type, type)) categories.add(category("-2", ctx.getString(R.string.uncategories)))
        val prefs = AppPreferences.instance
        // The filter runs after -2 is appended, so it sees the uncategorised row too, and before
        // the special rows are added.
        if (prefs.isHideParentalLockedCat) categories = AppUtils.filterCategories(ctx, categories, type, false)
        if (type == "live" || type == "movie") {
            // Recent and then Favorites each go to index 0, and All goes there last, so a movie
            // list with all three reads All, Favorites, Recent, the DB categories, Uncategorised.
            if (RecentWatchDb(ctx).countMovies(type) > 0) categories.add(0, category("-4", ctx.getString(R.string.recent_watch)))
            if (db.hasStreams("-3", "favourite", type)) categories.add(0, category("-3", ctx.getString(R.string.favorites)))
        }
        // Any type other than live or series uses the movie setting.
        val hideAll = when (type) {
            "live" -> prefs.isHideAllLiveCat
            "series" -> prefs.isHideAllSeriesCat
            else -> prefs.isHideAllMovieCat
        }
        if (!hideAll) categories.add(0, category("-1", ctx.getString(R.string.all)))
        return categories
    }

    /**
     * Every special row built here carries this fragment's type.
     */
    private fun category(id: String, name: String) = CategoryModel().apply {
        categoryId = id
        categoryName = name
        categoryType = type
    }

    private fun refreshData(swipe: SwipeRefreshLayout) {
        showRefreshDataDialog(requireContext(), type, object : LoadCallback {
            override fun onStart() {
                // The spinner stops as soon as the import starts; live and series each map to
                // their own import argument, and any other type uses the movie one.
                swipe.isRefreshing = false
                AppUtils.startImport(activity, when (type) {
                    "live" -> " drop only live"
                    "series" -> "drop only series"
                    else -> " drop only movie"
                })
            }

            override fun onFinish() {
                swipe.isRefreshing = false
            }
        })
    }

    /** The playlist row's rename icon. */
    fun removeCategory(model: CategoryModel) {
        showRenamePlaylistDialog(requireContext(), model, object : VoidCallback {
            override fun onDone() = showCategories()
        })
    }

    /** The playlist row's delete icon: after confirmation CategorySelectCallback deletes it and calls [reloadFromCallback]. */
    fun openCategory(model: CategoryModel) {
        DialogHelper.showDeleteConfirmation(context, CategorySelectCallback(requireContext(), this, model))
    }

    fun reloadFromCallback() = showCategories()

    /** After a playlist's streams changed: reload the categories, or only redraw the rows. */
    fun reloadOrNotify(reload: Boolean) {
        // Before the first display the adapter is null, so a notify does nothing.
        if (reload) showCategories() else adapter?.notifyDataSetChanged()
    }

    companion object {
        fun getInstance(type: String) = CategoryFragment().apply { arguments = Bundle().apply { putString("type", type) } }
    }
}
