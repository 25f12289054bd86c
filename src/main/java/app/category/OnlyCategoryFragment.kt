/*
 * Lists the categories of one content type in one column, or in two on tablets and in landscape,
 * with search, sort and pull-to-refresh. onViewCreated resolves the labels and starts
 * LoadCategoriesTask. The task's background step, buildCategoryList, fills the categories field
 * from the type's cache or from StreamDbHelper, RecentWatchDb and AppPreferences. Its UI step then
 * calls displayCategories or shows the no-data layout. Choosing a row opens StreamActivity with
 * that category, search opens it with the search action, and sort may clear the cache. The
 * companion holds the instance from the last getInstance(type) call until that instance is
 * destroyed.
 */
package app.category

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.activities.StreamActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.animations.Transformations.GifImageView
import com.zenvizo.xtreamproiptv.utils.cache.LiveCache
import com.zenvizo.xtreamproiptv.utils.cache.MovieCache
import com.zenvizo.xtreamproiptv.utils.cache.SeriesCache
import com.zenvizo.xtreamproiptv.utils.showRefreshDataDialog

import app.resources3.ResourceIds
import app.database.AppPreferences
import app.database.RecentWatchDb
import app.database.SqlQueries
import app.database.StreamDbHelper
import app.listener.LoadCallback
import app.listener.VoidCallback
import app.ui.adapters.ProfileCategoryAdapter

class OnlyCategoryFragment : Fragment(), View.OnClickListener,
    ProfileCategoryAdapter.ProfileCategoryCallback {
    /**
     * Taken from saved state first, then from arguments, defaulting to "movie". It chooses the
     * cache, the import argument and the settings used below.
     */
    var type = "movie"
        private set
    /**
     * This is the unwrapped adapter, kept even when an animation adapter is what the list shows.
     */
    var adapter: ProfileCategoryAdapter? = null
        private set
    /**
     * Written by buildCategoryList on a pool thread and read by displayCategories on the UI
     * thread.
     */
    private var categories: ArrayList<CategoryModel>? = null
    /**
     * These defaults hold until onViewCreated swaps in the string resources. Loading starts only
     * after that, so built rows get the resource text.
     */
    private var allLabel = "all"
    private var uncategorizedLabel = "UnCategories"
    private var recentLabel = "Recent Watch"
    private var favLabel = "FAVORITES"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments because onSaveInstanceState writes the current type.
        type = if (savedInstanceState != null) {
            savedInstanceState.getString("type") ?: "movie"
        } else {
            arguments?.getString("type") ?: "movie"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_cat, container, false)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("type", type)
    }

    // ── Click handling ────────────────────────────────────────────────────

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_search -> {
                val intent = Intent(context, StreamActivity::class.java).apply {
                    // Search opens StreamActivity with the search action and only the type, while
                    // a category row sends its model instead.
                    action = AppSettings.getSearchAction()
                    putExtra("type", type)
                }
                startActivity(intent)
            }

            R.id.iv_sort -> showSortDialog()
        }
    }

    private fun setupClickListeners() {
        view?.findViewById<ImageView>(ResourceIds.iv_search)?.setOnClickListener(this)
        view?.findViewById<ImageView>(ResourceIds.iv_sort)?.setOnClickListener(this)
    }

    // ── Layout manager ────────────────────────────────────────────────────

    private fun setupLayoutManager() {
        // A linear manager is set first so the list has one even without a context; with a
        // context, tablets and landscape get a two-column grid.
        view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        context?.let { ctx ->
            if (AppUtils.isTablet(ctx) || AppUtils.isLandscape(ctx)) {
                view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.layoutManager =
                    GridLayoutManager(ctx, 2)
            } else {
                view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.layoutManager =
                    LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
            }
        }
    }

    private fun updateLayoutManager() {
        // Chooses the manager again after a configuration change, so a turn to landscape gives two
        // columns.
        setupLayoutManager()
    }

    // ── Loading ───────────────────────────────────────────────────────────

    private fun loadCategories() {
        val ctx = context ?: return
        showRefreshDataDialog(ctx, type, object : LoadCallback {
            override fun onStart() {
                val sr = view?.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)
                // The pull spinner stops once the import begins, and onFinish stops it as well.
                if (sr?.isRefreshing == true) sr.isRefreshing = false
                // live and live_category share one import argument, series and series_category
                // share another, and any other type uses the movie one.
                when (type) {
                    "live" -> AppUtils.startImport(activity, " drop only live")
                    "series" -> AppUtils.startImport(activity, "drop only series")
                    "live_category" -> AppUtils.startImport(activity, " drop only live")
                    "series_category" -> AppUtils.startImport(activity, "drop only series")
                    else -> AppUtils.startImport(activity, " drop only movie")
                }
            }

            override fun onFinish() {
                view?.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)?.isRefreshing = false
            }
        })
    }

    private fun showSortDialog() {
        val ctx = context ?: return
        com.zenvizo.xtreamproiptv.utils.showSortDialog(ctx, type, object : VoidCallback {
            override fun onDone() {
                // When the type resolves to category id "0", the cached categories are cleared so
                // the next build reads the DB; otherwise the current rows are only redrawn.
                if (SqlQueries.INSTANCE.resolveCategoryId(AppUtils.toCategoryType(type)) == "0") {
                    when (type) {
                        "live" -> LiveCache.Companion.getInstance()?.categories = null
                        "series" -> SeriesCache.Companion.getInstance()?.categories = null
                        else -> MovieCache.Companion.getInstance()?.categories = null
                    }
                } else {
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }

    // ── Category list building ────────────────────────────────────────────

    private fun buildCategoryList(): Boolean {
        return try {
            // Try cache first, then fall back to DB
            categories = when (type) {
                "movie" -> MovieCache.Companion.getInstance()?.categories
                "live" -> LiveCache.Companion.getInstance()?.categories
                "series" -> SeriesCache.Companion.getInstance()?.categories
                else -> null
            }

            // A non-empty cached list is used as it is, skipping every step below; types without a
            // cache always read the DB.
            if (!categories.isNullOrEmpty()) return true

            categories = ArrayList()
            val dbCats = StreamDbHelper(context).getCategories(type, type)
            if (!dbCats.isNullOrEmpty()) {
                for (cat in dbCats) {
                    // Only categories with streams of this type are kept.
                    val count = StreamDbHelper(context).hasStreams(cat.categoryId, type, type)
                    if (count) categories?.add(cat)
                }
            }
            // Add uncategorized if needed
            if (StreamDbHelper(context).hasStreams("-2", type, type)) {
                val m = CategoryModel()
                m.categoryName = uncategorizedLabel
                m.categoryId = "-2"
                m.categoryType = type
                categories?.add(m)
            }

            // An empty result from the DB returns false, which onPostExecute shows as no data; the
            // special rows alone never make a list.
            if (categories.isNullOrEmpty()) return false

            // Apply hide filters
            if ((type == "movie" || type == "live" || type == "series")
                && AppPreferences.instance.isHideParentalLockedCat && context != null
            ) {
                // Reached only for movie, live and series, when the hide-locked setting is on and
                // the fragment has a context.
                categories = AppUtils.filterCategories(context!!, categories!!, type, false)
            }

            // Add special categories (Recent, Favorites, All)
            if (type == "live" || type == "movie") {
                // Recent and then Favorites each go to index 0, and All goes there last, so a
                // movie list with all three reads All, Favorites, Recent, the DB categories,
                // Uncategorised.
                if (RecentWatchDb(context).countMovies(type) > 0) {
                    // These two rows get no categoryType here; onCategorySelected sets it before
                    // opening StreamActivity.
                    val m = CategoryModel()
                    m.categoryName = recentLabel
                    m.categoryId = "-4"
                    categories?.add(0, m)
                }
                val favCount = StreamDbHelper(context).hasStreams("-3", "favourite", type)
                if (favCount) {
                    val m = CategoryModel()
                    m.categoryName = favLabel
                    m.categoryId = "-3"
                    categories?.add(0, m)
                }
            }

            val allModel = CategoryModel()
            allModel.categoryName = allLabel
            allModel.categoryId = "-1"
            allModel.categoryType = type

            // For the three cached types, the list is stored in the cache and All is added unless
            // a setting hides it; any other type always gets All.
            when (type) {
                "movie" -> {
                    MovieCache.Companion.getInstance()?.categories = categories
                    if (!AppPreferences.instance.isHideAllMovieCat) {
                        categories?.add(0, allModel)
                    }
                }

                "live" -> {
                    LiveCache.Companion.getInstance()?.categories = categories
                    if (!AppPreferences.instance.isHideAllLiveCat) {
                        categories?.add(0, allModel)
                    }
                }

                "series" -> {
                    SeriesCache.Companion.getInstance()?.categories = categories
                    if (!AppPreferences.instance.isHideAllSeriesCat) {
                        categories?.add(0, allModel)
                    }
                }

                else -> categories?.add(0, allModel)
            }
            true
        } catch (e: Exception) {
            // Any exception returns false, which shows the no-data state.
            e.printStackTrace()
            false
        }
    }

    private fun startLoading() {
        // The pool executor lets this load run alongside other AsyncTasks instead of queueing
        // behind them.
        LoadCategoriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun onCategorySelected(model: CategoryModel) {
        val intent = Intent(context, StreamActivity::class.java).apply {
            // The row model's type is overwritten with this fragment's type before the model is
            // sent.
            model.categoryType = this@OnlyCategoryFragment.type
            putExtra("model", model)
        }
        startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type") ?: "movie"
        }

        setupClickListeners()
        setupLayoutManager()
        view.findViewById<RecyclerView>(ResourceIds.recyclerView)?.setHasFixedSize(true)

        view.findViewById<GifImageView>(R.id.gifImageView).setImageResource(R.drawable.sorrygif)

        // Resolve label strings once
        recentLabel = getString(R.string.recent_watch)
        favLabel = getString(R.string.favorites)
        allLabel = getString(R.string.all)
        uncategorizedLabel = getString(R.string.uncategories)

        // The field holds an empty list, not null, until the first load finishes.
        if (categories == null) categories = ArrayList()

        view.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)
            ?.setColorSchemeResources(R.color.colorAccent)
        view.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)
            ?.setProgressBackgroundColorSchemeResource(R.color.colorWhite)
        // Pulling down opens the refresh dialog through loadCategories; it does not rerun
        // LoadCategoriesTask.
        view.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)
            ?.setOnRefreshListener { loadCategories() }

        startLoading()
    }

    fun displayCategories() {
        val ctx = context ?: return
        val cats = categories
        // A null or empty list shows the no-data layout in place of the list.
        if (cats.isNullOrEmpty()) {
            view?.findViewById<View>(ResourceIds.includeNoDataLayout)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.visibility = View.GONE
        } else {
            view?.findViewById<View>(ResourceIds.includeNoDataLayout)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.visibility = View.VISIBLE

            val adp = ProfileCategoryAdapter(ctx, cats, type, this)
            adapter = adp

            val anim = jp.wasabeef.recyclerview.animators.FadeInDownAnimator(OvershootInterpolator())
            view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.itemAnimator = anim

            // The movie animation setting picks the entrance wrapper for every type. Each slide
            // adapter runs 1000 ms on every bind, not only the first, and sits inside a
            // ScaleInAnimationAdapter, returning before the plain adapter is set. Any other value
            // shows the plain adapter.
            val animName = AppPreferences.instance.movieCatAnimation
            when (animName) {
                "SlideInBottom" -> {
                    val a = jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter(adp); a.setDuration(1000); a.setFirstOnly(false)
                    view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.adapter = jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(a)
                    return
                }

                "SlideInRight" -> {
                    val a = jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter(adp); a.setDuration(1000); a.setFirstOnly(false)
                    view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.adapter = jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(a)
                    return
                }

                "SlideInLeft" -> {
                    val a = jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter(adp); a.setDuration(1000); a.setFirstOnly(false)
                    view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.adapter = jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(a)
                    return
                }
            }
            view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.adapter = adp
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutManager()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the companion reference only if it still points here, so a newer instance stays
        // registered.
        if (getInstance() === this) setInstance(null)
    }

    // ── AsyncTask ─────────────────────────────────────────────────────────

    @SuppressLint("StaticFieldLeak")
    private inner class LoadCategoriesTask : AsyncTask<Void, Void, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()
            view?.findViewById<View>(ResourceIds.includeNoDataLayout)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.visibility = View.GONE
            // The list and the no-data layout are both hidden while the progress bar shows.
            view?.findViewById<View>(ResourceIds.include_progress_bar)?.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: Void): Boolean {
            // Runs on a pool thread; all view access waits for onPostExecute on the UI thread.
            return buildCategoryList()
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            view?.findViewById<View>(ResourceIds.include_progress_bar)?.visibility = View.GONE
            // displayCategories checks again for an empty list, which can still happen if the
            // filter leaves no rows and All is hidden.
            if (result) {
                displayCategories()
            } else {
                // A false result from buildCategoryList shows the no-data layout.
                view?.findViewById<View>(ResourceIds.includeNoDataLayout)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.visibility = View.GONE
            }
        }
    }

    companion object {

        /**
         * Holds the instance from the last getInstance(type) call; onDestroy clears it.
         */
        private var instance: OnlyCategoryFragment? = null

        fun getInstance(): OnlyCategoryFragment? = instance
        fun setInstance(instance: OnlyCategoryFragment?) {
            this.instance = instance
        }

        fun getInstance(type: String): OnlyCategoryFragment {
            setInstance(OnlyCategoryFragment())
            val bundle = Bundle()
            // An empty type leaves the bundle without one, so onCreate falls back to "movie".
            if (type.isNotEmpty()) bundle.putString("type", type)
            getInstance()?.arguments = bundle
            return getInstance()!!
        }
    }

}
