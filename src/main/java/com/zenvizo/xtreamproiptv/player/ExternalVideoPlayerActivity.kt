/*
 * Plays one media URI, received through a share, view or custom "timeshift" intent, in a
 * full-screen ExoPlayer view with on-screen and remote-key controls. onCreate restores or resets
 * the resume state and wires the buttons. handleIntent then picks the URI and calls preparePlayer,
 * which builds the track selector, optional DRM, player and media source, but only while no player
 * exists. PlayerEventListener reacts to state changes and errors. Failures go through
 * scheduleRetry, which releases and rebuilds the player a limited number of times. Resume
 * position, savedPosition, track-selector parameters and retryCount are shared state that
 * releasePlayerState, updateResumeState and the listener write and read in turn.
 */
package com.zenvizo.xtreamproiptv.player

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.database.AppPreferences
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.PlaybackPreparer
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_exo_player.*
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

/**
 * The activity hands itself to playerView as playback preparer (preparePlayback below) and as
 * controller visibility listener (onVisibilityChange below), and it is the click listener for the
 * custom seek, aspect-ratio and track buttons.
 */
class ExternalVideoPlayerActivity : AppCompatActivity(), PlaybackPreparer, PlayerControlView.VisibilityListener,
    View.OnClickListener {

    private var pauseButton: ImageButton? = null
    private var playButton: ImageButton? = null
    private var prevButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var fastForwardButton: ImageButton? = null
    private var nextButton: ImageButton? = null
    private var titleView: TextView? = null
    private var trackerButton: ImageButton? = null
    /**
     * Holds the object returned by FrameworkMediaDrm.newInstance in buildDrmSessionManager and is
     * released by releaseDrmSession. preparePlayer declares a local variable with the same name,
     * which is a separate variable.
     */
    private var drmSessionManager: FrameworkMediaDrm? = null
    private var player: SimpleExoPlayer? = null
    private var mediaSource: MediaSource? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    private var lastTrackGroups: TrackGroupArray? = null
    private var playWhenReady = false
    private var playOnResume = false
    /**
     * A value of -1, set by resetResumeState, means there is no saved position. preparePlayer then
     * skips the seekTo call and passes true as the second setMediaSource argument.
     */
    private var resumeWindowIndex: Int = 0
    private var resumePosition: Long = 0
    /**
     * The only URI preparePlayer plays. It replaces intent.data in the source array.
     */
    private var mediaUri: Uri? = null
    var seekHandler: Handler? = null
    private var mainHandler: Handler? = null
    private var streamModel: StreamDataModel? = null
    /**
     * Counts retries since the last time the player reached state 3. It is set to 0 for a new URI
     * and on reaching ready, and scheduleRetry increments it.
     */
    private var retryCount = 0
    private var retryHandler: Handler? = null
    private val maxRetries = 5
    /**
     * True while the activity is stopped. Errors and pending retry runnables then return without
     * doing anything, and onStart retries a player left in error.
     */
    private var inactive = false
    /**
     * A position in milliseconds. The listener seeks to it once after a rebuild, when
     * shouldSeekToResume is set.
     */
    private var savedPosition: Int = 0
    private var shouldSeekToResume = true
    /**
     * An index into RESIZE_MODES, persisted as AppPreferences.aspectRatio.
     */
    private var resizeModeIndex = 0
    private var resizeMode = RESIZE_MODES[resizeModeIndex]
    private var nextOnEnd = false
    private var mediaSourceFactory: DataSource.Factory? = null
    /**
     * The pending seek in milliseconds, built up in steps of 10,000 by seekBy and cleared when the
     * delayed seek runs.
     */
    var seekOffset = 0

    // Activity lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        // The full-screen flag is set before super.onCreate and setContentView, so the window is
        // created without the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_exo_player)

        // This factory must exist before handleIntent reaches buildMediaSource, because every
        // branch there uses it.
        mediaSourceFactory = buildDataSourceFactory()

        // Installs the shared companion CookieManager as the process-wide handler. The identity
        // check avoids re-setting it each time the activity is created.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }
        // cycleResizeMode increments from this stored value, so the first press shows the mode
        // after the saved one. For example, a stored 2 gives index 3, which is FILL.
        resizeModeIndex = AppPreferences.instance.aspectRatio
        resizeMode = RESIZE_MODES[resizeModeIndex % RESIZE_MODES.size]
        playerView?.setResizeMode(resizeMode)

        playerView?.setControllerVisibilityListener(this)
        playerView?.requestFocus()
        // These keys mirror the ones written in onSaveInstanceState, so a recreated activity
        // resumes the same window, position and autoplay flag.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters")
            playWhenReady = savedInstanceState.getBoolean("auto_play")
            resumeWindowIndex = savedInstanceState.getInt("window")
            resumePosition = savedInstanceState.getLong("position")
        } else {
            // On a fresh start the selector gets default parameters, and resetResumeState clears
            // any resume position.
            trackSelectorParameters = DefaultTrackSelector.ParametersBuilder(this).build()
            resetResumeState()
        }
        pauseButton = findViewById(R.id.exo_pause)
        playButton = findViewById(R.id.exo_play)
        prevButton = findViewById(R.id.exo_prevv)
        rewindButton = findViewById(R.id.exo_reww)
        fastForwardButton = findViewById(R.id.exo_ffwdd)
        nextButton = findViewById(R.id.exo_nextt)
        titleView = findViewById(R.id.exo_title)
        trackerButton = findViewById(R.id.btn_player_tracker)

        trackerButton?.setOnClickListener(this)
        findViewById<View>(R.id.btn_aspect_ratio).setOnClickListener(this)
        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        fastForwardButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        // Next and previous stay hidden. Only the rewind and fast-forward buttons are shown.
        nextButton?.visibility = View.GONE
        prevButton?.visibility = View.GONE
        rewindButton?.visibility = View.VISIBLE
        fastForwardButton?.visibility = View.VISIBLE

        // The handlers are created on the main thread, so the seek, retry and other posted
        // runnables touch views on the UI thread.
        seekHandler = Handler()
        mainHandler = Handler()
        retryHandler = Handler()
        handleIntent()
    }



    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_player_tracker -> {
                // Receives the current trackSelector and player, which are null after
                // releasePlayerState.
                TrackDialogsKt.showTrackTypeMenu(
                    this,
                    trackSelector,
                    player
                )
            }
            R.id.btn_aspect_ratio -> {
                cycleResizeMode()
            }
            R.id.exo_ffwdd -> {
                // Each press only accumulates an offset. The seek is applied one second after the
                // last press.
                seekBy(true)
            }
            R.id.exo_reww -> {
                seekBy(false)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        if (playOnResume) player?.playWhenReady = true
        if (playerView != null) {
            playerView?.showController()
        }
    }

    override fun onPause() {
        super.onPause()
        // The pause runs before the position is captured. AppUtils.longToInt turns the millisecond
        // position into the Int that savedPosition holds.
        playOnResume = player?.playWhenReady == true
        pausePlayback()
        player?.let {
            savedPosition = AppUtils.longToInt(it.currentPosition)
        }
    }

    override fun onStart() {
        super.onStart()
        if (inactive) {
            inactive = false
            if (player?.playerError != null) {
                retryHandler?.removeCallbacksAndMessages(null)
                scheduleRetry()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        inactive = true
    }

    override fun onDestroy() {
        // Removing all callbacks from retryHandler drops any queued retry, so no runnable rebuilds
        // a player after the activity is destroyed.
        super.onDestroy()
        savedPosition = 0
        releasePlayerState()
        retryHandler?.removeCallbacksAndMessages(null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both helpers read from the live player and selector, so they run before the bundle is
        // filled. Otherwise the bundle would carry values from the last update instead of the
        // current ones.
        saveTrackSelectorParameters()
        updateResumeState()
        outState.putParcelable("track_selector_parameters", trackSelectorParameters)
        outState.putBoolean("auto_play", playWhenReady)
        outState.putInt("window", resumeWindowIndex)
        outState.putLong("position", resumePosition)
    }

    // Activity input

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Media keys are matched here for any key action. The event then continues to the checks
        // below and to super.
        val keyCode = event!!.keyCode
        val isDown = event.action == KeyEvent.ACTION_DOWN
        when (keyCode) {
            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> togglePlayPause()
            KeyEvent.KEYCODE_MEDIA_STOP -> pausePlayback()
            KeyEvent.KEYCODE_MEDIA_PLAY -> resumePlayback()
            KeyEvent.KEYCODE_MEDIA_PAUSE -> pausePlayback()
        }
        // Any exception from the view calls is printed, and the event still reaches
        // super.dispatchKeyEvent.
        try {
            if (player != null) {
                // Show the controls when center / enter is released while they are hidden.
                if (!playerView.isControllerVisible && !isDown && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (player != null && !playerView.isControllerVisible) {
                        playerView.showController()
                        // Focus is requested on pause and then on play, so play receives the later
                        // request.
                        findViewById<ImageButton>(R.id.exo_pause).requestFocus()
                        findViewById<ImageButton>(R.id.exo_play).requestFocus()
                    }
                    return true
                }
                // Seek keys act only on key down and reuse the button click path, so repeated
                // presses accumulate in seekBy just like taps. Returning true consumes the event.
                if (isDown) {
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                        fastForwardButton?.performClick()
                        return true
                    }
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                        rewindButton?.performClick()
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * playerView calls this as the playback preparer. It only has an effect when player is null,
     * because preparePlayer returns at once otherwise.
     */
    override fun preparePlayback() {
        preparePlayer()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            preparePlayer()
        }
    }

    override fun onVisibilityChange(visibility: Int) {
        // When the controls appear, the system bars are shown and focus moves to whichever of
        // pause or play is visible, so D-pad input lands on the active control. When the controls
        // hide, the view goes back to immersive mode.
        if (visibility == View.VISIBLE) {
            showSystemUi()
            if (pauseButton != null && pauseButton!!.visibility == View.VISIBLE) {
                pauseButton?.isFocusable = true
                pauseButton?.requestFocus()
                pauseButton?.requestFocusFromTouch()
            } else {
                playButton?.isFocusable = true
                playButton?.requestFocus()
                playButton?.requestFocusFromTouch()
            }

        } else {
            hideSystemUi()
        }
    }

    // Internal methods

    private fun updateResumeState() {
        // Without a player, the previous values are kept. Math.max keeps resumePosition at zero or
        // above.
        if (player != null) {
            playWhenReady = player!!.playWhenReady
            resumeWindowIndex = player!!.currentWindowIndex
            resumePosition = Math.max(0L, player!!.contentPosition)

        }
    }

    /**
     * Resetting the counter gives a new URI the full maxRetries budget. The new URI takes effect
     * only if no player currently exists.
     */
    fun playUrl(url: String) {
        mediaUri = Uri.parse(url)
        retryCount = 0
        preparePlayer()
    }

    private fun preparePlayer() {
        // The whole build runs only without a player. The order is: check the URI, set up DRM,
        // pick the selection factory, create and attach the player, build the source, optionally
        // seek, then prepare.
        if (player == null) {
            val intent = intent
            val uris = arrayOf(intent.data)
            // The intent data is replaced, so mediaUri is the only URI checked and played.
            uris[0] = mediaUri
            if (!Util.checkCleartextTrafficPermitted(*uris.map { MediaItem.fromUri(it!!) }.toTypedArray())) {
                // When Util.checkCleartextTrafficPermitted rejects the URI array, the cleartext
                // error is shown and nothing is built.
                ToastUtils.showLongToastApp(getString(R.string.error_cleartext_not_permitted))
                return
            }
            if (Util.maybeRequestReadExternalStoragePermission(this, *uris)) {
                // Storage permission has been requested; nothing is played yet.
                return
            }
            val drmSchemeExtra =
                if (intent.hasExtra("drm_scheme")) "drm_scheme" else "drm_scheme_uuid"
            var drmSessionManager: DefaultDrmSessionManager? = null
            if (intent.hasExtra(drmSchemeExtra)) {
                val drmLicenseUrl = intent.getStringExtra("drm_license_url")
                val drmKeyRequestProperties = intent.getStringArrayExtra("drm_key_request_properties")
                val multiSession = intent.getBooleanExtra("drm_multi_session", false)
                // errorStringId starts at the generic message and is narrowed by each failure path
                // below. Any path that leaves the manager null shows it.
                var errorStringId = R.string.error_drm_unknown
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported
                } else {
                    try {
                        val drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra))
                        if (drmSchemeUuid == null) {
                            errorStringId = R.string.error_drm_unsupported_scheme
                        } else {
                            drmSessionManager = buildDrmSessionManager(
                                drmSchemeUuid,
                                drmLicenseUrl ?: "",
                                drmKeyRequestProperties, multiSession
                            )
                        }
                    } catch (e: UnsupportedDrmException) {
                        errorStringId =
                            if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                                R.string.error_drm_unsupported_scheme
                            } else {
                                R.string.error_drm_unknown
                            }
                    }

                }
                // When DRM was requested but no manager could be built, the activity shows the
                // message and finishes rather than continuing without DRM.
                if (drmSessionManager == null) {
                    ToastUtils.showLongToastApp(getString(errorStringId))
                    finish()
                    return
                }
            }

            val trackSelectionFactory: com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory
            val abrAlgorithm = intent.getStringExtra("abr_algorithm")
            // A null or "default" algorithm selects AdaptiveTrackSelection.Factory and "random"
            // selects RandomTrackSelection.Factory. Any other value ends the activity.
            if (abrAlgorithm == null || "default" == abrAlgorithm) {
                trackSelectionFactory = com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory()
            } else if ("random" == abrAlgorithm) {
                trackSelectionFactory = RandomTrackSelection.Factory()
            } else {
                ToastUtils.showLongToastApp(getString(R.string.error_unrecognized_abr_algorithm))
                finish()
                return
            }

            val renderersFactory = DefaultRenderersFactory( /* context= */this).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            trackSelector = DefaultTrackSelector(this, trackSelectionFactory)
            // Applies the restored or default parameters, so track choices survive activity
            // recreation.
            trackSelector!!.setParameters(trackSelectorParameters!!)
            lastTrackGroups = null
            player = SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector!!).build()
            // The listener is registered before setMediaSource is called, so it sees the first
            // state change of this player.
            player?.addListener(PlayerEventListener())
            player?.playWhenReady = true
            player?.addAnalyticsListener(com.google.android.exoplayer2.util.EventLogger(trackSelector))
            playerView?.player = player
            playerView?.setPlaybackPreparer(this)
            val mediaSources = arrayOfNulls<MediaSource>(1)
            for (i in 0..0) {
                // An empty override extension is passed, so Util.inferContentType decides the
                // source type from the URI alone.
                mediaSources[i] = buildMediaSource(uris[i]!!, "", drmSessionManager)
            }
            this.mediaSource = mediaSources[0]
            val haveResumePosition = resumeWindowIndex != C.INDEX_UNSET
            // For example, after onSaveInstanceState stored window 0 and position 42000, a
            // recreated activity calls seekTo(0, 42000) and passes false to setMediaSource.
            if (haveResumePosition) {
                player?.seekTo(resumeWindowIndex, resumePosition)
            }
            player?.setMediaSource(this.mediaSource!!, !haveResumePosition)
            player?.prepare()
        }
    }

    private fun pausePlayback() {
        try {
            if (player != null) {
                // When isControllerVisible is true the view gets hideController() and the player
                // is paused. Otherwise showController() is called and the pause button is clicked,
                // so the pause goes through the same control a user would press.
                if (playerView != null && playerView.isControllerVisible) {
                    playerView?.hideController()
                    player?.playWhenReady = false
                } else {
                    playerView?.showController()
                    findViewById<View>(R.id.exo_pause).requestFocus()
                    findViewById<View>(R.id.exo_pause).performClick()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun resumePlayback() {
        try {
            if (player != null) {
                // This uses the same isControllerVisible split as pausePlayback, but clicks the
                // play button instead.
                if (playerView.isControllerVisible) {
                    playerView?.hideController()
                } else {
                    playerView?.showController()
                    findViewById<ImageButton>(R.id.exo_play).requestFocus()
                    findViewById<ImageButton>(R.id.exo_play).performClick()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun releasePlayerState() {
        if (player != null) {
            // Capturing the position and setting shouldSeekToResume lets the next player seek back
            // on reaching state 3. For example, a failure at 95,000 ms leads the rebuilt player to
            // seek to 95000.
            player?.let { savedPosition = it.currentPosition.toInt() }
            shouldSeekToResume = true
            player?.seekTo(0L)
            // The parameters and resume state are saved before release() and the nulling, because
            // both read the live player and selector.
            saveTrackSelectorParameters()
            updateResumeState()
            player?.release()
            // Clearing player is what lets a later preparePlayer build a new one.
            player = null
            mediaSource = null
            trackSelector = null
        }
        // Runs even when no player exists, so a manager left by a failed DRM setup is also
        // released.
        releaseDrmSession()
    }

    private fun releaseDrmSession() {
        // Also called from buildDrmSessionManager, so at most one manager is held at a time.
        if (drmSessionManager != null) {
            drmSessionManager!!.release()
            drmSessionManager = null
        }
    }

    private fun buildMediaSource(uri: Uri, overrideExtension: String, drmSessionManager: DefaultDrmSessionManager?): MediaSource {
        val type = Util.inferContentType(uri, overrideExtension)

        // 0: DASH, 1: SmoothStreaming, 2: HLS, 4: progressive
        when (type) {
            C.TYPE_DASH -> {
                // Each adaptive branch configures its factory with the offline stream keys for
                // this URI. The progressive branch does not.
                val dashMediaSourceFactory = DashMediaSource.Factory(mediaSourceFactory!!)
                dashMediaSourceFactory.setDrmSessionManager(drmSessionManager).setManifestParser(
                    com.google.android.exoplayer2.offline.FilteringManifestParser(
                        com.google.android.exoplayer2.source.dash.manifest.DashManifestParser(), getOfflineStreamKeys(
                            uri
                        )
                    )
                )
                return dashMediaSourceFactory.createMediaSource(MediaItem.fromUri(uri))
            }
            C.TYPE_SS -> {
                val ssMediaSourceFactory = com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory(mediaSourceFactory!!)
                ssMediaSourceFactory.setDrmSessionManager(drmSessionManager).setManifestParser(
                    com.google.android.exoplayer2.offline.FilteringManifestParser(
                        com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser(), getOfflineStreamKeys(
                            uri
                        )
                    )
                )
                return ssMediaSourceFactory.createMediaSource(MediaItem.fromUri(uri))
            }
            C.TYPE_HLS -> {
                val hlsMediaSourceFactory = com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(mediaSourceFactory!!)
                hlsMediaSourceFactory.setDrmSessionManager(drmSessionManager).setPlaylistParserFactory(com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory(com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory(), getOfflineStreamKeys(uri)))
                return hlsMediaSourceFactory.createMediaSource(MediaItem.fromUri(uri))
            }
            com.google.android.exoplayer2.C.TYPE_OTHER -> return com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(
                mediaSourceFactory!!
            ).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(uri))

            else -> throw IllegalStateException("Unsupported type: $type")
        }
    }

    private fun resetResumeState() {
        // resumeWindowIndex -1 makes preparePlayer skip the seekTo call. This runs on a fresh start
        // and after a behind-live-window error.
        playWhenReady = true
        // no window / position to resume from
        resumeWindowIndex = C.INDEX_UNSET
        resumePosition = C.TIME_UNSET
    }

    private fun saveTrackSelectorParameters() {
        // Keeps the last parameters in trackSelectorParameters after trackSelector is set to null
        // in releasePlayerState.
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector!!.parameters
        }
    }

    private fun showTitle(title: String) {
        titleView?.text = title
    }

    private fun showUnsupportedFileError() {
        ToastUtils.showLongToastApp("file not supported")
        // onBackPressed leaves the player screen after the toast.
        onBackPressed()
    }

    private fun hideSystemUi() {
        try {
            if (playerView != null) {
                // With immersive sticky, a swipe reveals the bars only briefly, and the flags stay
                // in effect.
                playerView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun showSystemUi() {
        try {
            if (playerView != null) {
                playerView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun showStatus(message: String) {
        // Used when retries are exhausted. The status view stays visible once shown.
        app_video_status?.visibility = View.VISIBLE
        app_video_status_text?.text = message
    }

    private fun handleIntent() {
        val intent = intent
        val action = intent.action
        val mediaType = getIntent().type
        // Both a MIME type and an action are required. Without either, the error is shown and the
        // activity backs out.
        if (mediaType == null || action == null) {
            showUnsupportedFileError()
        } else {
            when (action) {
                Intent.ACTION_SEND_MULTIPLE -> {
                    // multiple shared items are ignored
                }
                Intent.ACTION_SEND -> {
                    val mediaUriParcelableExtra =
                        if (mediaType == "video/*" || mediaType == "audio/*") {
                            getIntent().getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                        } else {
                            null
                        }
                    if (mediaUriParcelableExtra != null) {
                        mediaUri = mediaUriParcelableExtra
                        retryCount = 0
                        preparePlayer()
                    } else {
                        showUnsupportedFileError()
                    }
                }
                Intent.ACTION_VIEW -> {
                    val mediaPath = getIntent().dataString
                    if (!mediaPath.isNullOrEmpty()) {
                        //get title from URI
                        val title = mediaPath.substring(mediaPath.lastIndexOf("/") + 1)
                        showTitle(title)
                        playUrl(mediaPath)
                    } else {
                        showUnsupportedFileError()
                    }
                }
                "timeshift" -> {
                    // The custom action reads the stream URL from the "url" extra. An empty or
                    // missing value is rejected.
                    val url = intent?.extras?.getString("url")
                    intent.extras?.getString("title")?.let { showTitle(it) }
                    if (!url.isNullOrEmpty()) {
                        playUrl(url)
                    } else {
                        showUnsupportedFileError()
                    }
                }
                else -> showUnsupportedFileError()
            }
        }
        Handler()
    }

    // User controls

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Listed keys are consumed on key up. All other keys go to the default handling.
        when (keyCode) {
            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> togglePlayPause()
            KeyEvent.KEYCODE_MEDIA_STOP -> pausePlayback()
            KeyEvent.KEYCODE_MEDIA_PLAY -> resumePlayback()
            KeyEvent.KEYCODE_MEDIA_PAUSE -> pausePlayback()
            else -> return super.onKeyUp(keyCode, event)
        }
        return true
    }

    private fun togglePlayPause() {
        try {
            if (player != null) {
                // When isControllerVisible is true only hideController() is called. Otherwise the
                // choice between clicking pause and clicking play follows player.playWhenReady, and
                // both go through the real button click.
                if (playerView.isControllerVisible) {
                    playerView?.hideController()
                } else {
                    playerView.showController()
                    if (player!!.playWhenReady) {
                        findViewById<ImageButton>(R.id.exo_pause).requestFocus()
                        findViewById<ImageButton>(R.id.exo_pause).performClick()
                    } else {
                        findViewById<ImageButton>(R.id.exo_play).requestFocus()
                        findViewById<ImageButton>(R.id.exo_play).performClick()
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getNextButton(): ImageButton? {
        // The listener clicks this button when non-live content reaches state 4.
        return nextButton
    }

    private fun seekBy(forwards: Boolean) {
        try {
            // Without a player, the press is ignored and the overlay is not shown.
            val activePlayer = player ?: return
            // Cancelling the pending runnable restarts the one-second wait, so only the final
            // total is applied.
            seekHandler!!.removeCallbacksAndMessages(null)
            // For example, three fast-forward presses and one rewind give +20000, the overlay
            // shows "+20s", and a second later the player seeks to its current position plus
            // 20000. A total of -30000 shows "-30s", and a total of zero shows "0s" through the
            // else branch.
            seekOffset = if (forwards) seekOffset + 10 * 1000 else seekOffset - 10 * 1000
            // show floating seek position
            if (seekOffset > 0) {
                tv_seek_overlay?.text = ("+" + (seekOffset / 1000) + "s")
            } else {
                tv_seek_overlay?.text = ((seekOffset / 1000)).toString() + "s"
            }
            ll_seek_overlay?.visibility = View.VISIBLE
            seekHandler!!.postDelayed({
                // apply the collected offset once the user stops seeking
                activePlayer.seekTo(Math.max(0L, activePlayer.currentPosition + seekOffset))
                seekOffset = 0
                ll_seek_overlay?.visibility = View.GONE
            }, 1_000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun cycleResizeMode(): Int {
        // Index 4 becomes 5, which picks RESIZE_MODES[0] and is stored as 0. That shows the
        // exo_fit label, so the modes wrap around.
        resizeModeIndex++
        resizeMode = RESIZE_MODES[resizeModeIndex % RESIZE_MODES.size]
        resizeModeIndex %= RESIZE_MODES.size
        if (playerView == null) {
            return resizeMode
        }
        val ll_aspect_ratio = findViewById<View>(R.id.ll_aspect_ratio) as LinearLayout
        val tv_aspect_ratio = findViewById<View>(R.id.app_aspect_ratio_text) as TextView
        playerView?.setResizeMode(resizeMode)
        // These label indices follow the order of RESIZE_MODES in the companion object. The two
        // must be kept in the same order.
        val resLabel: Int? = when (resizeModeIndex) {
            0 -> R.string.exo_fit
            1 -> R.string.exo_fixed_width
            2 -> R.string.exo_fixed_height
            3 -> R.string.exo_fill
            4 -> R.string.exo_zoom
            else -> null
        }
        if (resLabel != null) {
            tv_aspect_ratio.text = getString(resLabel)
        }
        // The new index is persisted, so the next onCreate starts from it.
        AppPreferences.instance.aspectRatio = resizeModeIndex
        ll_aspect_ratio.visibility = View.VISIBLE
        val handler =  mainHandler!!
        handler.removeCallbacksAndMessages(null)
        // The aspect-ratio panel is hidden three seconds after the press.
        handler.postDelayed({
            ll_aspect_ratio.visibility = View.GONE
        }, 3_000)
        return resizeMode
    }

    /**
     * An instance is registered on each new player in preparePlayer. It routes state changes to
     * the progress bar and resume seek, and routes errors to a rebuild or to scheduleRetry.
     */
    private inner class PlayerEventListener : Player.Listener {


        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // 2: buffering, 3: ready, 4: ended
            when (playbackState) {
                Player.STATE_BUFFERING -> progressBar?.visibility = View.VISIBLE
                Player.STATE_READY -> {
                    // Reaching ready clears the retry count, so a later failure gets the full
                    // retry budget.
                    setRetryCount(0)
                    progressBar?.visibility = View.GONE
                    try {
                        if (player != null) {
                            // The flag is cleared before seeking, so the seek to savedPosition
                            // happens only once per release and rebuild.
                            if (shouldSeekToResume) {
                                shouldSeekToResume = false
                                player?.seekTo(savedPosition.toLong())
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                Player.STATE_ENDED -> {
                    // A live stream reaching its end is handled like a failure and retried. Other
                    // content records its state and clicks the next button.
                    if ("live" == streamModel?.streamType) {
                        updateResumeState()
                        scheduleRetry()
                    } else {
                        nextOnEnd = true
                        updateResumeState()
                        getNextButton()?.performClick()
                    }
                }
            }
        }

        override fun onPositionDiscontinuity(reason: Int) {
            // Updates resume state only while a player exists and playerError is non-null.
            if (player != null && player?.playerError != null) {
                updateResumeState()
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            if (isInactive()) return
            // A behind-live-window error releases the player and clears the resume position, so
            // preparePlayer builds a new player at the default position. The ffmpeg case is
            // detected from the error's string form, releases the player and shows a hint before
            // preparePlayer. All other errors go to scheduleRetry and return without calling
            // preparePlayer.
            when {
                isBehindLiveWindow(error) -> {
                    releasePlayerState()
                    shouldSeekToResume = false
                    resetResumeState()
                }
                error.toString().contains("com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException") -> {
                    releasePlayerState()
                    ToastUtils.showLongToastApp("Audio track issue found. Please change the audio track to none.")
                }
                else -> {
                    updateResumeState()
                    scheduleRetry()
                    return
                }
            }
            preparePlayer()
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: com.google.android.exoplayer2.trackselection.TrackSelectionArray) {
            // This is a reference comparison, so each new group array is checked once and repeated
            // callbacks with the same array are skipped.
            if (trackGroups !== lastTrackGroups) {
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    // track type 2: video, 1: audio; support 1: unsupported tracks
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtils.showLongToastApp(getString(R.string.error_unsupported_video))
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtils.showLongToastApp(getString(R.string.error_unsupported_audio))
                    }
                }
                lastTrackGroups = trackGroups
            }
        }
    }

    fun getRetryCount(): Int {
        return retryCount
    }

    fun isInactive(): Boolean {
        return inactive
    }

    fun setRetryCount(count: Int) {
        retryCount = count
    }

    private fun scheduleRetry() {
        // The limit is checked first. Once five retries have happened without reaching ready, the
        // status message is shown, the player is released, and nothing more is posted.
        if (retryCount >= maxRetries) {
            val message = getString(R.string.playback_error_message)
            showStatus(message)
            releasePlayerState()
            progressBar.visibility = View.GONE
            return
        }

        // Retries are not scheduled while inactive or before retryHandler exists.
        if (inactive || retryHandler == null) return

        retryHandler!!.postDelayed({
            // inactive is checked again because it can change during the three-second wait.
            if (isInactive()) return@postDelayed
            setRetryCount(getRetryCount() + 1)
            // The counter is shown after incrementing. The fifth retry shows "(5/5 )", and the
            // next failure then hits the limit above.
            ToastUtils.showLongToastApp("${getString(R.string.play_back_error)} (${getRetryCount()}/$maxRetries )")
            releasePlayerState()
            preparePlayer()

        }, 3000)
    }

    companion object {

        /**
         * One CookieManager is shared by every instance of the activity and installed once per
         * process in onCreate.
         */
        private var cookieManager: CookieManager? = CookieManager()

        private val RESIZE_MODES = intArrayOf(
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        )

        init {
            // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
            // them.
            cookieManager?.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

        private fun isBehindLiveWindow(e: ExoPlaybackException): Boolean {
            // only source errors (type 0) are checked
            if (e.type != ExoPlaybackException.TYPE_SOURCE) {
                return false
            }
            // The whole cause chain is walked, starting from sourceException, so a wrapped
            // BehindLiveWindowException still matches at any depth.
            var cause: Throwable? = e.sourceException
            while (cause != null) {
                if (cause is com.google.android.exoplayer2.source.BehindLiveWindowException) {
                    return true
                }

                cause = cause.cause
            }
            return false
        }

    }

    private fun buildDataSourceFactory(): DataSource.Factory {
        // Every branch of buildMediaSource builds its source from this factory.
        return DownloadManagerProvider.getInstance(this).createCacheDataSourceFactory()
    }

    @Throws(UnsupportedDrmException::class)
    private fun buildDrmSessionManager(uuid: UUID, licenseUrl: String, keyRequestPropertiesArray: Array<String>?, multiSession: Boolean): DefaultDrmSessionManager {
        val dataSourceFactory = DownloadManagerProvider.getInstance(this).createHttpDataSourceFactory()
        // The license callback gets the license URL in licenseUrl, which is empty when the extra
        // was missing, and an HTTP data source factory.
        val callback = HttpMediaDrmCallback(licenseUrl, dataSourceFactory)

        if (keyRequestPropertiesArray != null) {
            var i = 0
            val size = keyRequestPropertiesArray.size
            // The array is read as name and value pairs. The loop stops before the last index, so
            // an odd trailing element is ignored. For example, ["A","1","B","2","C"] sets A=1 and
            // B=2 and drops "C".
            while (i < size - 1) {
                callback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1])
                i += 2
            }
        }

        // Any previous manager is released before the field is replaced. An
        // UnsupportedDrmException thrown from FrameworkMediaDrm.newInstance propagates to the catch
        // in preparePlayer.
        releaseDrmSession()
        drmSessionManager = FrameworkMediaDrm.newInstance(uuid)

        return DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(uuid, com.google.android.exoplayer2.drm.ExoMediaDrm.AppManagedProvider(drmSessionManager!!)).setMultiSession(multiSession).build(callback)
    }

    private fun getOfflineStreamKeys(uri: Uri): List<com.google.android.exoplayer2.offline.StreamKey> {
        // Returns the keys that actionTracker holds for this URI. The DASH, SmoothStreaming and
        // HLS factories are configured with them.
        return DownloadManagerProvider.getInstance(this).actionTracker.getOfflineStreamKeys(uri)
    }

}
