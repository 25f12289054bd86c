/*
 * Builds a home screen made of horizontal rows (recent movies and series, continue-watching movies
 * and episodes), a vertical playlist list, a backdrop carousel and an empty-state layout.
 * onViewCreated sets the layout managers and starts HomeDataTask. Its doInBackground runs
 * loadHomeContent, which fills the list fields from StreamDbHelper, RecentWatchDb and StreamCache.
 * onPostExecute then either shows the no-data layout or calls each setup method, and each method
 * builds an adapter only for a non-empty list and otherwise hides its row. Adapters report back
 * through StreamActionListener, and those callbacks reload single sections from the database. A
 * companion field holds the latest registered instance, and onResume reacts to two AppSettings
 * flags by refreshing the continue-watching rows.
 */
package app.category

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import app.database.RecentWatchDb
import app.database.StreamDbHelper
import app.database.AppPreferences
import app.listener.RefreshCallback
import app.listener.StringCallback
import app.listener.VoidCallback
import app.media.util.DialogHelper
import app.ui.adapters.BackdropPagerAdapter
import app.ui.adapters.CategoryAdapter2
import app.ui.adapters.EpisodeAdapter2
import app.ui.adapters.StreamAdapter
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.activities.DashboardActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.PlaylistDialog
import com.zenvizo.xtreamproiptv.utils.animations.Transformations.GifImageView
import com.zenvizo.xtreamproiptv.utils.animations.Transformations.ZoomPageTransformer
import com.zenvizo.xtreamproiptv.utils.cache.StreamCache
import com.zenvizo.xtreamproiptv.utils.showRenamePlaylistDialog
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : Fragment(), StreamAdapter.StreamActionListener {

    // Adapters for the recent movie and series rows, kept so the backdrop callback and
    // onLoadingChanged can notify them. They stay null until the matching setup method runs with
    // data.
    private var movieAdapter: StreamAdapter? = null
    private var seriesAdapter: StreamAdapter? = null

    // Kept so onLoadingChanged can redraw the carousel; it is assigned in setupBackdropPager only
    // when a context is available.
    private var pagerAdapter: BackdropPagerAdapter? = null
    private var playlistAdapter: CategoryAdapter2? = null
    private var streamList: ArrayList<StreamDataModel>? = null
    private var playlistCategories: ArrayList<CategoryModel>? = null
    // Index of the visible backdrop page, set on page selection and read again when scrolling
    // settles.
    private var currentPage = 0

    private var recentWatchMovieAdapter: StreamAdapter? = null

    private var recentWatchSeriesAdapter: EpisodeAdapter2? = null

    // Filled by loadHomeContent and the reload methods. They start as empty lists so the checks in
    // onPostExecute work before loading; the types allow null, and every reader goes through
    // isNullOrEmpty first.
    private var recentWatchSeries: ArrayList<EpisodeSeasonModel>? = ArrayList()
    private var recentMovies: ArrayList<StreamDataModel>? = ArrayList()
    private var recentSeries: ArrayList<StreamDataModel>? = ArrayList()

    private var recentWatchMovies: ArrayList<StreamDataModel>? = ArrayList()

    // Carousel streams: taken from StreamCache, else queried as stored backdrop streams, else
    // built from the recent movies plus the recent series.
    private var backdropStreams: ArrayList<StreamDataModel>? = ArrayList()


    companion object {

        // Latest registered instance, reachable from outside the fragment; onDestroy clears it
        // only while it still points at the fragment being destroyed.
        private var currentInstance: HomeFragment? = null

        fun getInstance(): HomeFragment? {
            return currentInstance
        }

        // Each call creates and stores a fresh fragment and returns it, dropping any previously
        // stored one.
        fun getOrCreateInstance(): HomeFragment? {

            setInstance(HomeFragment())

            return getInstance()
        }

        fun setInstance(fragment: HomeFragment?) {
            currentInstance = fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {


        return inflater.inflate(R.layout.fragment_home, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check stops an older fragment's destruction from clearing a newer instance
        // that was registered after it.
        if (getInstance() === this) setInstance(null)
    }
    // Each flag is reset inside its reload method, so each refresh runs once for each time the
    // flag is set elsewhere.
    override fun onResume() {
        super.onResume()

        // Check if isFilterEnabled is true
        if (AppSettings.isFilterEnabled()) {
            // Call the reloadMovies method
            reloadMovies()
        }

        // The live flag is used here as the signal to refresh the continue-watching series row.
        if (AppSettings.isLiveEnabled()) {
            // Call the reloadSeries method
            reloadSeries()
        }

    }




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is attached before any data arrives; the nested scroll view stays hidden
        // until HomeDataTask finishes.
        setupScrollListener()

        (view.findViewById<View>(R.id.gifImageView) as GifImageView).setImageResource(R.drawable.sorrygif)

        // Every row set up here scrolls horizontally; the playlist list gets a vertical manager in
        // setupPlaylist instead.
        val linearLayoutManageRecentMovie = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewRecentMovie?.layoutManager = linearLayoutManageRecentMovie

        val linearLayoutManageRecentSeries = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewRecentSeries?.layoutManager = linearLayoutManageRecentSeries

        val linearLayoutManageMovieFav = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        recyclerViewMoviefav?.layoutManager = linearLayoutManageMovieFav

        val linearLayoutManagerRecentWatchedMovies = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        recyclerViewRecentWatchMovie?.layoutManager = linearLayoutManagerRecentWatchedMovies

        val linearLayoutManagerRecentWatchedSeries = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        recyclerViewRecentWatchSeries?.layoutManager = linearLayoutManagerRecentWatchedSeries

        // Must run after the layout managers are set, because onPostExecute attaches adapters to
        // these RecyclerViews.
        loadHomeData()


    }


    /**
     * Initializes the RecyclerView for recent movies.
     */
    private fun setupRecentMovies() {
        // Nothing is built while the fragment is detached; the row is hidden when recentMovies is
        // null or empty.
        context?.let {


            if (!recentMovies.isNullOrEmpty()) {



                ll_outer_recent_movie?.visibility = View.VISIBLE
                movieAdapter = StreamAdapter(recentMovies!!, it, "movie", "-1", this)
                // An overshoot tension of 1f makes items slide up slightly past their slot before
                // settling.
                val itemAnimator = jp.wasabeef.recyclerview.animators.SlideInUpAnimator(OvershootInterpolator(1f))
                recyclerViewRecentMovie?.itemAnimator = itemAnimator
                recyclerViewRecentMovie?.adapter = movieAdapter
                recyclerViewRecentMovie?.adapter = movieAdapter
            }else{
                ll_outer_recent_movie?.visibility = View.GONE

            }

        }


    }

    private fun setupScrollListener() {
        // Forwards the vertical offset to DashboardActivity when it is the host; under any other
        // host, scrolling is not forwarded.
        outer_nested_view?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            // Get the DashboardActivity instance
            val dashboardActivity = activity as? DashboardActivity
            if (dashboardActivity != null) {
                // Notify DashboardActivity about the scroll
                dashboardActivity.onScrolled(scrollY)
            }
        })
    }

    // Uses activity rather than context as the adapter's context. Each call builds a new adapter
    // over the same playlistCategories list, which refreshPlaylistCategories relies on.
    private fun setupPlaylist() {

        activity?.let {


            if (!playlistCategories.isNullOrEmpty()) {
                ll_Playlist?.visibility = View.VISIBLE
                playlistAdapter = CategoryAdapter2(playlistCategories!!, it, "playlist", this)
                recyclerViewPlaylist?.layoutManager =LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

                recyclerViewPlaylist?.adapter = playlistAdapter
            }else{
                ll_Playlist?.visibility = View.GONE

            }


        }

    }

    // The heading switches to the continue-watch string only for the m3u login type; for other
    // types the layout's own text stays.
    private fun setupRecentWatchMovies() {

        if (!recentWatchMovies.isNullOrEmpty()) {
            if ("xtream code m3u" == AppPreferences.instance.loginType) {
                text_continue_watch?.text = getString(R.string.continues_watch)

            }

            ll_recent_watch_movie?.visibility = View.VISIBLE

            context?.let {


                // Passes a different type string and id than the recent rows, which use the media
                // type and "-1".
                recentWatchMovieAdapter = StreamAdapter(recentWatchMovies!!, it,"recent_watch_movie", "-4", this)

                recyclerViewRecentWatchMovie?.adapter = recentWatchMovieAdapter
            }



        }else{
            ll_recent_watch_movie?.visibility = View.GONE

        }


    }

    // onPostExecute and reloadSeries call this only when the login type is not m3u, but
    // reloadRecentSeries calls it with no such check.
    private fun setupRecentWatchSeries() {

        if (!recentWatchSeries.isNullOrEmpty()) {

            ll_recent_watch_series?.visibility = View.VISIBLE

            context?.let {


                recentWatchSeriesAdapter = EpisodeAdapter2(recentWatchSeries!!, it, this)

                recyclerViewRecentWatchSeries?.adapter = recentWatchSeriesAdapter
            }



        }else{
            ll_recent_watch_series?.visibility = View.GONE

        }


    }


    /**
     * Initializes the RecyclerView for recent series.
     */
    private fun setupRecentSeries() {
        context?.let { ct ->


            if (!recentSeries.isNullOrEmpty()) {
                ll_outer_recent_series?.visibility = View.VISIBLE
                seriesAdapter = StreamAdapter(recentSeries!!, ct, "series", "-1", this)
                val itemAnimator = jp.wasabeef.recyclerview.animators.SlideInUpAnimator(OvershootInterpolator(1f))
                recyclerViewRecentSeries?.itemAnimator = itemAnimator
                recyclerViewRecentSeries?.adapter = seriesAdapter
            }else{
                ll_outer_recent_series?.visibility = View.GONE
            }


        }

    }

    /**
     * Sets up the backdrop carousel.
     */
    private fun setupBackdrop() {
        // Any exception while showing the carousel hides it instead of propagating.
        try {
            // Get the loaded backdrop streams
            val stringList = backdropStreams

            if (stringList.isNullOrEmpty()) {
                // If the list is empty, hide the backdrop and return
                rl_backdrop?.visibility = View.GONE
                return
            }

            // Otherwise, show the backdrop and its container
            rl_backdrop?.visibility = View.VISIBLE
            // Also makes the outer scroll view visible, which onPostExecute has already done in
            // the data case.
            outer_nested_view?.visibility = View.VISIBLE

            // Set up the backdrop pager with the non-empty list
            setupBackdropPager(stringList)
        } catch (e: Exception) {
            // In case of an error, hide the backdrop and return
            rl_backdrop?.visibility = View.GONE
        }
    }


    /**
     * Sets up the backdrop pager with the given streams.
     *
     * @param stringList the streams shown in the pager
     */
    private fun setupBackdropPager(stringList: ArrayList<StreamDataModel>) {
        try {
            // Create a new instance of ZoomPageTransformer.
            val transformer = ZoomPageTransformer()

            // Create a new StringCallback and implement the onSearch method.
            val callback = object : StringCallback {
                // Pages report changes through onSearch. The playlist adapter is always redrawn,
                // then the series adapter when the type is "series" and the movie adapter for any
                // other value.
                override fun onSearch(type: String) {
                    // Refresh the playlist adapter.
                    playlistAdapter?.notifyDataSetChanged()

                    // Refresh the adapter for the appropriate item (movie or series).
                    val adapter = if (type == "series") seriesAdapter else movieAdapter
                    adapter?.notifyDataSetChanged()
                }
            }



            // Without a context, no adapter is set, but the transformer and page listener below
            // are still installed.
            context?.let { ctx ->
                // Create a new instance of BackdropPagerAdapter and set it on the ViewPager.
                pagerAdapter = BackdropPagerAdapter(ctx, stringList, this, callback)
                viewPager?.adapter = pagerAdapter
            }

            // Set the page transformer for the ViewPager.
            viewPager?.setPageTransformer(true, transformer)

            // Track the current page.
            viewPager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPx: Int) {

                }

                override fun onPageSelected(position: Int) {
                    currentPage = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // When scrolling stops, currentPage is re-read from the pager so it matches
                    // even if onPageSelected was missed; it keeps its old value if the pager is
                    // gone.
                    if (state == ViewPager.SCROLL_STATE_IDLE) currentPage = viewPager?.currentItem ?: currentPage
                }
            })

        } catch (e: Exception) {
            // Print the stack trace if an error occurs
            e.printStackTrace()
        }
    }


    private fun loadHomeData() {
        // Runs on the shared thread pool rather than the serial executor, so it does not wait
        // behind other AsyncTasks.
        HomeDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // Runs on a background thread from HomeDataTask. It returns false only when the fragment is
    // not attached, which onPostExecute shows as the no-data layout. A new StreamDbHelper or
    // RecentWatchDb is created for each query.
    fun loadHomeContent(): Boolean {

        // Check if the fragment is added to the activity
        if (!isAdded) {
            return false
        }

        backdropStreams = ArrayList()


        recentMovies = StreamDbHelper(context).getStreams("movie")
        recentSeries = StreamDbHelper(context).getStreams("series")

        // Example: with no cache, no stored backdrop rows, 3 recent movies and 2 recent series,
        // the carousel gets 5 pages, movies first, and nothing is written to the cache.
        backdropStreams = StreamCache.Companion.getInstance()?.streamDataModels


        if (backdropStreams.isNullOrEmpty())
        {
            backdropStreams=ArrayList()
            backdropStreams = StreamDbHelper(context).queryStreams("0","backdrop","all")

            if (backdropStreams.isNullOrEmpty()){
                // No backdrop streams stored, fall back to the recent movies and series
                backdropStreams?.clear()

                if (!recentMovies.isNullOrEmpty()){
                    backdropStreams?.addAll(recentMovies!!)
                }
                if (!recentSeries.isNullOrEmpty()){
                    backdropStreams?.addAll(recentSeries!!)
                }


            }else{
                // Only the stored backdrop result is cached; the fallback from recent streams is
                // rebuilt on every load.
                StreamCache.Companion.getInstance()?.streamDataModels = backdropStreams
            }
        }



        playlistCategories = ArrayList()


        // Only playlist categories with at least one playlist stream are kept, so empty playlists
        // are not listed.
        val categories =
            StreamDbHelper(context).getCategories("playlist_category", "all")

        // If the category is not empty, add it to the list
        if (!categories.isNullOrEmpty()) {

            for (category in categories) {
                val hasStreams = StreamDbHelper(context).hasStreams(category.categoryId,"playlist","playlist")

                if (hasStreams) {
                    playlistCategories?.add(category)
                }
            }
        }


        recentWatchMovies = RecentWatchDb(context).getMovies("movie")
        // Continue-watching episodes are not loaded for the m3u login type, so recentWatchSeries
        // keeps its previous value.
        if ("xtream code m3u" != AppPreferences.instance.loginType){
            recentWatchSeries = RecentWatchDb(context).getEpisodes("series")
        }



        return true
    }



    fun getRecentMovies(): ArrayList<StreamDataModel>? {
        return recentMovies
    }

    fun getRecentSeries() : ArrayList<StreamDataModel>? {
        return recentSeries
    }

    // Opens a delete confirmation whose callback receives the context, this fragment and the
    // chosen category.
    fun showCategoryPicker(model: CategoryModel) {
        context?.let { ct ->

            DialogHelper.showDeleteConfirmation(ct, ChannelSelectCallback(ct,this, model))

        }
    }

    // Once the rename dialog reports completion, the playlist section is reloaded from the
    // database.
    fun showCategoryActions(model: CategoryModel) {
        context?.let { ctx ->
            showRenamePlaylistDialog(ctx, model, object : VoidCallback {
                override fun onDone() {
                    refreshPlaylistCategories()
                }
            })
        }
    }

    // Opens the playlist dialog for the stream, then reloads the playlist categories so a playlist
    // the dialog filled or emptied appears or disappears.
    override fun onItemRemoved(model: StreamDataModel) {
        context?.let { ct ->


            PlaylistDialog.instance.showPlaylistDialog(ct,model, object : RefreshCallback {
                override fun onComplete() {

                    refreshPlaylistCategories()

                }
            })

        }
    }

    // Reloads only the continue-watching movies; episodes are reloaded by reloadRecentSeries.
    override fun onRefresh() {

        context?.let {

            recentWatchMovies = RecentWatchDb(it).getMovies("movie")

            setupRecentWatchMovies()


        }

    }



    // Clears and refills the existing playlistCategories list in place, using the same stream
    // filter as loadHomeContent, then shows or hides the playlist section.
    fun refreshPlaylistCategories() {
       if (context != null){


           playlistCategories?.clear()

           var categories: ArrayList<CategoryModel>? = ArrayList()
           categories =
               StreamDbHelper(context).getCategories("playlist_category", "all")

           // If the category is not empty, add it to the list
           if (!categories.isNullOrEmpty()) {

               for (category in categories) {
                   val hasStreams = StreamDbHelper(context).hasStreams(category.categoryId,"playlist","playlist")

                   if (hasStreams) {
                       playlistCategories?.add(category)
                   }
               }
           }

           // If playlistCategories is null, the earlier clear and add calls do nothing and the
           // section is hidden.
           if (playlistCategories.isNullOrEmpty()) {
               // Hide the playlist if it is empty
               ll_Playlist?.visibility = View.GONE
           } else {
               // Set up the playlist
               setupPlaylist()
           }


       }
    }

    // Redraws the recent rows and the carousel on every change; a size of 0 skips the database
    // reload of playlists.
    override fun onLoadingChanged(size: Int) {

        movieAdapter?.notifyDataSetChanged()
        seriesAdapter?.notifyDataSetChanged()
        pagerAdapter?.notifyDataSetChanged()

        if (size != 0) {
            // Refresh the playlist categories
            refreshPlaylistCategories()
        }
    }

    // As an inner class, the task holds the fragment for its whole run; its view accesses use safe
    // calls.
    @SuppressLint("StaticFieldLeak")
    private inner class HomeDataTask : AsyncTask<Void, Void, Boolean>() {

        /**
         * While loading, only the progress view is visible.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            ll_progress?.visibility = View.VISIBLE
            no_data_layout?.visibility = View.GONE
            outer_nested_view?.visibility = View.GONE
        }

        /**
         * Any exception from the database reads becomes false, which is shown as the no-data
         * layout.
         */
        override fun doInBackground(vararg params: Void?): Boolean {
            return try {
                loadHomeContent()
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            ll_progress?.visibility = View.GONE
            // The no-data layout appears only when all six lists are null or empty. With any one
            // present, every section is set up, and each hides itself if its own list is empty.
            if (result) {
                // Check if any data is available
                if (getRecentMovies().isNullOrEmpty() && getRecentSeries().isNullOrEmpty() && backdropStreams.isNullOrEmpty() && playlistCategories.isNullOrEmpty() && recentWatchMovies.isNullOrEmpty() && recentWatchSeries.isNullOrEmpty()) {
                    // Show empty layout if no data available
                    outer_nested_view?.visibility = View.GONE
                    no_data_layout?.visibility = View.VISIBLE
                } else {
                    // Show data layout
                    outer_nested_view?.visibility = View.VISIBLE
                    no_data_layout?.visibility = View.GONE
                    // Call other methods to populate data in their layouts
                    setupRecentMovies()
                    setupRecentSeries()
                    setupPlaylist()
                    setupRecentWatchMovies()
                    if ("xtream code m3u" != AppPreferences.instance.loginType) {
                        setupRecentWatchSeries()
                    }
                    // The carousel is set up last and also makes the outer scroll view visible.
                    setupBackdrop()
                }
            } else {
                outer_nested_view?.visibility = View.GONE
                no_data_layout?.visibility = View.VISIBLE
            }
        }
    }

    // Clears the filter flag first, so this reload runs once for each time the flag is set; the
    // database read happens on the calling thread.
    private fun reloadMovies() {
        // Disable the filter
        AppSettings.setFilterEnabled(false)

        recentWatchMovies = RecentWatchDb(context).getMovies("movie")

        setupRecentWatchMovies()
    }
    private fun reloadSeries() {
        // Clears the live flag before the login-type check, so for the m3u type the flag is
        // consumed and nothing is reloaded.
        AppSettings.setLiveEnabled(false)

            if ("xtream code m3u" != AppPreferences.instance.loginType){
                recentWatchSeries = RecentWatchDb(context).getEpisodes("series")
                setupRecentWatchSeries()
            }
    }

    // Reloads continue-watching episodes regardless of login type, unlike reloadSeries, and does
    // nothing while detached.
    fun reloadRecentSeries( ) {

        context?.let { ctx ->

            recentWatchSeries = RecentWatchDb(ctx).getEpisodes("series")

            setupRecentWatchSeries()

        }

    }

}
