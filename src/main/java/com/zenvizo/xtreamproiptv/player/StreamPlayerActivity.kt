package com.zenvizo.xtreamproiptv.player

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.resources3.ResourceIds
import app.database.AppPreferences
import app.database.RecentWatchDb
import app.database.StreamDbHelper
import app.listener.LoadCallback
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.PlaybackPreparer
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.DateUtils
import com.zenvizo.xtreamproiptv.utils.StreamUtils
import com.zenvizo.xtreamproiptv.utils.ToastUtils
import com.zenvizo.xtreamproiptv.utils.cache.MovieCache
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

/**
 * Implements `View.OnClickListener` for the on-screen buttons, `PlaybackPreparer` through
 * `preparePlayback()` (which rebuilds the player), and `PlayerControlView.VisibilityListener`
 * through `onVisibilityChange(visibility)` (which reacts to controller visibility).
 */
class StreamPlayerActivity : AppCompatActivity(), View.OnClickListener, PlaybackPreparer,
    PlayerControlView.VisibilityListener {

    /**
     * Null whenever no player is built. `initializePlayer` only builds when this is null, and
     * `releasePlayer` sets it back to null, so switching streams needs a release first.
     */
    private var player: SimpleExoPlayer? = null

    companion object {
        /** Resize modes used for cycling.  */
        private val RESIZE_MODES = intArrayOf(
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
        )

        /**
         * One cookie manager is shared by every instance of this activity; `onCreate` installs it
         * as the process-wide default `CookieHandler` when it isn't already.
         */
        private var cookieManager = CookieManager()

        init {
            // `ACCEPT_ORIGINAL_SERVER` only stores cookies whose domain matches the server that
            // sent them.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

        /**
         * Returns true only when `error.type` is 0 and some throwable in the cause chain (starting
         * at `error.sourceException`) is a `BehindLiveWindowException`. It walks `cause` links
         * until one is null. The listener uses this to reset the start position and rebuild,
         * rather than entering the delayed-retry path.
         */
        private fun isSourceError(error: ExoPlaybackException): Boolean {
            if (error.type != ExoPlaybackException.TYPE_SOURCE) {
                return false
            }
            var cause: Throwable? = error.sourceException
            while (cause != null) {
                if (cause is com.google.android.exoplayer2.source.BehindLiveWindowException) {
                    return true
                }
                cause = cause.cause
            }
            return false
        }
    }

    private var prevButton: ImageButton? = null
    private var ffwdButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var trackerButton: ImageButton? = null
    private var aspectRatioButton: ImageButton? = null
    private var titleView: TextView? = null
    private var dateTimeView: TextView? = null
    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    /**
     * Holds the `FrameworkMediaDrm` made by `FrameworkMediaDrm.newInstance(uuid)` in
     * `buildDrmSessionManager`, so that `releaseDrmSession` can call `release()` on it later; it is
     * null when no DRM is in use.
     */
    private var drmSessionManager: FrameworkMediaDrm? = null

    private var mediaSource: MediaSource? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    private var trackGroups: TrackGroupArray? = null

    /**
     * `autoPlay`, `startWindow` and `startPosition` are the snapshot written by `savePlayerState`
     * and stored in the bundle. A `startWindow` of -1 tells `initializePlayer` there is no saved
     * position to seek to.
     */
    private var autoPlay = false
    private var startWindow = 0
    private var startPosition: Long = 0
    /**
     * The URI `initializePlayer` actually plays. It is set by `playUri`, `playCurrentItem` or the
     * SEND branch before each build.
     */
    private var uri: Uri? = null
    private var mainHandler: Handler? = null
    private var seekHandler: Handler? = null
    /**
     * `streamList` is used unless the content type is `"series"` and the login type is not
     * `"xtream code m3u"`; in that case `episodeList` is used instead.
     */
    private var streamList: ArrayList<StreamDataModel>? = null
    private var episodeList: List<EpisodeSeasonModel>? = null
    private var currentEpisode: EpisodeSeasonModel? = null
    /**
     * Counts delayed retries in `handlePlaybackError`. It is reset to 0 when state 3 is reached
     * and whenever a new item is loaded, so it only counts consecutive failures.
     */
    var retryCount = 0
    /**
     * Assigned in `onCreate` before `startFromIntent` runs; `buildMediaSource` reads it, so it
     * must exist before any player is built.
     */
    private lateinit var dataSourceFactory: DataSource.Factory
    private var currentStream: StreamDataModel? = null
    /**
     * Taken from the intent's `"type"` extra. The generic branch of `startFromIntent` rewrites the
     * recent-watch types to `"movie"`, which changes every later content-type check.
     */
    private var contentType = "movie"
    private var errorHandler: Handler? = null
    private var overlayHandler: Handler? = null
    private var currentIndex = 0
    /**
     * Position in milliseconds to seek to on the next state-3 event, used only while
     * `shouldSeekOnReady` is true.
     */
    private var resumePosition = 0L

    /**
     * One-shot flag. It is cleared as soon as the seek to `resumePosition` is issued, so state 3
     * recurring after buffering does not seek again.
     */
    private var shouldSeekOnReady = true
    /**
     * Index into `RESIZE_MODES`. `onCreate` overwrites it from preferences, and `cycleAspectRatio`
     * advances it.
     */
    private var resizeModeIndex = 3
    private var resizeMode = RESIZE_MODES[3]
    /**
     * Set when a non-live item plays to the end, so that the `saveWatchProgress` call inside
     * `releasePlayer` does not write back a history entry that was just deleted. `playCurrentItem`
     * clears it for each new item.
     */
    private var positionSaveSuppressed = false
    private var categoryId: String? = null

    /**
     * Accumulated seek in milliseconds (±10000 per press). `StreamPlayerSeekTask` applies it once
     * and resets it to 0.
     */
    private var seekOffset = 0
    var nextButton: ImageButton? = null
        private set
    private val MAX_RETRIES = 5
    private var playOnResume = false
    /**
     * True while the activity is stopped. The retry callbacks, seek tasks and error listener all
     * check this flag and do nothing while it is true; `onStart` retries what was left failed.
     */
    var isStopped = false
        private set

    /**
     * A fresh instance is registered on each new player in `initializePlayer`.
     */
    private inner class PlayerEventListener : Player.Listener {

        /**
         * Takes a state snapshot via `savePlayerState` whenever `player.playerError` is a non-null
         * value.
         */
        override fun onPositionDiscontinuity(playbackState: Int) {
            player?.playerError?.let {
                savePlayerState()
            }
        }

        /**
         * Dispatches on the state value. State 3 resets retries, hides the spinner and does the
         * one-time resume seek. State 4 treats a live stream as failed and retries; for anything
         * else it suppresses further saves and handles the finished item. State 2 shows the
         * spinner.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {

                    retryCount = 0
                    findViewById<View>(ResourceIds.progressBar)?.visibility = View.GONE

                    try {
                        if (player != null && shouldSeekOnReady) {
                            // The flag is cleared before `seekTo`, so even if the seek throws it
                            // is not attempted again for this item.
                            shouldSeekOnReady = false
                            player?.seekTo(resumePosition)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                Player.STATE_ENDED -> {
                    if (currentStream?.streamType == "live") {
                        savePlayerState()
                        handlePlaybackError()
                    } else {
                        // Suppression is set before `savePlayerState` and `showNextEpisodePrompt`
                        // run, so the later `releasePlayer` skips `saveWatchProgress` for the
                        // ended item.
                        positionSaveSuppressed = true
                        savePlayerState()

                        showNextEpisodePrompt()
                    }
                }
                Player.STATE_BUFFERING -> {
                    findViewById<View>(ResourceIds.progressBar)?.visibility = View.VISIBLE
                }
                else -> {

                }
            }
        }

        /**
         * Ignored once `isStopped` is true. Source errors reset the start state so playback
         * restarts from the default position, and an FFmpeg decoder failure shows a toast. Both of
         * these then release the player and rebuild it through `initializePlayer`; every other
         * error is snapshotted and handed to the delayed retry, which returns early.
         */
        override fun onPlayerError(error: ExoPlaybackException) {
            if (!isStopped) {
                if (isSourceError(error)) {
                    resetStartState()
                } else {
                    // Detection relies on the exception's class name appearing in the error's
                    // string form.
                    if (error.toString().contains("com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException")) {
                        ToastUtils.showLongToastApp("Audio track issue found. Please change the audio track to none.")
                    } else {
                        savePlayerState()
                        handlePlaybackError()
                        return
                    }

                }
                releasePlayer()
                if (isSourceError(error)) {
                    shouldSeekOnReady = false
                    resetStartState()
                }
                initializePlayer()
            }
        }

        /**
         * The reference comparison (`!==`) means the support check runs once per distinct group
         * array. Then `trackSelector.currentMappedTrackInfo` is queried: `getTypeSupport(2) == 1`
         * triggers the unsupported-video toast and `getTypeSupport(1) == 1` triggers the
         * unsupported-audio toast.
         */
        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: com.google.android.exoplayer2.trackselection.TrackSelectionArray
        ) {
            if (trackGroups !== this@StreamPlayerActivity.trackGroups) {
                val info = trackSelector?.currentMappedTrackInfo
                if (info != null) {
                    if (info.getTypeSupport(C.TRACK_TYPE_VIDEO)
                        == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS
                    ) {
                        ToastUtils.showLongToastApp(getString(R.string.error_unsupported_video))
                    }
                    if (info.getTypeSupport(C.TRACK_TYPE_AUDIO)
                        == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS
                    ) {
                        ToastUtils.showLongToastApp(getString(R.string.error_unsupported_audio))
                    }
                }
                // Storing the array prevents the same warnings from repeating; `initializePlayer`
                // sets `trackGroups` to null so each new player is checked again.
                this@StreamPlayerActivity.trackGroups = trackGroups
            }
        }
    }

    /**
     * Positions of 100 ms or less are ignored, as is everything while suppressed (for example, 100
     * is skipped and 101 is stored). Movies, and any stream under the `"xtream code m3u"` login,
     * go into the movie table keyed by `streamId`. All other cases are recorded against
     * `currentEpisode` in the series table, and nothing is stored when there is no current
     * episode.
     */
    private fun saveWatchProgress(position: Long) {
        if (positionSaveSuppressed || position <= 100) return
        val stream = currentStream
        if (stream != null && (stream.streamType == "movie" || AppPreferences.instance.loginType == "xtream code m3u")) {
            AppSettings.setFilterEnabled(true)
            MovieCache.Companion.getInstance()?.setCategories(null)
            // An existing entry only has its watch time updated. A new entry gets the position
            // copied into `currentStream.watchtime` as a string before it is inserted with type
            // `"movie"`.
            if (RecentWatchDb(this).containsMovie(stream.streamId)) {
                RecentWatchDb(this).updateMovieWatchtime(stream.streamId, position)
            } else {
                currentStream?.watchtime = position.toString()
                RecentWatchDb(this).insertMovie(stream, "movie")
            }
            return
        }
        AppSettings.setLiveEnabled(true)
        currentEpisode?.let { episode ->
            if (RecentWatchDb(this).containsEpisode(episode.id)) {
                RecentWatchDb(this).updateSeriesWatchtime(episode.id, position)
            } else {
                episode.watchtime = position
                RecentWatchDb(this).insertEpisode(episode)
            }
        }
    }

    /**
     * Removes the finished item from recent history: non-m3u series delete the episode by id, and
     * everything else deletes the movie entry by `streamId`. When auto-play is enabled in
     * preferences, it then shows a dialog naming the next item, taken from `nextStreamUrl`.
     */
    fun showNextEpisodePrompt() {
        if (contentType == "series" || contentType == "recent_watch_series") {
            if (AppPreferences.instance.loginType != "xtream code m3u") {
                currentEpisode?.let { RecentWatchDb(this).deleteSeriesEpisode(it.id) }
            } else {
                currentStream?.let { RecentWatchDb(this).deleteMovie(it.streamId) }
            }
        } else {
            currentStream?.let { RecentWatchDb(this).deleteMovie(it.streamId) }
        }
        if (AppPreferences.instance.isAutoPlay) {
            StreamUtils.showAutoPlayDialog(this, nextStreamUrl(), overlayHandler,
                object : LoadCallback {
                    override fun onStart() {
                        findViewById<PlayerView>(ResourceIds.playerView)?.showController()
                        // The click goes through the next-item branch of `onClick`, which releases
                        // the player, advances `currentIndex` and plays the following entry.
                        nextButton?.performClick()
                    }

                    override fun onFinish() {
                        // Declining leaves the screen; `onBackPressed` may only call
                        // `hideController()` on the player view, so `finish()` guarantees the
                        // activity ends.
                        onBackPressed()
                        finish()
                    }
                }
            )
        }
    }

    /**
     * Runs whenever the controller becomes hidden, through `onVisibilityChange(visibility)`. The
     * sticky immersive flag keeps the status and navigation bars hidden after brief user swipes.
     */
    private fun hideSystemUi() {
        try {
            findViewById<PlayerView>(ResourceIds.playerView)?.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Checks are made in a fixed order: VIEW/SEND intent actions first, then timeshift, then
     * series under the `"xtream code m3u"` login (whose entries are streams), then ordinary series
     * episodes, then every other type. Each branch ends in `playUri` or `playStreamUrl`, or in
     * leaving the screen when the needed extras are missing.
     */
    private fun startFromIntent() {
        contentType = intent?.getStringExtra("type") ?: "movie"

        val action = intent.action
        if (Intent.ACTION_VIEW == action || Intent.ACTION_SEND == action) {
            handleIntentAction(action)
        } else if (contentType == "timeshift") {
            // Timeshift plays a single URL, so next/previous are hidden and only rewind and
            // fast-forward are shown.
            val url = intent?.getStringExtra("url")
            val title = intent.getStringExtra("title")

            setTitle(title ?: "")
            nextButton?.visibility = View.GONE
            prevButton?.visibility = View.GONE
            rewindButton?.visibility = View.VISIBLE
            ffwdButton?.visibility = View.VISIBLE
            if (!url.isNullOrEmpty()) {
                playUri(url)
            } else {
                showUnsupportedFile()
            }
        } else if (contentType == "series" && AppPreferences.instance.loginType == "xtream code m3u") {
            // Under the m3u login, series items arrive as `StreamDataModel` entries and are
            // navigated through `streamList`, like movies.
            currentStream = intent.getParcelableExtra("model")
            if (currentStream == null) {
                onBackPressed()
                finish()
                return
            }
            val categoryId: String =
                intent?.getStringExtra("category_id") ?: "-1"
            this.categoryId = when {
                categoryId == "-3" -> categoryId
                contentType == "playlist" -> currentStream?.playlistCategoryId ?: "-1"
                else -> currentStream?.categoryId
            }
            streamList = ArrayList<StreamDataModel>()
            // This query passes the `this.categoryId` value computed just above.
            streamList = StreamDbHelper(this).queryStreams(
                this.categoryId,
                contentType,
                currentStream?.streamType
            )
            // A query that returns nothing falls back to a one-element list holding the current
            // stream, so index 0 stays valid for `playCurrentItem`.
            if (streamList.isNullOrEmpty()) {
                streamList = ArrayList()
                streamList?.add(currentStream!!)
            }

            currentStream?.let {
                com.google.android.exoplayer2.ui.q.PlayerSelectedSinglton.getInstance().setType(it.streamType)
                playStreamUrl(it.streamId)
            }
        } else if (contentType == "series") {
            // Episodes and their list come from intent parcelables. An empty list calls
            // `onBackPressed` without returning, while a missing episode returns at once.
            currentEpisode = intent.getParcelableExtra("model")
            episodeList = intent.getParcelableArrayListExtra("episode_list")
            com.google.android.exoplayer2.ui.q.PlayerSelectedSinglton.getInstance().setType("movie")
            if (episodeList.isNullOrEmpty()) {
                onBackPressed()
            }

            if (currentEpisode == null) {
                onBackPressed()
                return
            }
            // The episode id is passed as a string, which `indexOfUrl` compares against each
            // episode's `id.toString()`.
            playStreamUrl(currentEpisode?.id.toString())


        } else {
            currentStream = intent.getParcelableExtra("model")

            if (currentStream == null) {
                onBackPressed()
                finish()
                return
            }

            val categoryId: String =
                intent?.getStringExtra("category_id") ?: "-1"
            // Category `"-3"` is kept as given, playlists use the stream's `playlistCategoryId`
            // (or `"-1"` if missing), and all other types use the stream's own `categoryId`.
            this.categoryId = when {
                categoryId == "-3" -> categoryId
                contentType == "playlist" -> currentStream?.playlistCategoryId ?: "-1"
                else -> currentStream?.categoryId
            }


            streamList = ArrayList()

            // This rewrite happens after `categoryId` is computed, but before the query and before
            // any later checks, which then treat these items as movies.
            if (contentType == "recent_watch_series" || contentType == "recent_watch_movie") {
                contentType = "movie"
            }

            streamList = StreamDbHelper(this).queryStreams(
                this.categoryId,
                contentType,
                currentStream?.streamType
            )
            if (streamList.isNullOrEmpty()) {
                streamList = ArrayList()
                streamList?.add(currentStream!!)
            }

            currentStream?.let {
                com.google.android.exoplayer2.ui.q.PlayerSelectedSinglton.getInstance().setType(it.streamType)
                playStreamUrl(it.streamId)
            }
        }

        Handler()

    }

    /**
     * Does nothing while a player exists. Otherwise it validates the URI, builds optional DRM and
     * a track-selection factory, creates the player with a fresh listener, attaches it to the
     * view, and prepares one media source, seeking first when a saved window exists.
     */
    private fun initializePlayer() {
        if (player == null) {
            val intent = intent

            val uris: Array<Uri?> = arrayOf(intent.data)
            // The array starts with `intent.data`, but slot 0 is immediately replaced by the `uri`
            // field, so the field is what gets played.
            uris[0] = uri

            val haveDrmOptions = (intent.hasExtra("drm_scheme")
                    || intent.hasExtra("drm_scheme_uuid"))

            // When `Util.checkCleartextTrafficPermitted` rejects the URIs, the
            // cleartext-not-permitted toast is shown and nothing is built; when
            // `Util.maybeRequestReadExternalStoragePermission` returns true, the method returns
            // without a message.
            if (!Util.checkCleartextTrafficPermitted(*uris.map { MediaItem.fromUri(it!!) }.toTypedArray())) {
                ToastUtils.showLongToastApp(getString(R.string.error_cleartext_not_permitted))
                return
            }
            if (Util.maybeRequestReadExternalStoragePermission(this, *uris.requireNoNulls())) {
                return
            }

            // This local holds the `DefaultDrmSessionManager` passed to the media sources, while
            // the field of the same name keeps the `FrameworkMediaDrm` for release.
            var drmSessionManager: DefaultDrmSessionManager? = null
            if (haveDrmOptions) {
                val drmLicenseUrl = intent.getStringExtra("drm_license_url")
                val keyRequestPropertiesArray =
                    intent.getStringArrayExtra("drm_key_request_properties")
                val multiSession =
                    intent.getBooleanExtra("drm_multi_session", false)
                // The toast text depends on which step failed. It is the not-supported message
                // when `Util.SDK_INT` is below 18, unsupported-scheme when the UUID can't be parsed
                // or `UnsupportedDrmException.reason` is 1, and the generic unknown message
                // otherwise.
                var errorStringId = R.string.error_drm_unknown
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported
                } else {
                    try {
                        val drmSchemeExtra =
                            if (intent.hasExtra("drm_scheme")) "drm_scheme" else "drm_scheme_uuid"
                        val drmSchemeUuid =
                            Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra))
                        if (drmSchemeUuid == null) {
                            errorStringId = R.string.error_drm_unsupported_scheme
                        } else {
                            drmSessionManager =
                                buildDrmSessionManager(
                                    drmSchemeUuid,
                                    drmLicenseUrl ?: "",
                                    keyRequestPropertiesArray,
                                    multiSession
                                )
                        }
                    } catch (e: UnsupportedDrmException) {
                        if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                            errorStringId = R.string.error_drm_unsupported_scheme
                        }
                    }
                }
                // Any DRM setup failure shows a toast and closes the activity, rather than playing
                // without DRM.
                if (drmSessionManager == null) {
                    ToastUtils.showLongToastApp(getString(errorStringId))
                    finish()
                    return
                }
            }

            // A missing value or `"default"` selects `AdaptiveTrackSelection.Factory()`, and
            // `"random"` selects `RandomTrackSelection.Factory()`. Any other value shows a toast
            // and finishes the activity.
            val abrAlgorithm = intent.getStringExtra("abr_algorithm")
            val factory = when {
                abrAlgorithm == null || "default" == abrAlgorithm -> {
                    com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory()
                }
                "random" == abrAlgorithm -> {
                    com.google.android.exoplayer2.trackselection.RandomTrackSelection.Factory()
                }
                else -> {
                    ToastUtils.showLongToastApp(getString(R.string.error_unrecognized_abr_algorithm))
                    finish()
                    return
                }
            }

            val renderersFactory = DefaultRenderersFactory(this).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)

            trackSelector = DefaultTrackSelector(this, factory)
            // Applies the parameters restored from the bundle, or the defaults from `onCreate`, so
            // track choices survive a rebuild once `saveTrackSelectorParameters` has run.
            trackSelector?.setParameters(trackSelectorParameters!!)
            // Cleared so that the first `onTracksChanged` callback on the new player repeats the
            // unsupported-track check.
            trackGroups = null

            player = SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector!!).build()
            player?.addListener(PlayerEventListener())
            player?.playWhenReady = true

            player?.addAnalyticsListener(com.google.android.exoplayer2.util.EventLogger(trackSelector))
            findViewById<PlayerView>(ResourceIds.playerView)?.setPlayer(player)
            findViewById<PlayerView>(ResourceIds.playerView)?.setPlaybackPreparer(this)

            // One source is built per URI with an empty extension override, but only the first is
            // prepared.
            val mediaSources = arrayOfNulls<MediaSource>(uris.size)
            for (index in uris.indices) {
                mediaSources[index] = buildMediaSource(uris[index], "", drmSessionManager)
            }
            mediaSource = mediaSources[0]

            // `startWindow` is -1 after `resetStartState`; any other value seeks to the saved
            // window and position before preparing, and the second argument of `setMediaSource` is
            // the inverse of that choice.
            val haveStartPosition = startWindow != C.INDEX_UNSET
            if (haveStartPosition) {
                player?.seekTo(startWindow, startPosition)
            }
            player?.setMediaSource(mediaSource!!, !haveStartPosition)
            player?.prepare()
        }
    }

    /**
     * Wraps around: with three entries, index 2 moves to 0. An empty or missing list leaves the
     * index unchanged.
     */
    private fun moveToNextItem() {
        if (contentType == "series" && AppPreferences.instance.loginType != "xtream code m3u") {
            if (episodeList.isNullOrEmpty()) return
            if (currentIndex == episodeList!!.size - 1) {
                currentIndex = 0
            } else {
                currentIndex++
            }
        } else {
            if (streamList.isNullOrEmpty()) return
            if (currentIndex == streamList!!.size - 1) {
                currentIndex = 0
            } else {
                currentIndex++
            }
        }

    }

    private fun updateTitleClock() {
        dateTimeView?.text = DateUtils.currentDateWithPattern()
    }

    /**
     * When the view's `isControllerVisible` is true, it only calls `hideController()`. Otherwise it
     * calls `showController()` and then focuses and clicks the layout's `exo_pause` button, so the
     * pause goes through that button's own handler.
     */
    private fun pausePlayback() {
        try {
            player?.let {
                val playerView = findViewById<PlayerView>(ResourceIds.playerView)
                if (playerView?.isControllerVisible == true) {
                    playerView.hideController()
                } else {
                    playerView?.showController()
                    findViewById<View>(R.id.exo_pause)?.requestFocus()
                    findViewById<View>(R.id.exo_pause)?.performClick()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Acts only when `AppUtils.checkAppIntegrity()` returns true. It then calls `showController()`
     * on the view and focuses and clicks `exo_play`; any exception is printed and ignored.
     */
    private fun startPlayback() {
        try {
            val integrityCheck = AppUtils.checkAppIntegrity()
            if (integrityCheck) {
                val playerView = findViewById<PlayerView>(ResourceIds.playerView)
                playerView?.showController()
                findViewById<View>(R.id.exo_play)?.requestFocus()
                findViewById<View>(R.id.exo_play)?.performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the entry at `currentIndex` into `currentStream` or `currentEpisode`, sets the title,
     * builds `uri` and resets retries. When `RecentWatchDb` has the item, it arms the one-shot
     * resume seek with the stored time before building; otherwise the seek is disabled.
     * Exceptions, including an out-of-range index, are printed and swallowed.
     */
    private fun playCurrentItem() {
        try {
            positionSaveSuppressed = false
            if (contentType == "series") {
                if (AppPreferences.instance.loginType == "xtream code m3u") {
                    if (streamList.isNullOrEmpty()) return
                    val stream = streamList!![currentIndex]
                    currentStream = stream
                    setTitle(currentStream!!.name)
                    // For series under the m3u login, the `streamId` itself is parsed as the
                    // playback URL.
                    uri = Uri.parse(currentStream!!.streamId ?: "")
                    retryCount = 0
                    shouldSeekOnReady = false
                    if (RecentWatchDb(this).containsMovie(stream.streamId)) {
                        shouldSeekOnReady = true
                        resumePosition = RecentWatchDb(this).getMovieWatchtime(stream.streamId)
                        initializePlayer()
                        val playerView = findViewById<PlayerView>(ResourceIds.playerView) ?: return
                        // After a resumed build, `hideController()` is called on the player view
                        // and the method returns, skipping the plain build below.
                        playerView.hideController()
                        return
                    }
                } else {
                    if (episodeList.isNullOrEmpty()) return
                    val episode = episodeList!![currentIndex]
                    currentEpisode = episode
                    setTitle(currentEpisode!!.title)
                    // Episode URLs come from `StreamUtils.buildSeriesUrl`, and other
                    // streams (below) come from `resolveStreamUrl`.
                    uri = Uri.parse(StreamUtils.buildSeriesUrl(episode))
                    retryCount = 0
                    shouldSeekOnReady = false
                    if (RecentWatchDb(this).containsEpisode(episode.id)) {
                        shouldSeekOnReady = true
                        resumePosition = RecentWatchDb(this).getSeriesWatchtime(episode.id)
                        initializePlayer()
                        val playerView = findViewById<PlayerView>(ResourceIds.playerView) ?: return
                        playerView.hideController()
                        return
                    }
                }
                initializePlayer()
            } else {
                if (streamList.isNullOrEmpty()) return
                val stream = streamList!![currentIndex]
                currentStream = stream
                setTitle(currentStream!!.name)
                uri = Uri.parse(StreamUtils.resolveStreamUrl(stream))
                retryCount = 0
                resumePosition = 0
                shouldSeekOnReady = false
                if (RecentWatchDb(this).containsMovie(stream.streamId)) {
                    shouldSeekOnReady = true
                    resumePosition = RecentWatchDb(this).getMovieWatchtime(stream.streamId)
                    initializePlayer()
                    val playerView = findViewById<PlayerView>(ResourceIds.playerView) ?: return
                    playerView.hideController()
                    return
                }
                initializePlayer()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Makes whichever of pause or play is currently visible focusable and focuses it; the `if`
     * expression yields the chosen button.
     */
    private fun focusControls() {
        if (pauseButton?.visibility == View.VISIBLE) {
            pauseButton?.isFocusable = true
            pauseButton
        } else {
            playButton?.isFocusable = true
            playButton
        }?.requestFocus()
    }

    /**
     * Chooses the list by the same rule as `moveToNextItem`. An id that isn't found resolves to
     * index 0 through `indexOfUrl`, so the first entry plays. An empty or missing list leaves the
     * screen instead.
     */
    private fun playStreamUrl(id: String?) {
        val list =
            if (contentType == "series" && AppPreferences.instance.loginType != "xtream code m3u") {
                episodeList
            } else {
                streamList
            }

        if (!list.isNullOrEmpty()) {
            currentIndex = indexOfUrl(id)
            playCurrentItem()
        } else {
            onBackPressed()
        }
    }

    /**
     * Used for direct URLs with no list, so no history lookup or resume seek takes place.
     */
    private fun playUri(url: String) {
        uri = Uri.parse(url)
        retryCount = 0
        initializePlayer()
    }

    /**
     * Wraps backwards: with four entries, index 0 moves to 3. Unlike `moveToNextItem`, it expects
     * the chosen list to be non-null.
     */
    private fun moveToPreviousItem() {
        val list =
            if (contentType == "series" && AppPreferences.instance.loginType != "xtream code m3u") {
                episodeList
            } else {
                streamList
            }

        if (currentIndex == 0) {
            currentIndex = list!!.size - 1
        } else {
            currentIndex--
        }
    }

    /**
     * Captures the position before `seekTo(0)`, so the saved watch progress reflects where the
     * viewer stopped. It also re-arms `shouldSeekOnReady` for the next prepare. Track parameters
     * and the state snapshot are taken before `release()` tears the player down. DRM resources are
     * released even when there is no player.
     */
    private fun releasePlayer() {
        if (player != null) {
            resumePosition = player!!.currentPosition
            saveWatchProgress(resumePosition)
            shouldSeekOnReady = true
            player!!.seekTo(0)
            saveTrackSelectorParameters()
            savePlayerState()
            player!!.release()
            player = null
            mediaSource = null
            trackSelector = null
        }
        releaseDrmSession()
    }

    /**
     * Calls `release()` on the stored `FrameworkMediaDrm` at most once, because the field is nulled
     * right after.
     */
    private fun releaseDrmSession() {
        drmSessionManager?.let {
            it.release()
            drmSessionManager = null
        }
    }

    /**
     * Once `retryCount` reaches `MAX_RETRIES`, it shows the status overlay, releases the player
     * and hides the spinner. Otherwise it waits 3000 ms, increments the count, shows a toast such
     * as "(1/5 )", then releases and rebuilds. The release is needed because `initializePlayer`
     * does nothing while a player exists.
     */
    private fun handlePlaybackError() {
        if (retryCount >= MAX_RETRIES) {
            val message = getString(R.string.playback_error_message)
            showStatus(message)
            releasePlayer()
            findViewById<ProgressBar>(ResourceIds.progressBar)?.visibility = View.GONE

        } else {
            if (!isStopped) {
                errorHandler?.postDelayed({
                    if (!isStopped) {
                        retryCount++
                        ToastUtils.showLongToastApp(
                            getString(R.string.play_back_error) + " (" + retryCount + "/" + MAX_RETRIES + " )"
                        )
                        releasePlayer()
                        initializePlayer()
                    }
                }, 3000)
            }

        }
    }

    /**
     * Cancels any pending seek so that rapid presses add up. For example, three forward presses
     * within a second make 30000, shown as "+30s", and one seek runs 1 s after the last press. Two
     * rewinds show "-20s", since the sign comes from the number, and an offset of zero shows "0s".
     */
    private fun seekBy(isForward: Boolean) {
        try {
            val player = player ?: return
            seekHandler!!.removeCallbacksAndMessages(null)
            seekOffset = if (isForward) seekOffset + 10000 else seekOffset - 10000
            if (seekOffset > 0) {
                findViewById<TextView>(ResourceIds.tv_seek_overlay)?.text =
                    "+${(seekOffset.div(1000))}s"
            } else {
                findViewById<TextView>(ResourceIds.tv_seek_overlay)?.text =
                    "${(seekOffset.div(1000))}s"
            }
            findViewById<LinearLayout>(ResourceIds.ll_seek_overlay)?.visibility =
                View.VISIBLE

            // The task captures the player present at the time of the press and reads `seekOffset`
            // only when it runs.
            seekHandler!!.postDelayed(
                StreamPlayerSeekTask(
                    player,
                    this,
                    isForward
                ), 1000
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shadows `Activity.setTitle`; this version only fills the custom title view.
     */
    private fun setTitle(title: String?) {
        titleView?.text = title
    }

    private fun showUnsupportedFile() {
        ToastUtils.showLongToastApp("file not supported")
        onBackPressed()
    }

    /**
     * Shows the status layout with a message; used when retries are exhausted.
     */
    private fun showStatus(message: CharSequence) {
        findViewById<LinearLayout>(ResourceIds.app_video_status)?.visibility = View.VISIBLE
        findViewById<TextView>(ResourceIds.app_video_status_text)?.text = message
    }

    // Activity input

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // D-pad Up calls `showController()` and focuses the controls only when the view's
        // `isControllerVisible` is false. Media forward and rewind keys click the matching
        // on-screen buttons. The event is always passed on to `super` afterwards, except for the
        // media forward and rewind keys, which click once per key down and are consumed here.
        when (event!!.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                val playerView = findViewById<PlayerView>(ResourceIds.playerView)
                if (playerView != null && !playerView.isControllerVisible) {
                    playerView.showController()
                    focusControls()
                }
            }

            KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD,
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> {
                if (event.action == KeyEvent.ACTION_DOWN) ffwdButton?.performClick()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_REWIND,
            KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                if (event.action == KeyEvent.ACTION_DOWN) rewindButton?.performClick()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Registered through `setPlaybackPreparer`; it rebuilds with the current `uri` when no player
     * exists.
     */
    override fun preparePlayback() {
        initializePlayer()
    }

    /**
     * Advances the index modulo the five modes, so index 4 wraps to 0 (fit). It applies the mode
     * to the view, shows the matching label and stores the index in preferences. The label overlay
     * is hidden by a task posted 3000 ms later, and the method returns the new resize mode.
     */
    private fun cycleAspectRatio(): Int {
        resizeModeIndex = (++resizeModeIndex) % RESIZE_MODES.size
        resizeMode = RESIZE_MODES[resizeModeIndex]

        val view = findViewById<PlayerView>(ResourceIds.playerView)
        if (view != null) {
            val overLayLayout = findViewById<View>(R.id.ll_aspect_ratio) as LinearLayout
            val aspectRatio = findViewById<View>(R.id.app_aspect_ratio_text) as TextView
            val playerView = findViewById<PlayerView>(ResourceIds.playerView)
            playerView?.setResizeMode(resizeMode)
            when (resizeModeIndex) {
                0 -> {
                    aspectRatio.text = getString(R.string.exo_fit)
                }

                1 -> {
                    aspectRatio.text = getString(R.string.exo_fixed_width)
                }

                2 -> {
                    aspectRatio.text = getString(R.string.exo_fixed_height)
                }

                3 -> {
                    aspectRatio.text = getString(R.string.exo_fill)
                }

                4 -> {
                    aspectRatio.text = getString(R.string.exo_zoom)
                }
            }
            AppPreferences.instance.aspectRatio = resizeModeIndex

            overLayLayout.visibility = View.VISIBLE

            mainHandler?.removeCallbacksAndMessages(null)
            mainHandler?.postDelayed(StreamPlayerHideOverlayTask(overLayLayout), 3000)


        }
        return resizeMode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fullscreen flags are set before `super.onCreate` and `setContentView`, so the window is
        // created without a status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_player)
        StreamDbHelper(this)
        // Must come before `startFromIntent`, because starting playback builds media sources from
        // this factory.
        dataSourceFactory = buildDataSourceFactory()
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }
        // A stored index of 0, 1, 2 or 4 maps to the same resize mode, and any other stored value
        // falls back to mode 3 (fill).
        resizeModeIndex = AppPreferences.instance.aspectRatio
        findViewById<PlayerView>(ResourceIds.playerView)?.setResizeMode(
            when (resizeModeIndex) {
                0 -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                1 -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                2 -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                4 -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                else -> AspectRatioFrameLayout.RESIZE_MODE_FILL
            }
        )
        findViewById<PlayerView>(ResourceIds.playerView)?.setControllerVisibilityListener(this)
        findViewById<PlayerView>(ResourceIds.playerView)?.requestFocus()
        // After recreation, the snapshot written by `onSaveInstanceState` is restored under the
        // same keys. A fresh start uses default track parameters and `resetStartState`, which
        // leaves `startWindow` at -1.
        if (savedInstanceState != null) {
            trackSelectorParameters =
                savedInstanceState.getParcelable("track_selector_parameters")
            autoPlay = savedInstanceState.getBoolean("auto_play")
            startWindow = savedInstanceState.getInt("window")
            startPosition = savedInstanceState.getLong("position")
        } else {
            trackSelectorParameters = DefaultTrackSelector.ParametersBuilder(this).build()
            resetStartState()
        }
        dateTimeView = findViewById(R.id.tvDateTime)
        pauseButton = findViewById(R.id.exo_pause)
        playButton = findViewById(R.id.exo_play)
        prevButton = findViewById(R.id.exo_prevv)
        rewindButton = findViewById(R.id.exo_reww)
        ffwdButton = findViewById(R.id.exo_ffwdd)
        nextButton = findViewById(R.id.exo_nextt)
        titleView = findViewById(R.id.exo_title)
        overlayHandler = Handler()
        trackerButton = findViewById(R.id.btn_player_tracker)
        trackerButton?.setOnClickListener(this)
        aspectRatioButton = findViewById(R.id.btn_aspect_ratio)
        aspectRatioButton?.setOnClickListener(this)
        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        ffwdButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        // The handlers are created before `startFromIntent`, since playback, errors and seeks
        // started from there post to them.
        seekHandler = Handler()
        mainHandler = Handler()
        errorHandler = Handler()
        startFromIntent()
    }

    /**
     * Enter and D-pad center call `showController()` when the view's `isControllerVisible` is
     * false, and are always consumed. The other keys use the same mapping as `onKeyDown`, except
     * that the play/pause keys are only consumed here, since `onKeyDown` already toggled.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            val playerView = findViewById<PlayerView>(ResourceIds.playerView)
            if (playerView != null && !playerView.isControllerVisible) {
                playerView.showController()
            }
            return true
        }
        return when (keyCode) {
            KeyEvent.KEYCODE_SPACE,
            KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                true
            }
            KeyEvent.KEYCODE_MEDIA_STOP,
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                pausePlayback()
                true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                startPlayback()
                true
            }
            KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD,
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> {
                ffwdButton?.performClick()
                true
            }
            KeyEvent.KEYCODE_MEDIA_REWIND,
            KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                rewindButton?.performClick()
                true
            }
            else -> {
                super.onKeyUp(keyCode, event)
            }
        }
    }

    /**
     * Back always goes through `onBackPressed`, which may call `hideController()` instead of
     * leaving. Media keys map to the same helpers as in `onKeyUp`; anything unmatched goes to
     * `super`.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return when (keyCode) {
            KeyEvent.KEYCODE_SPACE,
            KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                togglePlayPause()
                true
            }
            KeyEvent.KEYCODE_MEDIA_STOP,
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                pausePlayback()
                true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                startPlayback()
                true
            }
            KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD,
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> {
                ffwdButton?.performClick()
                true
            }
            KeyEvent.KEYCODE_MEDIA_REWIND,
            KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                rewindButton?.performClick()
                true
            }
            else -> {
                super.onKeyDown(keyCode, event)
            }
        }

    }

    /**
     * Calls `showController()` on the view first. With no player, it clicks play. Otherwise it
     * clicks pause when `p.playWhenReady` is true (the same value `savePlayerState` stores as
     * `autoPlay`), and play when it is false.
     */
    private fun togglePlayPause() {
        try {
            findViewById<PlayerView>(ResourceIds.playerView)?.showController()
            val p = player
            if (p == null) {
                findViewById<View>(R.id.exo_play)?.requestFocus()
                findViewById<View>(R.id.exo_play)?.performClick()
                return
            }
            val button: View? = if (p.playWhenReady) {
                findViewById<View>(R.id.exo_pause)?.requestFocus()
                findViewById<View>(R.id.exo_pause)
            } else {
                findViewById<View>(R.id.exo_play)?.requestFocus()
                findViewById<View>(R.id.exo_play)
            }

            button?.performClick()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        if (isStopped) {
            isStopped = false
            val liveEnded = player?.playbackState == Player.STATE_ENDED && currentStream?.streamType == "live"
            if (player?.playerError != null || liveEnded) {
                errorHandler?.removeCallbacksAndMessages(null)
                handlePlaybackError()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        isStopped = true
    }

    override fun onResume() {
        super.onResume()
        findViewById<PlayerView>(ResourceIds.playerView)?.showController()
        focusControls()
        if (playOnResume) {
            playOnResume = false
            player?.playWhenReady = true
        }
    }

    /**
     * Routes through `pausePlayback` and makes sure the player is paused, then records the
     * current position in `resumePosition`.
     */
    override fun onPause() {
        super.onPause()
        playOnResume = player?.playWhenReady == true
        pausePlayback()
        player?.let {
            it.playWhenReady = false
            resumePosition = it.currentPosition
        }
    }

    /**
     * Pending retry callbacks are removed after release, so a queued retry cannot rebuild a player
     * for a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        resumePosition = 0
        releasePlayer()
        errorHandler?.removeCallbacksAndMessages(null)
    }


    /**
     * When the view's `isControllerVisible` is true, Back only calls `hideController()` and stays
     * on screen. Otherwise the activity is left with a fade transition.
     */
    override fun onBackPressed() {
        val playerView = findViewById<PlayerView>(ResourceIds.playerView)
        if (playerView?.isControllerVisible == true) {
            playerView.hideController()
            return
        } else {
            super.onBackPressed()
            overridePendingTransition(
                R.anim.fade_out,
                R.anim.fade_in
            )
        }

    }

    // Controller visibility changes
    override fun onVisibilityChange(visibility: Int) {
        // When the controller appears, the clock text is refreshed and the visible play or pause
        // button is focused, including for touch mode. When it disappears, the system bars are
        // hidden again.
        if (visibility == View.VISIBLE) {
            updateTitleClock()
            if (pauseButton?.visibility == View.VISIBLE) {
                pauseButton?.isFocusable = true
                pauseButton?.requestFocus()
                pauseButton
            } else {
                playButton?.isFocusable = true
                playButton?.requestFocus()
                playButton
            }?.requestFocusFromTouch()
        } else {
            hideSystemUi()
        }

    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A fresh snapshot is taken before writing, so the bundle holds the current player values
        // rather than the last saved ones.
        saveTrackSelectorParameters()
        savePlayerState()
        outState.putParcelable("track_selector_parameters", trackSelectorParameters)
        outState.putBoolean("auto_play", autoPlay)
        outState.putInt("window", startWindow)
        outState.putLong("position", startPosition)
    }

    // Internal methods
    private fun savePlayerState() {
        player?.let {
            autoPlay = it.playWhenReady
            startWindow = it.currentWindowIndex
            // Negative positions are clamped to 0 before being stored.
            startPosition = it.contentPosition.coerceAtLeast(0)
        }
    }

    private fun saveTrackSelectorParameters() {
        trackSelector?.let {
            // Copies the selector's current parameters from `parameters`, so a rebuilt selector can
            // restore them in `initializePlayer`.
            trackSelectorParameters = it.parameters
        }
    }

    /**
     * Each button acts only when the view's `isControllerVisible` is not false (true, or no view
     * found); otherwise the click just calls `showController()` on the view. Next and previous
     * release the player first, which saves progress, then move the index, zero `resumePosition`
     * and play the new entry.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.exo_nextt -> {
                if (findViewById<PlayerView>(ResourceIds.playerView)?.isControllerVisible != false) {
                    nextButton?.requestFocus()
                    releasePlayer()
                    moveToNextItem()
                    resumePosition = 0
                    playCurrentItem()
                } else {
                    findViewById<PlayerView>(ResourceIds.playerView)?.showController()
                }

            }
            R.id.exo_prevv -> {
                if (findViewById<PlayerView>(ResourceIds.playerView)?.isControllerVisible != false) {
                    prevButton?.isFocusable = true
                    prevButton?.requestFocus()
                    // Unlike next, previous clears the suppression before releasing, so the
                    // current position is recorded even right after an item ended.
                    positionSaveSuppressed = false
                    releasePlayer()
                    moveToPreviousItem()
                    resumePosition = 0
                    playCurrentItem()
                } else {
                    findViewById<PlayerView>(ResourceIds.playerView)?.showController()
                }
            }
            R.id.exo_reww -> {
                if (findViewById<PlayerView>(ResourceIds.playerView)?.isControllerVisible != false) {
                    rewindButton?.isFocusable = true
                    rewindButton?.requestFocus()
                    seekBy(false)
                } else {
                    findViewById<PlayerView>(ResourceIds.playerView)?.showController()
                }
            }
            R.id.exo_ffwdd -> {
                if (findViewById<PlayerView>(ResourceIds.playerView)?.isControllerVisible != false) {
                    ffwdButton?.requestFocus()
                    seekBy(true)
                } else {
                    findViewById<PlayerView>(ResourceIds.playerView)?.showController()
                }

            }
            R.id.btn_player_tracker -> {
                if (findViewById<PlayerView>(ResourceIds.playerView)?.isControllerVisible != false) {
                    trackerButton?.requestFocus()
                    TrackDialogsKt.showTrackTypeMenu(this, trackSelector, this.player)
                } else {
                    findViewById<PlayerView>(ResourceIds.playerView)?.showController()
                }
            }

            R.id.btn_aspect_ratio -> {
                if (findViewById<PlayerView>(ResourceIds.playerView)?.isControllerVisible != false) {
                    aspectRatioButton?.requestFocus()
                    cycleAspectRatio()
                } else {
                    findViewById<PlayerView>(ResourceIds.playerView)?.showController()
                }
            }
        }
    }

    // Internal methods
    private fun buildDataSourceFactory(): DataSource.Factory {
        return DownloadManagerProvider.getInstance(this).createCacheDataSourceFactory()
    }

    /**
     * Reads the key-request properties as flat name/value pairs; an odd trailing element is
     * ignored, so `["A","1","B"]` sets only A=1. Any earlier `FrameworkMediaDrm` is released before
     * `FrameworkMediaDrm.newInstance(uuid)` creates a new one, which is kept in the field for
     * `releaseDrmSession`.
     */
    private fun buildDrmSessionManager(
        uuid: UUID,
        licenseUrl: String,
        keyRequestPropertiesArray: Array<String>?,
        multiSession: Boolean
    ): DefaultDrmSessionManager {
        val httpDataSourceFactory = DownloadManagerProvider.getInstance(this).createHttpDataSourceFactory()
        val drmCallback = com.google.android.exoplayer2.drm.HttpMediaDrmCallback(licenseUrl, httpDataSourceFactory)
        if (keyRequestPropertiesArray != null) {
            var i = 0
            while (i < keyRequestPropertiesArray.size - 1) {
                drmCallback.setKeyRequestProperty(
                    keyRequestPropertiesArray[i],
                    keyRequestPropertiesArray[i + 1]
                )
                i += 2
            }
        }
        releaseDrmSession()
        val mediaDrm = FrameworkMediaDrm.newInstance(uuid)
        drmSessionManager = mediaDrm
        return DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(uuid, com.google.android.exoplayer2.drm.ExoMediaDrm.AppManagedProvider(mediaDrm)).setMultiSession(multiSession).build(drmCallback)
    }

    /**
     * The type comes from `Util.inferContentType` with the given extension. Types 0, 1 and 2 use
     * dedicated factories that also attach this URI's offline stream keys; `C.TYPE_OTHER` uses the
     * plain `ProgressiveMediaSource` factory. Any other type throws `IllegalStateException` out of
     * `initializePlayer`.
     */
    private fun buildMediaSource(uri: Uri?, overrideExtension: String, drmSessionManager: DefaultDrmSessionManager?): MediaSource {
        val type = Util.inferContentType(uri!!, overrideExtension)
        return when (type) {
            C.TYPE_DASH -> {
                val factory = com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(dataSourceFactory)
                factory.setDrmSessionManager(drmSessionManager).setManifestParser(
                    com.google.android.exoplayer2.offline.FilteringManifestParser(
                        com.google.android.exoplayer2.source.dash.manifest.DashManifestParser(),
                        getOfflineStreamKeys(uri)
                    )
                )
                factory.createMediaSource(MediaItem.fromUri(uri!!))
            }
            C.TYPE_SS -> {
                val factory = com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory(dataSourceFactory)
                factory.setDrmSessionManager(drmSessionManager).setManifestParser(
                    com.google.android.exoplayer2.offline.FilteringManifestParser(
                        com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser(),
                        getOfflineStreamKeys(uri)
                    )
                )
                factory.createMediaSource(MediaItem.fromUri(uri!!))
            }
            C.TYPE_HLS -> {
                val factory = com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory)
                factory.setDrmSessionManager(drmSessionManager).setPlaylistParserFactory(com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory(com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory(), getOfflineStreamKeys(uri)))
                factory.createMediaSource(MediaItem.fromUri(uri!!))
            }
            com.google.android.exoplayer2.C.TYPE_OTHER -> com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(uri!!))
            else -> throw IllegalStateException("Unsupported type: $type")
        }
    }

    /**
     * Re-enables auto-play and sets `startWindow` to -1, which `initializePlayer` reads as having
     * no saved position to seek to.
     */
    private fun resetStartState() {
        autoPlay = true
        startWindow = C.INDEX_UNSET
        startPosition = C.TIME_UNSET
    }

    @Suppress("DEPRECATION")
    private fun handleIntentAction(action: String?) {
        when (action) {
            Intent.ACTION_VIEW -> {
                val data = intent.dataString
                if (!data.isNullOrEmpty()) {
                    val slashIndex = data.lastIndexOf("/") + 1
                    val title = data.substring(slashIndex)
                    setTitle(title)
                    playUri(data)
                } else {
                    showUnsupportedFile()
                }
            }
            Intent.ACTION_SEND -> {
                val streamUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                if (intent.type == "audio/*" || intent.type == "video/*") {
                    if (streamUri != null) {
                        uri = streamUri
                        retryCount = 0
                        initializePlayer()
                    } else {
                        showUnsupportedFile()
                    }
                } else {
                    showUnsupportedFile()
                }
            }
            Intent.ACTION_SEND_MULTIPLE -> {
                // Multiple shared items are ignored.
            }
            else -> {
                showUnsupportedFile()
            }
        }
        Handler()

    }

    /**
     * Linear search returning the first matching index. It falls back to 0 when nothing matches or
     * the id is null. Episodes are compared by `id.toString()` and streams by `streamId`; callers
     * ensure the chosen list is non-empty.
     */
    private fun indexOfUrl(id: String?): Int {
        if (contentType == "series" && AppPreferences.instance.loginType != "xtream code m3u") {
            var index = 0
            for (i in episodeList!!.indices) {
                if (episodeList!![i].id.toString() == id) {
                    index = i
                    break
                }
            }
            return index
        } else {
            var index = 0
            for (i in streamList!!.indices) {
                if (streamList!![i].streamId == id) {
                    index = i
                    break
                }
            }
            return index
        }

    }

    /**
     * Despite its name, it returns the display name of the entry that `moveToNextItem` would
     * select, wrapping from last to first; for example, index 2 of three entries returns entry 0's
     * name. It returns an empty string when the list is empty or the name is null.
     */
    private fun nextStreamUrl(): String {
        val index = currentIndex

        val name: String? =
            if (contentType == "series" && AppPreferences.instance.loginType != "xtream code m3u") {
                if (episodeList.isNullOrEmpty()) return ""
                if (index == episodeList!!.size - 1) {
                    episodeList!![0].title
                } else {
                    episodeList!![index + 1].title
                }

            } else {
                if (streamList.isNullOrEmpty()) return ""
                if (index == streamList!!.size - 1) {
                    streamList!![0].name
                } else {
                    streamList!![index + 1].name
                }

            }

        return name ?: ""
    }

    /**
     * Delegates to the application's `actionTracker`; the result is attached to the media source
     * factories in `buildMediaSource`.
     */
    private fun getOfflineStreamKeys(uri: Uri?): List<com.google.android.exoplayer2.offline.StreamKey> {
        return DownloadManagerProvider.getInstance(this).actionTracker.getOfflineStreamKeys(uri)
    }

    /**
     * Applies the accumulated `seekOffset` once, after the 1 s debounce in `seekBy`. For example,
     * a duration of 60000, position 55000 and offset +10000 gives 65000, clamped to 60000; a
     * position of 5000 with offset -20000 gives -15000, clamped to 0. It then resets the offset
     * and hides the seek overlay.
     */
    private inner class StreamPlayerSeekTask(
        private val player: SimpleExoPlayer,
        private val activity: StreamPlayerActivity,
        private val isForward: Boolean
    ) : Runnable {

        override fun run() {
            try {
                if (activity.isStopped) return
                val duration = player.getDuration()
                val position = player.getCurrentPosition() + activity.seekOffset
                val newPosition = when {
                    isForward && position >= duration -> duration
                    isForward -> position
                    position <= 0 -> 0L
                    else -> position
                }
                player.seekTo(newPosition)
                activity.seekOffset = 0
                activity.findViewById<LinearLayout>(ResourceIds.ll_seek_overlay)?.visibility =
                    View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Posted by `cycleAspectRatio` to hide the aspect-ratio label 3000 ms after it is shown.
     */
    private class StreamPlayerHideOverlayTask(
        private val layout: LinearLayout
    ) : Runnable {

        override fun run() {
            layout.visibility = View.GONE
        }
    }
}
