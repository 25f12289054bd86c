/*
 * Hosts the dashboard's section bar (home, movies, series, live, profile, playlist) and swaps one
 * fragment into R.id.container for whichever section is chosen. The chosen section is kept as an
 * index 0–5 through AppSettings.setPageSize, and showSelectedSection, onClick, onBackPressed,
 * updateToolbar and the focus logic all read it back, so each show* method must store its index
 * before calling updateToolbar. Window styling switches between a transparent, layout-fullscreen
 * status bar and a solid primary-dark app bar, based on scroll offset, orientation and the tablet
 * check. Cast session changes are tracked in a companion-held session through a listener that is
 * added in onStart and removed in onStop.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManagerListener
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.utils.ThemeHelper
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.DateUtils
import com.zenvizo.xtreamproiptv.utils.LanguageUtils
import com.zenvizo.xtreamproiptv.utils.LoadingHelper
import com.zenvizo.xtreamproiptv.utils.showExitDialog
import com.zenvizo.xtreamproiptv.utils.showLogoutDialog
import com.zenvizo.xtreamproiptv.utils.showRefreshDataDialog
import com.zenvizo.xtreamproiptv.utils.showSortDialog
import app.database.AppPreferences
import app.database.AppPreferences2
import app.database.RecentWatchDb
import app.listener.LoadCallback
import app.listener.VoidCallback
import app.category.CategoryFragment
import app.category.OnlyCategoryFragment
import app.category.HomeFragment
import app.category.ProfileFragment
import kotlinx.android.synthetic.main.content_new_dashboard.*

/**
 * DashboardActivity - manages the main navigation section.
 */
class DashboardActivity : AppCompatActivity(), View.OnClickListener {

    // Elapsed-realtime timestamp of the last search tap, used by onClick to ignore taps less than
    // 1000 ms apart.
    private var lastClickTime = 0L
    private var optionsMenu: Menu? = null
    // Last offset passed to onScrolled; applyOrientation replays it on the portrait home section
    // so the app bar matches the scroll position again.
    private var scrollOffset: Int = 0
    // Fragment most recently placed by a show* method; refreshCategories checks its type before
    // reloading categories.
    private var currentFragment: Fragment? = null
    // One listener instance, so the object added to the Cast session manager in onStart is the
    // same one removed in onStop.
    private val sessionManagerListener = SessionListener()
    // Set only on non-tablets, and only when the shared Cast context can be obtained in onCreate.
    private var mediaRouteButton: MediaRouteButton? = null

    /**
     * Returns the current fragment set in the container.
     *
     * @return The current [Fragment].
     */
    fun getCurrentFragment(): Fragment? = currentFragment

    /**
     * Override of configuration change.
     *
     * @param newConfig New configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Rather than adapting in place, a fresh dashboard is started and this one finished, so
        // onCreate rebuilds the layout and window flags for the new configuration; the section
        // index persists in AppSettings, so showSelectedSection reopens the same section.
        super.onConfigurationChanged(newConfig)
        startActivity(Intent(this, DashboardActivity::class.java))
        finish()
    }

    private fun showFragment(fragment: Fragment) {
        // replace removes whatever fragment is in the container, so only one section fragment is
        // shown at a time; commit runs asynchronously.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    /**
     * Closes the navigation drawer if it is open.
     */
    fun closeDrawer() {
        // findViewById returns null when the current layout has no R.id.drawer, so the drawer is
        // only touched when it exists.
        if (findViewById<DrawerLayout>(R.id.drawer) != null) {
            val drawer = findViewById<DrawerLayout>(R.id.drawer)
            if (drawer!!.isDrawerOpen(GravityCompat.START)) {
                findViewById<DrawerLayout>(R.id.drawer)?.closeDrawer(GravityCompat.START)
            }
        }
    }

    /**
     * On back pressed.
     */
    override fun onBackPressed() {
        // Back handling runs in priority order: close an open drawer and return focus to the home
        // tab, else fall back from any non-home section to home, and only on home ask to exit.
        // Example: on movies (index 1) with the drawer closed, one press shows home and a second
        // press shows the exit dialog.
        if (findViewById<DrawerLayout>(R.id.drawer) != null) {
            val drawer = findViewById<DrawerLayout>(R.id.drawer)
            if (drawer!!.isDrawerOpen(GravityCompat.START)) {
                findViewById<DrawerLayout>(R.id.drawer)?.closeDrawer(GravityCompat.START)
                if (findViewById<DrawerLayout>(R.id.drawer) != null) {
                    findViewById<DrawerLayout>(R.id.drawer).clearFocus()
                }
                // Focus is cleared from the drawer entries and moved to the home tab, so D-pad
                // navigation does not stay on views inside the closed drawer.
                if (tv_account_info != null) {
                    tv_account_info.clearFocus()
                }
                ll_home?.isFocusable = true
                ll_home?.requestFocus()
                ll_home?.requestFocusFromTouch()
                return
            }
        }

        // Setting index 0 first makes showSelectedSection take its else branch and show home.
        if (AppSettings.getPageSize() != 0) {
            AppSettings.setPageSize(0)
            showSelectedSection()
            return
        }
        showExitDialog(this@DashboardActivity)

    }


    // The order matters: theme and system UI flags are set before setContentView, credentials are
    // checked once the layout exists, and click listeners are attached before a section is shown.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Apply status bar color
        ThemeHelper.applyTheme(this)

        /*
        Making notification bar transparent
         */
        resetSystemUi()

        /*
        Content view layout
         */
        setContentView(R.layout.content_new_dashboard)

        /*
        Check the validity of the credentials
         */
        checkCredentials()


        // Cast setup runs only on non-tablets; getSharedInstance can throw when Cast is
        // unavailable, and the catch keeps the dashboard usable in that case. The context is kept
        // in the companion for onResume.
        if (!AppUtils.isTablet(this)) {
            /*
            Checking for cast context and set up media route button.
             */
            try {
                val castContext = CastContext.getSharedInstance(this)
                castContext.sessionManager
                DashboardActivity.castContext = CastContext.getSharedInstance(this)
                mediaRouteButton = findViewById(R.id.media_route_button)
                CastButtonFactory.setUpMediaRouteButton(applicationContext, mediaRouteButton)
                DashboardActivity.castContext = CastContext.getSharedInstance(this)
            } catch (e: Exception) {
                e.printStackTrace()

                Log.e("df", "" + e)
            }
        }
        /*
        Clicks events
         */
        setupClickListeners()

        // Restores the section stored in AppSettings, so a restart from onConfigurationChanged or
        // recreate returns to the same section.
        showSelectedSection()

        if (!AppUtils.isTablet(this)) {
            // On phones the profile fragment is also placed inside the drawer.
            showDrawerFragment()
        }
    }

    // Logs out when any one of username, password or URL is empty.
    private fun checkCredentials() {
        if (AppPreferences2.instance.getUsername().isEmpty() || AppPreferences2.instance.getPassword().isEmpty()
            || AppPreferences2.instance.getUrl().isEmpty()
        ) {
            AppUtils.logout(this)
        }
    }

    private fun showDrawerFragment() {
        // Registers the new instance through ProfileFragment.setInstance before adding it; the
        // fragment is added only when the layout has R.id.ll_drawer.
        val profileFragment = ProfileFragment().also { ProfileFragment.setInstance(it) }
        if (profileFragment != null && findViewById<View>(R.id.ll_drawer) != null)
            supportFragmentManager.beginTransaction().add(R.id.ll_drawer, profileFragment).commit()
    }

    // Maps the stored index to a section: 1 movies, 2 series, 3 live, 4 profile; 0 and any other
    // value, including 5, show home.
    private fun showSelectedSection() {
        when (AppSettings.getPageSize()) {
            1 -> showMovies()
            2 -> showSeries()
            3 -> showLive()
            4 -> showProfile()
            else -> showHome()
        }
    }

    /**
     * On click.
     *
     * @param view Click view.
     */
    override fun onClick(view: View?) {
        /*
        navigation menu item click
         */
        if (view?.id == R.id.iv_menu) {
            // Opens the drawer and takes focus into it, then onto the account entry, so D-pad
            // users land on the first drawer item.
            if (findViewById<DrawerLayout>(R.id.drawer) != null) {
                findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.START)
                findViewById<DrawerLayout>(R.id.drawer).isFocusable = true
                findViewById<DrawerLayout>(R.id.drawer).requestFocus()
                findViewById<DrawerLayout>(R.id.drawer).requestFocusFromTouch()
            }
            tv_account_info?.requestFocus()
            tv_account_info?.requestFocusFromTouch()

        } else if (view?.id == R.id.iv_sort) {
            // Sorting applies only to non-home sections.
            if (AppSettings.getPageSize() != 0)
                refreshCategories()
        } else if (view?.id == R.id.tv_account_info) {
            // The drawer is closed and focus reset to the home tab before AccountInfoActivity
            // starts, so returning lands on the home tab.
            if (findViewById<DrawerLayout>(R.id.drawer) != null && findViewById<DrawerLayout>(
                    R.id.drawer
                ).isDrawerOpen(GravityCompat.START)
            ) {
                findViewById<DrawerLayout>(R.id.drawer).closeDrawer(GravityCompat.START)
            }
            if (findViewById<DrawerLayout>(R.id.drawer) != null)
                findViewById<DrawerLayout>(R.id.drawer).clearFocus()
            ll_home?.isFocusable = true
            ll_home?.requestFocus()
            ll_home?.requestFocusFromTouch()
            startActivity(Intent(this, AccountInfoActivity::class.java))

        } else if (view?.id == R.id.tv_refesh_movie) {
            if (findViewById<DrawerLayout>(R.id.drawer) != null && findViewById<DrawerLayout>(
                    R.id.drawer
                ).isDrawerOpen(GravityCompat.START)
            ) {
                findViewById<DrawerLayout>(R.id.drawer).closeDrawer(GravityCompat.START)
            }
            // Closes the drawer first so the refresh confirmation dialog is not shown over it.
            confirmDropAll()


        } else if (view?.id == R.id.tv_logout) {
            if (findViewById<DrawerLayout>(R.id.drawer) != null && findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(
                    GravityCompat.START
                )
            ) {
                findViewById<DrawerLayout>(R.id.drawer).closeDrawer(GravityCompat.START)
            }
            showLogoutDialog(this)
        } else if (view?.id == R.id.ll_home) {
            // Each tab tap is ignored when its section is already selected, so the same fragment
            // is not replaced with itself.
            if (AppSettings.getPageSize() != 0) {
                showHome()
            }
        } else if (view?.id == R.id.ll_movie) {
            if (AppSettings.getPageSize() != 1) {
                showMovies()
            }
        } else if (view?.id == R.id.ll_series) {
            if (AppSettings.getPageSize() != 2) {
                showSeries()
            }
        } else if (view?.id == R.id.ll_live) {
            if (AppSettings.getPageSize() != 3) {
                showLive()
            }
        } else if (view?.id == R.id.ll_more) {
            if (AppSettings.getPageSize() != 4) {
                showProfile()
            }
        } else if (view?.id == R.id.ll_playlist) {
            if (AppSettings.getPageSize() != 5) {
                showPlaylist()
            }
        } else if (view?.id == R.id.iv_search) {
            // Taps within 1000 ms of the previous one are ignored, and the timestamp is refreshed
            // even then, so rapid taps keep extending the window. Example: taps at 0, 600 and 1300
            // ms open search only once, because the third is 700 ms after the second.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                lastClickTime = SystemClock.elapsedRealtime()
                return
            }
            lastClickTime = SystemClock.elapsedRealtime()
            val streamIntent = Intent(this, StreamActivity::class.java)
            // A synthetic "all" category with id "-1" is sent to StreamActivity with the search
            // action; the media type defaults to "movie", so home (0), profile (4) and playlist
            // (5) search movies.
            val category: CategoryModel = CategoryModel()
            category.categoryName = getString(R.string.all)
            category.categoryId = "-1"
            streamIntent.action = AppSettings.getSearchAction()
            var mediaType = "movie"
            when (AppSettings.getPageSize()) {
                1 -> mediaType = "movie"
                2 -> mediaType = "series"
                3 -> mediaType = "live"
            }
            category.categoryType = mediaType
            streamIntent.putExtra("model", category)
            startActivity(streamIntent)

        }
    }

    /**
     * Dispatch call for each key press
     *
     * @param event the key code
     * @return boolean value
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The MENU key is intercepted before normal dispatch: focus moves to the home tab and the
        // event is routed directly to onKeyDown or onKeyUp by action, returning their result.
        val keyCode = event.keyCode
        val action = event.action
        val isKeyDown = action == KeyEvent.ACTION_DOWN
        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                ll_home?.requestFocus()
                ll_home?.requestFocusFromTouch()
                return if (isKeyDown) {
                    onKeyDown(keyCode, event)
                } else {
                    onKeyUp(keyCode, event)
                }
            }

        }
        return super.dispatchKeyEvent(event)
    }


    /**
     * Override on key up method to detect key up
     *
     * @param keyCode the key that was pressed
     * @param event The key event
     * @return boolean value
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes the MENU release by returning true after moving focus to the home tab; other
        // keys go to the default handling.
        return when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                if (optionsMenu != null) {
                    ll_home?.isFocusable = true
                }
                ll_home?.requestFocus()
                ll_home?.requestFocusFromTouch()
                true
            }

            else -> super.onKeyUp(keyCode, event)
        }


    }

    // Keeps the companion castSession in sync: a started or resumed session is stored, and an
    // ended one is cleared only if it is the stored one, so a late end of an older session does
    // not erase a newer one. Each change calls invalidateOptionsMenu so the menu is rebuilt.
    private inner class SessionListener : SessionManagerListener<CastSession> {

        override fun onSessionEnded(session: CastSession, error: Int) {
            if (session == getCastSession()) {
                setCastSession(null)
            }
            invalidateOptionsMenu()
        }

        override fun onSessionStarting(session: CastSession) {

        }

        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            setCastSession(session)
            invalidateOptionsMenu()
        }

        override fun onSessionEnding(session: CastSession) {

        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {

        }

        override fun onSessionStarted(session: CastSession, sessionId: String) {
            setCastSession(session)
            invalidateOptionsMenu()
        }

        override fun onSessionResumeFailed(session: CastSession, error: Int) {

        }

        override fun onSessionResuming(session: CastSession, sessionId: String) {

        }

        override fun onSessionSuspended(session: CastSession, reason: Int) {

        }
    }

    // Cast state is static, so it is shared across dashboard instances and survives the restart
    // done in onConfigurationChanged.
    companion object {


        private var castContext: CastContext? = null
        private var castSession: CastSession? = null
        private var castListener: CastStateListener? = null
        fun getCastSession(): CastSession? {
            return castSession
        }

        fun setCastSession(castSession: CastSession?) {
            DashboardActivity.castSession = castSession
        }
    }

    // Offsets above 500 switch to the solid app bar; 500 or less keeps it transparent with the
    // translucent system UI. Example: 501 shows the solid bar, 500 transparent.
    fun onScrolled(scrollOffset: Int) {
        this.scrollOffset = scrollOffset

        if (scrollOffset > 500) {

            updateAppBarBackground()
        } else {
            findViewById<RelativeLayout>(R.id.rl_appbar)?.setBackgroundColor(
                ContextCompat.getColor(this@DashboardActivity, R.color.transparent)
            )
            resetSystemUi()


        }
    }
    // Clears the translucent status flag to set the navigation bar color, then re-adds it with
    // layout-stable and layout-fullscreen flags so content draws beneath the status bar;
    // visibility is zeroed first to drop flags set earlier by applyOrientation.
    private fun resetSystemUi() {

        try {

            val attrs = window.attributes
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
            window?.setAttributes(attrs)

            // Restore navigation bar color
            window?.setNavigationBarColor( AppUtils.getPrimaryDarkColor(this) )

            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.decorView?.systemUiVisibility = 0
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    // Tablets and landscape keep a transparent app bar and return before any status bar styling;
    // portrait phones get a solid status bar and app bar in the primary dark color.
    private fun updateAppBarBackground() {
        if (AppUtils.isTablet(this) || AppUtils.isLandscape(this)) {
            findViewById<RelativeLayout?>(R.id.rl_appbar)?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.transparent
                )
            )
            return


        } else {
            applyStatusBarStyle()
        }
        findViewById<RelativeLayout?>(R.id.rl_appbar)?.setBackgroundColor(AppUtils.getPrimaryDarkColor(this))


    }

    // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window
    // paint the status bar, without which statusBarColor would not show.
    private fun applyStatusBarStyle() {
        try {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)


            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)


            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN


            window?.statusBarColor = AppUtils.getPrimaryDarkColor(this)

        } catch (e: Exception) {
            e.printStackTrace()

        }
    }


    // When the sort flag is set, it is reset before recreate so the next restart does not recreate
    // again; recreate takes effect later, so the focus requests act on the current views.
    override fun onRestart() {
        super.onRestart()
        if (AppSettings.isSortEnabled()) {
            AppSettings.setSortEnabled(false)
            recreate()

            ll_home?.requestFocus()
            ll_home?.requestFocusFromTouch()
        }
    }

    // Section visibility is updated first because it may switch away from live. On tablets or
    // landscape the menu button is hidden and focus moves to the current section's tab for D-pad
    // use; playlist (5) falls to the home tab.
    override fun onResume() {
        super.onResume()
        updateSectionVisibility()

        LanguageUtils.setAppLocale(this)
        updateTimeAndDate()
        applyOrientation(resources.configuration.orientation)
        if (AppUtils.isTablet(this) || AppUtils.isLandscape(this)) {
            iv_menu?.visibility = View.GONE
            when (AppSettings.getPageSize()) {
                1 -> ll_movie?.requestFocus()
                2 -> ll_series?.requestFocus()
                3 -> ll_live?.requestFocus()
                4 -> ll_more?.requestFocus()
                else -> {
                    ll_home?.requestFocus()
                    ll_home?.requestFocusFromTouch()
                }
            }
        } else {
            iv_menu?.visibility = View.VISIBLE
        }
        try {

            // Exceptions from removing the Cast state listener are logged so resuming continues.
            castContext?.removeCastStateListener(castListener)
        } catch (e: Exception) {
            e.printStackTrace()

            Log.e("df", "" + e)

        }

    }
    // With live TV hidden, a selected live section is switched to home and the live tab is
    // replaced by the playlist tab; otherwise the live tab is shown and the playlist tab hidden.
    private fun updateSectionVisibility() {
        if (AppPreferences.instance.isHideLiveTv) {
            if (AppSettings.getPageSize() == 3) {
                showHome()
            }
            findViewById<LinearLayout>(R.id.ll_live)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_playlist)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_live)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_playlist)?.visibility = View.GONE
        }
    }

    // Tablets are skipped entirely. Landscape hides the action bar, makes the app bar transparent,
    // swaps the menu button for the more tab and goes fullscreen; portrait restores the menu
    // button and action bar.
    private fun applyOrientation(orientation: Int) {

        if (AppUtils.isTablet(this)) return
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            supportActionBar?.hide()
            if (findViewById<RelativeLayout>(R.id.rl_appbar) != null) {
                findViewById<RelativeLayout>(R.id.rl_appbar).setBackgroundColor(
                    ContextCompat.getColor(this, R.color.transparent)
                )
            }
            findViewById<ImageView>(R.id.iv_menu)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_more)?.visibility = View.VISIBLE
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            window?.decorView?.systemUiVisibility = 8
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<ImageView>(R.id.iv_menu)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_more)?.visibility = View.GONE
            window?.decorView?.systemUiVisibility = 0
            supportActionBar?.show()
            // Non-home sections get the solid app bar; home resets the system UI and replays the
            // stored scroll offset so the bar color matches where the list is.
            if (AppSettings.getPageSize() != 0) {
                updateAppBarBackground()

                findViewById<RelativeLayout>(R.id.rl_appbar)?.setBackgroundColor(
                    AppUtils.getPrimaryDarkColor(
                        this
                    )
                )
            } else {
                resetSystemUi()
                onScrolled(scrollOffset)
            }
        }
    }

    // All tabs and drawer entries route to this activity's onClick; safe calls skip views the
    // current layout does not have.
    private fun setupClickListeners() {
        iv_menu?.setOnClickListener(this)
        ll_movie?.setOnClickListener(this)
        ll_live?.setOnClickListener(this)
        iv_sort?.setOnClickListener(this)
        iv_search?.setOnClickListener(this)
        ll_series?.setOnClickListener(this)
        tv_account_info?.setOnClickListener(this)
        tv_logout?.setOnClickListener(this)
        tv_refesh_movie?.setOnClickListener(this)
        tv_setting?.setOnClickListener(this)
        ll_home?.setOnClickListener(this)
        ll_home?.setOnClickListener(this)
        ll_more?.setOnClickListener(this)
        ll_playlist?.setOnClickListener(this)

        findViewById<ImageView>(R.id.ivVpn)?.setOnClickListener(this)
        // A second credential check, logging out when the username is empty.
        if (AppPreferences2.instance.getUsername().isEmpty()) {
            AppUtils.logout(this)
        }
    }

    // Time and date are set once per call, on resume and on each toolbar update, not on a timer.
    private fun updateTimeAndDate() {
        val timeText = findViewById<TextView?>(R.id.tv_time)
        val dateText = findViewById<TextView?>(R.id.tv_date)
        timeText?.let { it.text = DateUtils.currentDateWithPattern() }
        dateText?.let { it.text = DateUtils.currentDateFormatted() }


    }

    // Registers the session listener before super.onStart; a failure to get the Cast context is
    // only logged.
    override fun onStart() {
        try {
            CastContext.getSharedInstance(this).sessionManager
                .addSessionManagerListener(sessionManagerListener, CastSession::class.java)

        } catch (e: Exception) {
            Log.e("df", "" + e)
        }

        super.onStart()
    }

    override fun onStop() {
        try {
            CastContext.getSharedInstance(this).sessionManager
                .removeSessionManagerListener(sessionManagerListener, CastSession::class.java)
        } catch (e: Exception) {
            Log.e("df", "" + e)
        }

        super.onStop()
    }


    // Configures the app bar per section: profile (4) hides it and returns, home sets it
    // transparent without sort and search and returns, while 1, 2, 3 and 5 show sort, search and a
    // title, then reach updateAppBarBackground.
    private fun updateToolbar() {
        updateTimeAndDate()

        when (AppSettings.getPageSize()) {
            1 -> {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    applyStatusBarStyle()
                }
                iv_sort?.visibility = View.VISIBLE
                iv_search?.visibility = View.VISIBLE
                tv_title?.text = getString(R.string.movies)
                rl_appbar?.visibility = View.VISIBLE
            }
            2 -> {
                iv_sort?.visibility = View.VISIBLE
                iv_search?.visibility = View.VISIBLE
                tv_title?.text = getString(R.string.series)
                rl_appbar?.visibility = View.VISIBLE
            }
            3 -> {
                iv_sort?.visibility = View.VISIBLE
                iv_search?.visibility = View.VISIBLE
                tv_title?.text = getString(R.string.live)
                rl_appbar?.visibility = View.VISIBLE
            }
            4 -> {
                rl_appbar?.visibility = View.GONE
                return
            }

            5 -> {
                iv_sort?.visibility = View.VISIBLE
                iv_search?.visibility = View.VISIBLE
                tv_title?.text = getString(R.string.playlist)
                rl_appbar?.visibility = View.VISIBLE
            }

            else -> {
                // On tablets or landscape the home title is left empty.
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    resetSystemUi()
                }
                iv_sort?.visibility = View.GONE
                iv_search?.visibility = View.GONE

                rl_appbar?.visibility = View.VISIBLE
                rl_appbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))

                tv_title?.text = if (AppUtils.isTablet(this) || AppUtils.isLandscape(this)) "" else getString(R.string.home)
                return
            }
        }


        updateAppBarBackground()


    }

    /*
    change the view state according to button selection
     */

    private fun showHome() {
        // The index is stored before updateToolbar because the toolbar reads it to pick its
        // layout.
        AppSettings.setPageSize(0)
        updateToolbar()
        updateBottomNavSelection(home = true)
        ll_home?.requestFocus()
        // Home reuses one instance through getOrCreateInstance, unlike profile, which builds a new
        // fragment each time.
        currentFragment = HomeFragment.getOrCreateInstance()
        currentFragment?.let { showFragment(it) }
    }

    private fun showMovies() {
        AppSettings.setPageSize(1)
        updateToolbar()
        updateBottomNavSelection(movie = true)
        // The movieType preference chooses between CategoryFragment and OnlyCategoryFragment;
        // series and live use their own preferences the same way.
        currentFragment =
            if (!AppPreferences.instance.movieType) CategoryFragment.getInstance("movie") else OnlyCategoryFragment.getInstance(
                "movie"
            )

        currentFragment?.let { showFragment(it) }
    }

    private fun showSeries() {
        AppSettings.setPageSize(2)
        updateToolbar()
        updateBottomNavSelection(series = true)
        currentFragment =
            if (!AppPreferences.instance.isSeriesType) CategoryFragment.getInstance("series") else OnlyCategoryFragment.getInstance(
                "series"
            )
        currentFragment?.let { showFragment(it) }
    }

    private fun showLive() {
        AppSettings.setPageSize(3)
        updateToolbar()
        updateBottomNavSelection(live = true)
        currentFragment =
            if (!AppPreferences.instance.liveType) CategoryFragment.getInstance("live") else OnlyCategoryFragment.getInstance(
                "live"
            )
        currentFragment?.let { showFragment(it) }
        // With autoplay on, the last watched live stream from RecentWatchDb is launched by
        // DashboardLiveLauncher 2000 ms later, with the loading indicator shown meanwhile; nothing
        // happens when no live entry exists.
        if (AppPreferences.instance.isAutoPlayLiveChannel) {
            val recentWatchDb = RecentWatchDb(this)
            val streamDataModel = recentWatchDb.getLastMovie("live")
            if (streamDataModel != null) {
                LoadingHelper.show(this)
                Handler().postDelayed(DashboardLiveLauncher(streamDataModel,this),2000)

            }

        }
    }

    private fun showProfile() {
        AppSettings.setPageSize(4)
        updateToolbar()
        updateBottomNavSelection(profile = true)
        // Each visit builds a new ProfileFragment and registers it, replacing the instance set by
        // showDrawerFragment.
        currentFragment = ProfileFragment().also { ProfileFragment.setInstance(it) }
        currentFragment?.let { showFragment(it) }
    }
    private fun showPlaylist() {
        AppSettings.setPageSize(5)
        updateToolbar()
        updateBottomNavSelection(playlist = true)
        currentFragment = CategoryFragment.getInstance("playlist")
        currentFragment?.let { showFragment(it) }

    }

    private fun confirmDropAll() {
        // On confirmation the dialog's onStart begins an import with "drop all"; onFinish does
        // nothing here.
        showRefreshDataDialog(this, "all", object : LoadCallback {
            override fun onStart() {
                AppUtils.startImport(this@DashboardActivity, "drop all")
            }

            override fun onFinish() {
            }
        })
    }

    private fun refreshCategories() {
        // Maps the section to the category sort key; home and profile fall back to
        // "movie_category", though onClick only calls this off home.
        val mediaType = when (AppSettings.getPageSize()) {
            1 -> "movie_category"
            2 -> "series_category"
            3 -> "live_category"
            5 -> "playlist_category"
            else -> "movie_category"
        }
        // After sorting, categories are reloaded only when the shown fragment is a
        // CategoryFragment.
        showSortDialog(this, mediaType, object : VoidCallback {
            override fun onDone() {
                val currentFragment = getCurrentFragment()
                if (currentFragment != null && getCurrentFragment() is CategoryFragment)
                    (currentFragment as CategoryFragment).showCategories()
            }
        })

    }

    // Every flag defaults to false, so callers name only the selected tab, and all six tabs are
    // repainted on each call, clearing the previous selection.
    private fun updateBottomNavSelection(
        home: Boolean = false,
        movie: Boolean = false,
        series: Boolean = false,
        live: Boolean = false,
        profile: Boolean = false,
        playlist: Boolean = false
    ) {
        val selectedColor = ContextCompat.getColor(this, R.color.colorAccent)
        val unselectedColor = ContextCompat.getColor(this, R.color.Grey_400)


        findViewById<ImageView>(R.id.iv_home)?.setImageResource(if (home) R.drawable.ic_home_selected else R.drawable.ic_home_unselected)
        findViewById<TextView>(R.id.tv_home)?.setTextColor(if (home) selectedColor else unselectedColor)

        findViewById<ImageView>(R.id.iv_movie)?.setImageResource(if (movie) R.drawable.ic_movies_selected else R.drawable.ic_movies_unselected)
        findViewById<TextView>(R.id.tv_movie)?.setTextColor(if (movie) selectedColor else unselectedColor)

        findViewById<ImageView>(R.id.iv_series)?.setImageResource(if (series) R.drawable.ic_series_selected else R.drawable.ic_series_unselected)
        findViewById<TextView>(R.id.tv_series)?.setTextColor(if (series) selectedColor else unselectedColor)

        findViewById<TextView>(R.id.tvLive)?.setTextColor(if (live) selectedColor else unselectedColor)
        findViewById<ImageView>(R.id.iv_live)?.setImageResource(if (live) R.drawable.ic_live_selected else R.drawable.ic_live_unselected)

        findViewById<TextView>(R.id.tv_more)?.setTextColor(if (profile) selectedColor else unselectedColor)
        findViewById<ImageView>(R.id.iv_more)?.setImageResource(
            if (profile) R.drawable.ic_menu else R.drawable.ic_menu_unselected
        )
        findViewById<TextView>(R.id.tv_playlist)?.setTextColor(if (playlist) selectedColor else unselectedColor)

        findViewById<ImageView>(R.id.iv_playlist)?.setImageResource(if (playlist) R.drawable.ic_playlist_selected else R.drawable.ic_playlist_unselected)
    }


    override fun onPause() {
        super.onPause()
        // The locale is reapplied on pause unless the stored language is "en", compared
        // case-insensitively.
        if (!AppPreferences.instance.language.equals("en",true)){
            LanguageUtils.setAppLocale(this)
        }
    }
}
