/*
 * Shows the streams of one category, passed in the intent as a CategoryModel under "model", in a
 * grid with search and a bottom tab bar. readIntentExtras copies the category id and type into
 * fields and starts LoadStreamsTask. That task fills streamList off the main thread from the
 * recent-watch database or the stream database, then on the main thread shows the list through
 * setupAdapter or shows the empty layout. Search, sort and delete all act on the adapter or reload
 * through the same task, and the tabs leave for DashboardActivity with a stored page index.
 */
package com.zenvizo.xtreamproiptv.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.database.AppPreferences
import app.database.RecentWatchDb
import app.database.StreamDbHelper
import app.listener.LoadCallback
import app.listener.RefreshCallback
import app.listener.VoidCallback
import app.ui.adapters.StreamAdapter
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.LoadingHelper
import com.zenvizo.xtreamproiptv.utils.PlaylistDialog
import com.zenvizo.xtreamproiptv.utils.ThemeHelper
import com.zenvizo.xtreamproiptv.utils.ToastUtils
import com.zenvizo.xtreamproiptv.utils.animations.Transformations.GifImageView
import com.zenvizo.xtreamproiptv.utils.showConfirmationDialog
import com.zenvizo.xtreamproiptv.utils.showSortDialog
import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter
import kotlinx.android.synthetic.main.activity_stream_layout.*

/**
 * Activity showing streams (movies/series/live) inside a category, with search and adapter handling.
 */
class StreamActivity : AppCompatActivity(), View.OnClickListener, StreamAdapter.StreamActionListener {

    // Replaced on every load; setupAdapter dereferences it with !!, so it may only run after a
    // load has left it non-empty.
    private var streamList: ArrayList<StreamDataModel>? = ArrayList()
    // Stays null until the first successful load and is rebuilt on every load after that, so
    // search calls made earlier do nothing.
    var adapter: StreamAdapter? = null
        private set

    // Empty until readIntentExtras finds a model; while it is null or empty, fetchStreamsAndCheck
    // returns false and the empty layout is shown.
    internal var categoryId: String? = ""
    private var title: String? = ""
    private var action: String? = null
    // Taken from categoryType: "playlist" shows delete all, "favourite" and "playlist" reload on
    // onLoadingChanged, and the value is passed twice to queryStreams.
    private var listType: String = ""


    /* ======================================================
     * LIFECYCLE
     * ====================================================== */

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is applied before setContentView so the inflated views use it.
        ThemeHelper.applyTheme(this)

        // Portrait is locked only when isAppStatus is false; otherwise the orientation is left
        // free.
        if (!AppPreferences.instance.isAppStatus) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.activity_stream_layout)

        bindClickListeners()

        iv_menu?.visibility = View.GONE
        iv_back?.visibility = View.VISIBLE

        val columnCount = AppUtils.getColumnCount(this)

        // Uses one more column than getColumnCount gives; for example, a count of 3 makes a
        // 4-column grid.
        recyclerView?.layoutManager = GridLayoutManager(this, columnCount + 1)

        (findViewById<View>(R.id.gifImageView) as GifImageView).setImageResource(R.drawable.sorrygif)

        // Must run after setContentView and bindClickListeners, because it may call performClick
        // on iv_search, which needs the click listener attached to open the search bar.
        readIntentExtras()
        // Highlights the tab that matches the page index stored in AppSettings.
        selectTab()



    }

    // Opens the playlist dialog for the item; DismissCallback.onComplete is empty, so the list is
    // not reloaded from here.
    override fun onItemRemoved(item: StreamDataModel) {
        PlaylistDialog.instance.showPlaylistDialog(
            this,
            item,
            DismissCallback()
        )
    }

    override fun onRefresh() {

    }

    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.iv_back,
            R.id.ll_back -> onBackPressed()

            R.id.ll_search,
            R.id.iv_search -> {
                // Search mode hides the normal app bar, shows the search bar and gives focus to
                // the text field.
                rl_appbar?.visibility = View.GONE
                ll_search_appbar?.visibility = View.VISIBLE
                et_searchText?.requestFocus()
                et_searchText?.requestFocusFromTouch()
            }

            R.id.iv_cancel -> {
                rl_appbar?.visibility = View.VISIBLE
                ll_search_appbar?.visibility = View.GONE
                // Filtering with an empty string brings the full list back when search is closed.
                adapter?.filterStreams(
                    "",
                    ll_no_data_found
                )
            }

            // Applies the text already typed again, the same filter the text watcher applies on
            // each change.
            R.id.ll_searchicon,
            R.id.iv_searchicon -> filterStreams()

            R.id.iv_option,
            R.id.ll_option -> confirmClearList()

            R.id.iv_delete,
            R.id.ll_delete_all -> confirmDeleteAll()

            // Indices 0 to 3 match the mapping read back in selectTab: home, movie, series, live.
            R.id.ll_home -> openDashboard(0)
            R.id.ll_movie -> openDashboard(1)
            R.id.ll_series -> openDashboard(2)
            R.id.ll_live -> openDashboard(3)
        }
    }


    /* ======================================================
     * INIT HELPERS
     * ====================================================== */

    private fun bindClickListeners() {
        iv_search?.setOnClickListener(this)
        iv_cancel?.setOnClickListener(this)
        iv_searchicon?.setOnClickListener(this)
        iv_menu?.setOnClickListener(this)
        iv_option?.setOnClickListener(this)
        iv_back?.setOnClickListener(this)
        ll_search?.setOnClickListener(this)
        ll_back?.setOnClickListener(this)
        ll_delete_all?.setOnClickListener(this)
        iv_delete?.setOnClickListener(this)
        ll_searchicon?.setOnClickListener(this)

        et_searchText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Text typed before the first successful load is ignored, because no adapter
                // exists yet.
                if (adapter != null) {
                    adapter?.filterStreams(
                        s.toString(),
                        ll_no_data_found
                    )
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    private fun readIntentExtras() {

        action = intent?.action

        // An intent with the search action opens the search bar at once, even if no model follows.
        if (!action.isNullOrEmpty() && action == AppSettings.getSearchAction()) {
            iv_search?.performClick()
        }

        val model = intent?.extras
            ?.getParcelable<CategoryModel>("model")
        // Without a model, nothing loads: the category id stays empty and the title and empty
        // message keep their layout values.
        if (model == null) {
            return
        }

        categoryId = model.categoryId
        title = model.categoryName
        listType = model.categoryType ?: ""


        tv_title?.text = title ?: ""
        if (listType == "playlist"){
            ll_delete_all?.visibility = View.VISIBLE
        }else{
            ll_delete_all?.visibility = View.GONE
        }
        // The empty message depends on the list type, so it is set before loading starts.
        tv_no_data_found?.text = AppUtils.getEmptyMessage(this, listType)

        loadStreamsInBackground()
    }

    internal fun loadStreamsInBackground() {
        // Runs on the shared thread pool rather than the default serial executor, so it can run at
        // the same time as other AsyncTasks.
        LoadStreamsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }


    // The inner task keeps a reference to the activity until it finishes.
    @SuppressLint("StaticFieldLeak")
    private inner class LoadStreamsTask : AsyncTask<Void, Void, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
            // Both the list and the empty layout are hidden while the loader shows, so neither
            // flashes during a reload.
            recyclerView?.visibility =View.GONE
            no_data_layout?.visibility = View.GONE
            LoadingHelper.show(this@StreamActivity)
        }

        override fun doInBackground(vararg voids: Void?): Boolean {
            return try {
                // Any exception counts as a failed load, so the user sees the empty layout instead
                // of a crash.
                fetchStreamsAndCheck()
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        override fun onPostExecute(success: Boolean) {
            super.onPostExecute(success)
            // Runs on the main thread; it closes the loader and then shows either the list or the
            // empty layout.
            LoadingHelper.hide()

            if (success) {
                setContentVisibility(true)
                setupAdapter()
            } else {
                setContentVisibility(false)
            }
        }
    }
    // Called on the background thread, it replaces streamList and returns true only when the
    // result is non-empty; the category "-4" reads the recent-watch database with listType, and
    // any other id uses queryStreams.
    internal fun fetchStreamsAndCheck(): Boolean {
        return try {
            if (categoryId.isNullOrEmpty()) return false

            // "-4" is the Recent Watch category, kept in the recent-watch database
            streamList = if (categoryId == "-4") RecentWatchDb(this).getMovies(listType) else StreamDbHelper(this).queryStreams(categoryId, listType, listType)
            !(streamList.isNullOrEmpty())
        } catch (e: Exception) {
            false
        }
    }
    // The isLoading value is ignored; only the favourite and playlist list types reload here.
    override fun onLoadingChanged(isLoading: Int) {

        if (listType == "favourite" ||  listType == "playlist") {
            reloadStreams()
        }
    }
    // Runs on the calling thread, unlike loadStreamsInBackground, and always queries
    // StreamDbHelper, even for category "-4".
    private fun reloadStreams() {
        streamList?.clear()
        streamList = StreamDbHelper(this).queryStreams(categoryId, listType, listType)

        when {
            streamList.isNullOrEmpty() -> {
                setContentVisibility(false)
            }

           else -> {
                setContentVisibility(true)
                setupAdapter()
            }
        }
    }

    // The search and option buttons are hidden together with the list, so they cannot be used when
    // there is nothing to show.
    internal fun setContentVisibility(isDataAvailable: Boolean) {
        if (isDataAvailable) {
            recyclerView?.visibility = View.VISIBLE
            iv_search?.visibility = View.VISIBLE
            ll_option?.visibility = View.VISIBLE
            no_data_layout?.visibility = View.GONE
        } else {
            recyclerView?.visibility = View.GONE
            iv_search?.visibility = View.GONE
            ll_option?.visibility = View.GONE
            no_data_layout?.visibility = View.VISIBLE
        }
    }

    // Builds a new adapter from the current streamList on every call and replaces the one the
    // RecyclerView held.
    internal fun setupAdapter() {
        adapter = StreamAdapter(
            streamList!!,
            this,
            listType,
            "-1",
            this
        )



        // The item animator plays for inserts and removals, with an overshoot tension of 1.
        val animator = jp.wasabeef.recyclerview.animators.SlideInUpAnimator(OvershootInterpolator(1f))
        recyclerView?.itemAnimator = animator

        // movieCatAnimation chooses a wrapper; each slide wrapper is wrapped again in a scale-in
        // adapter, runs for 1000 ms and, with setFirstOnly(false), animates every bind, not only
        // the first one; any other value uses the plain adapter.
        when (AppPreferences.instance.movieCatAnimation) {

            "SlideInLeft" -> {
                val animationAdapter = SlideInLeftAnimationAdapter(adapter!!).apply {
                    setDuration(1000)
                    setFirstOnly(false)
                }
                recyclerView?.adapter = jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(animationAdapter)
            }

            "SlideInRight" -> {
                val animationAdapter = SlideInRightAnimationAdapter(adapter!!).apply {
                    setDuration(1000)
                    setFirstOnly(false)
                }
                recyclerView?.adapter = jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(animationAdapter)
            }

            "SlideInBottom" -> {
                val animationAdapter = jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter(adapter!!).apply {
                    setDuration(1000)
                    setFirstOnly(false)
                }
                recyclerView?.adapter = jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(animationAdapter)
            }

            else -> {
                recyclerView?.adapter = adapter
            }
        }
    }

    private fun filterStreams() {
        adapter?.filterStreams(
            et_searchText?.text.toString(),
            ll_no_data_found
        )
    }
    // Page index 1 selects movie, 2 selects series and 3 selects live; any other value, 0
    // included, selects home.
    private fun selectTab() {
        when (AppSettings.getPageSize()) {
            1 -> updateTabIcons(false, true, false, false)
            2 -> updateTabIcons(false, false, true, false)
            3 -> updateTabIcons(false, false, false, true)
            else -> updateTabIcons(true, false, false, false)
        }
    }

    // Stores the index before starting the dashboard in a new, cleared task, then finishes this
    // activity, so Back does not return here.
    private fun openDashboard(index: Int) {
        AppSettings.setPageSize(index)
        val intent = Intent(this, DashboardActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
    private fun updateTabIcons(home: Boolean, movie: Boolean, series: Boolean, live: Boolean) {
        val accent = ContextCompat.getColor(this, R.color.colorAccent)
        val grey = ContextCompat.getColor(this, R.color.Grey_400)

        iv_home?.setImageResource(
            if (home) R.drawable.ic_home_selected else R.drawable.ic_home_unselected
        )
        tv_home?.setTextColor(if (home) accent else grey)

        iv_movie?.setImageResource(
            if (movie) R.drawable.ic_movies_selected else R.drawable.ic_movies_unselected
        )
        tv_movie?.setTextColor(if (movie) accent else grey)

        iv_series?.setImageResource(
            if (series) R.drawable.ic_series_selected else R.drawable.ic_series_unselected
        )
        tv_series?.setTextColor(if (series) accent else grey)

        tvLive?.setTextColor(if (live) accent else grey)

        iv_live?.setImageResource(
            if (live) R.drawable.ic_live_selected else R.drawable.ic_live_unselected
        )
    }

    // Opens the sort dialog for the current list type and reloads in the background when it is
    // done, so the new order shows.
    private fun confirmClearList() {
        showSortDialog(this, listType, object : VoidCallback {
            override fun onDone() {
                loadStreamsInBackground()
            }
        })
    }
    // The delete runs inside onStart of the confirmation callback, on whichever thread the dialog
    // calls it from; onFinish does nothing.
    private fun confirmDeleteAll() {
        showConfirmationDialog(
            this,
            null,
            getString(R.string.are_you_sure_you_want_to_delete),
            object : LoadCallback {

                override fun onStart() {
                    val deleted = StreamDbHelper(this@StreamActivity).deletePlaylistStreams(categoryId)
                    // A positive count means rows were removed: a flag is set through
                    // AppSettings.clearFlag(true) and the list reloads, which shows the empty
                    // layout if no rows remain; a count of 0 shows only an error toast.
                    if (deleted> 0) {
                        AppSettings.clearFlag(true)
                        ToastUtils.showShortToastApp(getString(R.string.all_movies_deleted))
                        loadStreamsInBackground()
                    } else {
                        ToastUtils.showShortToastApp(getString(R.string.error_on_deleting_movie_please_try_again))
                    }
                }

                override fun onFinish() {}
            }
        )
    }


    /* ======================================
     * INNER
     * ====================================== */

    class DismissCallback : RefreshCallback {
        override fun onComplete() {
        }
    }
}
