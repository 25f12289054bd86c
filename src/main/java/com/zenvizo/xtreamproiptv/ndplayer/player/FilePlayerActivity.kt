/*
 * Plays a list of local video or audio files with ExoPlayer in a full-screen activity. The
 * starting FileModel comes from the intent. The list comes from PlaylistListHolder for audio and
 * from RecordingsHolder for anything else. playCurrent takes the entry at currentIndex, sets the
 * orientation or shows artwork, may ask whether to resume, and then preparePlayer builds the
 * player and its media source. Video watch positions live in VideoDatabaseHelper: releasePlayer
 * writes them, the resume dialog reads them, and the READY callback applies playbackPosition once
 * through pendingSeek. Next and previous wrap around the list, and the end of a file clicks next,
 * so playback moves on by itself.
 */
package com.zenvizo.xtreamproiptv.ndplayer.player

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.files.listener.FileIndexCallback
import app.storage.AppPrefs
import app.storage.VideoDatabaseHelper
import app.media.util.DialogHelper
import app.files.holder.PlaylistListHolder.Companion as AudioFilesHolder
import app.files.holder.RecordingsHolder.Companion as RecordingsHolder

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.offline.FilteringManifestParser
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.q.PlayerSelectedSinglton
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import com.zenvizo.xtreamproiptv.player.DownloadManagerProvider
import com.zenvizo.xtreamproiptv.player.TrackDialogsKt
import com.zenvizo.xtreamproiptv.utils.ToastUtils
import com.tvonteams.mediadev.R

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

import kotlin.math.max

/**
 * Acts as its own click listener for the custom buttons. It is also the PlaybackPreparer that the
 * PlayerView calls to prepare again, and the controller visibility listener that switches between
 * immersive and visible system UI.
 */
class FilePlayerActivity : AppCompatActivity(), View.OnClickListener, PlaybackPreparer,
    PlayerControlView.VisibilityListener {
    private var prevButton: ImageButton? = null
    private var fastForwardButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var trackerButton: ImageButton? = null
    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    private var titleView: TextView? = null
    /**
     * Set to this in onCreate. The DRM and offline stream key helpers read it, so they only work
     * after onCreate.
     */
    lateinit private var context: Context
    /**
     * Holds the FrameworkMediaDrm made by createDrmSessionManager. releaseDrm releases it and sets
     * it to null, and createDrmSessionManager releases any earlier one before making a new one.
     */
    private var drmSessionManager: FrameworkMediaDrm? = null
    private var mediaSource: MediaSource? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Last track group array seen by onTracksChanged. It is compared by identity, so the
     * unsupported-track toasts show once for each new array. It is cleared whenever a new player
     * is built.
     */
    private var lastTrackGroups: TrackGroupArray? = null
    private var autoPlay = false
    /**
     * resumeWindow and resumePosition are filled by updateResumeState and kept across recreation
     * through the saved bundle. preparePlayer seeks to them before prepare only when
     * resetResumeState has not left resumeWindow unset.
     */
    private var resumeWindow = 0
    private var resumePosition = 0L
    /**
     * File Uri of the current playlist entry, set by playCurrent. preparePlayer plays this instead
     * of the intent's data.
     */
    private var fileUri: Uri? = null
    internal var handler: Handler? = null
    private var seekHandler: Handler? = null
    /**
     * Playlist for the model's type. currentIndex points into it, and advanceIndex and
     * previousIndex wrap it at both ends.
     */
    private var fileModels: List<FileModel>? = null
    private lateinit var dataSourceFactory: DataSource.Factory
    private var player: SimpleExoPlayer? = null
    private var currentFile: FileModel? = null
    /**
     * Only "type_video" gets orientation probing, the resume prompt, stored watch times and
     * pausing in onPause. Any other value is handled as audio and gets the artwork lookup instead.
     */
    private var mediaType = "type_video"
    /**
     * Id of the entry being played. It is the key used with VideoDatabaseHelper and the
     * last-played preference.
     */
    private var currentId: String? = "0"
    private var playbackDatabase: VideoDatabaseHelper? = null
    private var progressBar: ProgressBar? = null
    private var seekOverlayText: TextView? = null
    internal var seekOverlayLayout: LinearLayout? = null
    private var currentIndex = 0
    /**
     * Position to jump to the next time the player reaches READY. pendingSeek makes that jump
     * happen only once, and releasePlayer and the resume dialog choices set it again.
     */
    private var playbackPosition = 0L
    private var pendingSeek = true
    /**
     * Index into RESIZE_MODES. onCreate loads it from AppPrefs, and each cycle saves it back.
     */
    private var aspectRatioIndex = 0
    private var resizeMode: Int
    /**
     * Set when a video ends, so the release caused by the automatic next click writes no watch
     * time for the finished file. playCurrent clears it.
     */
    private var resumeNeeded: Boolean = false
    /**
     * Records whether the player was meant to play when pausePlayback paused it, so onResume
     * restarts playback only in that case.
     */
    private var playOnResume = false
    /**
     * Separate handler for hiding the aspect-ratio label, so clearing its queue never cancels a
     * pending seek task on seekHandler.
     */
    private val aspectRatioHandler = Handler()
    private var playerView: PlayerView? = null
    var nextButton: ImageButton? = null
        private set

    init {
        // Starts with the first entry of RESIZE_MODES. cycleAspectRatio replaces it using the
        // stored aspectRatioIndex.
        this.resizeMode = RESIZE_MODES[0]
    }

    /**
     * Sticky immersive mode with fullscreen and hidden navigation. Bars the user swipes in hide
     * again on their own.
     */
    private fun enterImmersiveMode() {
        try {
            playerView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the "model" parcelable and records its id and type, passing the type to
     * PlayerSelectedSinglton. It then loads the list for that type and starts at the model's id.
     * With no model the activity leaves through onBackPressed.
     */
    private fun readIntentModel() {
        val model = intent.getParcelableExtra<FileModel>("model")
        currentFile = model
        if (model != null) {
            currentId = model.id
            mediaType = model.type ?: "type_video"
            val selectedPlayer = PlayerSelectedSinglton.getInstance()
            selectedPlayer.setType(mediaType)
            val action = intent.getAction()
            val handler = Handler()
            fileModels = ArrayList<FileModel>()
            // "type_audio" takes the audio playlist holder. Every other type, including the
            // "type_video" default, takes the recordings holder. A null holder gives a null list,
            // which startPlaylistAt treats as empty.
            fileModels =
                if (model.type == "type_audio") AudioFilesHolder.getInstance()?.getFileList() else RecordingsHolder.getInstance()?.getFileList()
            startPlaylistAt(currentId)
            return
        }
        this.onBackPressed()
    }

    /**
     * Does nothing while a player exists, so PlaybackPreparer retries and repeated calls never
     * build a second player. Otherwise it stores the last-played id and folder, checks cleartext
     * and storage permission, optionally sets up DRM, picks a track selection factory, builds the
     * player and media source, and prepares it.
     */
    private fun preparePlayer() {
        if (this.player == null) {
            val intent = this.intent
            intent.action
            val uris = arrayOf<Uri?>(intent.data)
            // The intent's data is replaced by fileUri, so the file played is always the current
            // playlist entry.
            uris[0] = fileUri
            var drmSessionManager: DefaultDrmSessionManager? = null
            AppPrefs.instance.setLastPlayVideoId(currentId)
            AppPrefs.instance.setLastPlayVideoFolder(currentFile?.folderName)
            var errorStringId = R.string.error_drm_unknown
            // A cleartext URI that the network security config forbids shows a toast and returns
            // without building a player.
            if (!Util.checkCleartextTrafficPermitted(MediaItem.fromUri(uris[0]!!))) {
                ToastUtils.showLongToastApp(this.getString(R.string.error_cleartext_not_permitted))
                return
            }
            // When the storage read permission has to be requested, this returns with no player
            // built.
            if (Util.maybeRequestReadExternalStoragePermission(this, uris[0]!!)) {
                return
            }
            // DRM is set up only when the intent carries a scheme extra. If both extras are
            // present, drm_scheme is used.
            if (intent.hasExtra("drm_scheme") || intent.hasExtra("drm_scheme_uuid")) {
                val drmLicenseUrl = intent.getStringExtra("drm_license_url")
                val keyRequestPropertiesArray =
                    intent.getStringArrayExtra("drm_key_request_properties")
                val multiSession = intent.getBooleanExtra("drm_multi_session", false)
                // errorStringId keeps the most specific failure found: unsupported scheme by
                // default, not supported below API 18, back to unknown once a UUID resolves, or
                // the exception's reason.
                errorStringId = R.string.error_drm_unsupported_scheme
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported
                } else {
                    try {
                        val drmSchemeExtra =
                            if (intent.hasExtra("drm_scheme")) "drm_scheme" else "drm_scheme_uuid"
                        val drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra))
                        if (drmSchemeUuid != null) {
                            // A missing license URL is passed as an empty string, because the
                            // callback takes a non-null string.
                            drmSessionManager = createDrmSessionManager(
                                drmSchemeUuid,
                                if (drmLicenseUrl == null) "" else drmLicenseUrl,
                                keyRequestPropertiesArray,
                                multiSession
                            )
                            errorStringId = R.string.error_drm_unknown
                        }
                    } catch (e: UnsupportedDrmException) {
                        errorStringId = if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                            R.string.error_drm_unsupported_scheme
                        } else {
                            R.string.error_drm_unknown
                        }
                    }
                }
                // Any DRM request that ends with no session manager closes the activity with the
                // chosen message.
                if (drmSessionManager == null) {
                    ToastUtils.showLongToastApp(this.getString(errorStringId))
                    this.finish()
                    return
                }
            }
            val abrAlgorithm = intent.getStringExtra("abr_algorithm")
            val trackSelectionFactory: ExoTrackSelection.Factory
            // A missing value or "default" gives adaptive selection, and "random" gives random
            // selection. Any other name shows an error and finishes the activity.
            if (abrAlgorithm != null && "default" != abrAlgorithm) {
                if ("random" == abrAlgorithm) {
                    trackSelectionFactory = RandomTrackSelection.Factory()
                } else {
                    ToastUtils.showLongToastApp(this.getString(R.string.error_unrecognized_abr_algorithm))
                    this.finish()
                    return
                }
            } else {
                trackSelectionFactory = AdaptiveTrackSelection.Factory()
            }
            // Extension renderers are preferred over platform decoders when both can play a
            // format.
            val renderersFactory = DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
            // Uses the parameters restored in onCreate, or the defaults built there, so onCreate
            // must run before this.
            trackSelector?.setParameters(trackSelectorParameters!!)
            lastTrackGroups = null
            player = SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector!!).build()
            player?.addListener(PlayerEventListener())
            player?.playWhenReady = true
            player?.addAnalyticsListener(EventLogger(trackSelector))
            playerView?.player = player
            playerView?.setPlaybackPreparer(this)
            // An empty override extension lets the content type be inferred from the URI itself.
            mediaSource = buildMediaSource(uris[0]!!, "", drmSessionManager)
            // With a resume window, the player seeks first and prepare keeps that position
            // (resetPosition false). Without one, prepare resets to the default position. The
            // READY handler can still seek to playbackPosition afterwards.
            val haveResumePosition = resumeWindow != C.INDEX_UNSET
            if (haveResumePosition) {
                player?.seekTo(resumeWindow, resumePosition)
            }
            player?.prepare(mediaSource!!, !haveResumePosition, false)
        }
    }

    private fun setTitleText(title: String?) {
        titleView?.text = title
    }

    /**
     * Wraps to the start. With 3 files, index 2 becomes 0 and index 1 becomes 2.
     */
    private fun advanceIndex() {
        currentIndex = if (currentIndex == fileModels!!.size - 1) 0 else currentIndex + 1
    }

    /**
     * When the controller is visible, it hides it and pauses the player directly, saving
     * playWhenReady for onResume. When it is hidden, it shows the controller and clicks the pause
     * button, so the pause goes through the control view the way a user press would.
     */
    private fun pausePlayback() {
        try {
            if (player != null) {
                if (playerView != null && playerView!!.isControllerVisible()) {
                    playerView?.hideController()
                    playOnResume = player!!.playWhenReady
                    player?.playWhenReady = false
                    return
                }
                playerView?.showController()
                findViewById<View>(R.id.exo_pause).requestFocus()
                findViewById<View>(R.id.exo_pause).performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the entry at currentIndex into currentFile, currentId, title and fileUri. For video it
     * probes the orientation, and for audio it shows artwork. A video that already has a stored
     * entry opens the resume dialog first. Anything else goes straight to preparePlayer. An empty
     * or null list does nothing.
     */
    private fun playCurrent() {
        try {
            resumeNeeded = false
            if (this@FilePlayerActivity.fileModels == null
                || this@FilePlayerActivity.fileModels!!.isEmpty()
            ) {
                return
            }
            this@FilePlayerActivity.currentFile = this@FilePlayerActivity.fileModels!![this@FilePlayerActivity.currentIndex]
            currentId = this@FilePlayerActivity.fileModels!![this@FilePlayerActivity.currentIndex].id
            val title = this@FilePlayerActivity.fileModels!![this@FilePlayerActivity.currentIndex].title
            // A null path becomes an empty string so MediaPlayer and MediaMetadataRetriever still
            // get a string; a failure there is only logged.
            var videoUrl = this@FilePlayerActivity.fileModels!![this@FilePlayerActivity.currentIndex].path
            if (videoUrl == null) {
                videoUrl = ""
            }
            setTitleText(title)
            // Probes the video size with a short-lived MediaPlayer. A 1080x1920 file is taller
            // than wide and locks to portrait, while 1920x1080, or a square file, goes to sensor
            // landscape. The finally block releases the MediaPlayer even when prepare throws.
            if (mediaType == "type_video") {
                val mp = MediaPlayer()
                try {
                    mp.setDataSource(videoUrl)
                    mp.prepare()
                    val width = mp.videoWidth
                    val height = mp.videoHeight
                    requestedOrientation =
                        if (height > width) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    mp.release()
                }
            } else {
                this@FilePlayerActivity.loadArtwork(videoUrl)
            }
            this@FilePlayerActivity.fileUri = Uri.fromFile(this@FilePlayerActivity.currentFile?.file)
            // Only videos with a stored watch time get the prompt. The controller is hidden while
            // the dialog is up.
            if (this@FilePlayerActivity.mediaType == "type_video"
                && this@FilePlayerActivity.playbackDatabase!!.hasEntry(currentId!!)
            ) {
                playerView?.hideController()
                DialogHelper.showResumeStart(
                    this@FilePlayerActivity,
                    title,
                    object : FileIndexCallback {
                        override fun onIndexChanged(index: Int) {
                            // Choice 1 starts from zero. Choice 2 resumes from the stored watch
                            // time. Choice 3 leaves the activity. Any other value returns without
                            // preparing a player.
                            when (index) {
                                1 -> {
                                    playbackPosition = 0L
                                    pendingSeek = true
                                }

                                2 -> {
                                    // The database is created again here if it is null, because
                                    // this callback runs later than the check above.
                                    if (playbackDatabase == null) {
                                        playbackDatabase =
                                            VideoDatabaseHelper(this@FilePlayerActivity)
                                    }
                                    pendingSeek = true
                                    playbackPosition =
                                        playbackDatabase!!.getWatchTime(currentId.toString())
                                }

                                3 -> {
                                    this@FilePlayerActivity.onBackPressed()
                                    return
                                }

                                else -> return
                            }
                            // Only choices 1 and 2 get here. The seek itself happens in the READY
                            // handler, because pendingSeek is set.
                            this@FilePlayerActivity.preparePlayer()
                        }
                    }
                )
                // Returns so that no player is built until the dialog reports a choice.
                return
            }
            this@FilePlayerActivity.preparePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Leaves the activity when there is nothing to play. Otherwise it starts at the matching
     * entry, or at index 0 when no id matches.
     */
    private fun startPlaylistAt(contentId: String?) {
        if (fileModels == null || fileModels!!.isEmpty()) {
            this.onBackPressed()
        } else {
            currentIndex = indexOfItem(contentId)
            playCurrent()
        }
    }

    /**
     * Wraps to the end. With 3 files, index 0 becomes 2.
     */
    private fun previousIndex() {
        if (currentIndex == 0) {
            currentIndex = fileModels!!.size - 1
        } else {
            --currentIndex
        }
    }

    /**
     * The position is read before seekTo(0), so both playbackPosition and the stored watch time
     * get the real position. A video with an entry gets it updated, and one without is inserted
     * with its watchTime set. After that, the selector parameters and resume state are saved, and
     * the player, source and selector are dropped.
     */
    private fun releasePlayer() {
        if (player != null) {
            playbackPosition = player!!.currentPosition
            pendingSeek = true
            if (!resumeNeeded &&
                mediaType == "type_video"
            ) {
                if (playbackDatabase!!.hasEntry(currentId!!)) {
                    playbackDatabase?.updateWatchTime(currentId!!, player!!.currentPosition)
                } else {
                    currentFile?.watchTime = player!!.currentPosition
                    playbackDatabase?.insertFile(currentFile)
                }
            }
            player!!.seekTo(0L)
            updateTrackParameters()
            updateResumeState()
            player!!.release()
            player = null
            mediaSource = null
            trackSelector = null
        }
        // DRM is released even when there was no player, so a session manager left by a failed
        // preparePlayer does not stay held.
        releaseDrm()
    }

    private fun releaseDrm() {
        if (drmSessionManager != null) {
            drmSessionManager!!.release()
            drmSessionManager = null
        }
    }

    /**
     * Shows the embedded cover picture of the current file in the backdrop. An empty path does
     * nothing.
     */
    private fun loadArtwork(videoUrl: String?) {
        if (!videoUrl.isNullOrEmpty()) {
            // The backdrop is hidden first, so a file without artwork, or with undecodable
            // artwork, leaves no picture from the previous file.
            findViewById<RelativeLayout>(R.id.rl_backdrop)?.visibility = View.GONE
            val retriever = MediaMetadataRetriever()
            val art: ByteArray?
            try {
                retriever.setDataSource(videoUrl)
                art = retriever.embeddedPicture
            } catch (e: Exception) {
                e.printStackTrace()
                // The finally block still releases the retriever before this return.
                return
            } finally {
                retriever.release()
            }
            if (art != null) {
                val bitmap = BitmapFactory.decodeByteArray(art, 0, art.size)
                if (bitmap != null) {
                    findViewById<RelativeLayout>(R.id.rl_backdrop)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_backdrop)?.setImageBitmap(bitmap)
                }
            }
        }
    }

    /**
     * Jump built up by the pending seek, in milliseconds. The activity is passed to
     * FilePlayerSeekTask along with the player.
     */
    internal var seekOffsetMs: Int = 0
    /**
     * Each press adds or subtracts 10 s and restarts a 1 s timer, so quick presses join into one
     * seek. Two forward presses give 20000 and show "+20s". One back press from 0 gives -10000 and
     * shows "-10s". Nothing happens while seekHandler or player is null.
     */
    private fun seekBy(forward: Boolean) {
        try {
            val p = player ?: return
            if (seekHandler != null) {
                // Removes the task posted by the previous press, so only the task from the last
                // press runs.
                seekHandler!!.removeCallbacksAndMessages(null)

                if (forward) {
                    seekOffsetMs += 10_000
                } else {
                    seekOffsetMs -= 10_000
                }

                // UI update
                if (seekOffsetMs > 0) {
                    seekOverlayText?.setText("+${seekOffsetMs / 1000}s")
                } else {
                    seekOverlayText?.setText("${seekOffsetMs / 1000}s")
                }
                seekOverlayLayout?.visibility = View.VISIBLE

                seekHandler!!.postDelayed(
                    FilePlayerSeekTask(
                        p,
                        this,
                        forward
                    ), 1000
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Matches ids without regard to case. A null id, or one not found, gives 0, so playback starts
     * at the first file.
     */
    private fun indexOfItem(mediaId: String?): Int {
        for (i in fileModels!!.indices) {
            if (fileModels!![i].id.equals(mediaId, ignoreCase = true)) {
                return i
            }
        }
        return 0
    }

    private fun showSystemUi() {
        try {
            // Zero clears every system UI flag, so the status and navigation bars come back.
            playerView?.systemUiVisibility = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called by PlayerView to prepare again. It only builds a player when none exists.
     */
    override fun preparePlayback() {
        preparePlayer()
    }

    fun onPlayerReady(s: Int) {
    }

    fun onPlayerFailed(failed: Boolean) {
    }

    /**
     * A visible controller brings the system bars back and moves focus to whichever of pause or
     * play is showing, so D-pad input lands on it. A hidden controller puts the activity back in
     * immersive mode.
     */
    override fun onVisibilityChange(visibility: Int) {
        if (visibility == View.VISIBLE) {
            showSystemUi()
            if (pauseButton != null && pauseButton!!.visibility == View.VISIBLE) {
                pauseButton!!.isFocusable = true
                pauseButton!!.requestFocus()
                pauseButton!!.requestFocusFromTouch()
            } else {
                playButton?.isFocusable = true
                playButton?.requestFocus()
                playButton?.requestFocusFromTouch()
            }
        } else {
            this.enterImmersiveMode()
        }
    }

    /**
     * Only MENU is routed to onKeyDown and onKeyUp, which hide the controller on press and show it
     * on release. Every other key follows normal dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = event!!.keyCode
        val isDown = event.action == KeyEvent.ACTION_DOWN
        return if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isDown) this.onKeyDown(keyCode, event) else this.onKeyUp(keyCode, event)
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The player is released before the index changes, so the watch time is saved under
            // the old currentId. The new file then starts from zero unless its resume dialog says
            // otherwise.
            R.id.exo_prevv -> {
                releasePlayer()
                previousIndex()
                playbackPosition = 0L
                playCurrent()
            }

            R.id.exo_nextt -> {
                releasePlayer()
                advanceIndex()
                playbackPosition = 0L
                playCurrent()
            }

            R.id.btn_aspect_ratio -> cycleAspectRatio()
            // Passes the current selector and player. Either one is null while no player exists.
            R.id.btn_player_tracker -> TrackDialogsKt.showTrackTypeMenu(this, trackSelector, player)
            R.id.exo_reww -> seekBy(false)
            R.id.exo_ffwdd -> seekBy(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fullscreen is requested before super.onCreate and setContentView so it applies to the
        // first layout.
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_player)
        context = this
        playerView = findViewById(R.id.playerView)

        progressBar = findViewById(R.id.progressBar)
        seekOverlayText = findViewById(R.id.tv_seek_overlay)
        val activityStatusText = findViewById<TextView>(
            R.id.app_video_status_text
        )
        val activityStatus = findViewById<LinearLayout>(
            R.id.app_video_status
        )
        seekOverlayLayout = findViewById(R.id.ll_seek_overlay)
        // The database and data source factory have to exist before readIntentModel starts
        // playback.
        playbackDatabase = VideoDatabaseHelper(this)
        dataSourceFactory = createDataSourceFactory()
        // Installs the shared cookie manager as the process default, and only when it is not
        // already the default.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }
        aspectRatioIndex = AppPrefs.instance.getAspectRatio()
        playerView?.setControllerVisibilityListener(this)
        playerView?.requestFocus()
        // After recreation, the saved selector parameters and resume point come back. On a first
        // start, defaults are used and the resume point is left unset.
        if (savedInstanceState != null) {
            trackSelectorParameters =
                savedInstanceState.getParcelable("track_selector_parameters")
            autoPlay = savedInstanceState.getBoolean("auto_play")
            resumeWindow = savedInstanceState.getInt("window")
            resumePosition = savedInstanceState.getLong("position")
        } else {
            trackSelectorParameters = DefaultTrackSelector.ParametersBuilder().build()
            resetResumeState()
        }
        pauseButton = findViewById(R.id.exo_pause)
        playButton = findViewById(R.id.exo_play)
        prevButton = findViewById(R.id.exo_prevv)
        rewindButton = findViewById(R.id.exo_reww)
        fastForwardButton = findViewById(R.id.exo_ffwdd)
        nextButton = findViewById(R.id.exo_nextt)
        titleView = findViewById(R.id.exo_title)
        val channelNameTv = findViewById<TextView>(R.id.exo_channel_name)
        val channelTimeTv = findViewById<TextView>(R.id.exo_channel_time)
        val progressTime = findViewById<ProgressBar>(R.id.progress_time_line)
        findViewById<View>(R.id.btn_aspect_ratio).setOnClickListener(this)
        trackerButton = findViewById(R.id.btn_player_tracker)
        trackerButton?.setOnClickListener(this)
        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        fastForwardButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        // seekHandler has to exist before any seek, because seekBy does nothing while it is null.
        seekHandler = Handler()
        handler = Handler()
        val epgFetchHandler = Handler()
        val liveRefreshHandler = Handler()
        // Runs last, because it starts playback, which needs the views, database, selector
        // parameters and handlers set above.
        readIntentModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        playbackPosition = 0L
        // Saves the watch time and frees the player and DRM when the activity is destroyed.
        releasePlayer()
    }

    /**
     * Puts focus back on the visible play or pause button, shows the controller, and restarts
     * playback only if pausePlayback stopped it.
     */
    override fun onResume() {
        super.onResume()
        if (pauseButton != null && pauseButton!!.visibility == View.VISIBLE) {
            pauseButton!!.isFocusable = true
            pauseButton!!.requestFocus()
            pauseButton!!.requestFocusFromTouch()
        } else {
            if (playButton != null) {
                playButton!!.isFocusable = true
                playButton!!.requestFocus()
                playButton!!.requestFocusFromTouch()
            }
        }
        if (playerView != null) {
            playerView!!.showController()
        }
        if (playOnResume) {
            playOnResume = false
            player?.playWhenReady = true
        }
    }

    override fun onPause() {
        super.onPause()
        // Only video pauses when the activity goes into the background. Audio keeps playing.
        if (mediaType == "type_video") {
            pausePlayback()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reads the live selector and player first, so the bundle holds current values under the
        // same keys onCreate reads back.
        updateTrackParameters()
        updateResumeState()
        outState.putParcelable("track_selector_parameters", this.trackSelectorParameters)
        outState.putBoolean("auto_play", this.autoPlay)
        outState.putInt("window", this.resumeWindow)
        outState.putLong("position", this.resumePosition)
    }

    /**
     * Moves to the next resize mode and wraps after the last one. A stored index of 4 becomes 5 %
     * 5 = 0, which is FIT. It then applies the mode, shows its label for 3 s and saves the index
     * to AppPrefs.
     */
    private fun cycleAspectRatio(): Int {
        ++aspectRatioIndex
        aspectRatioIndex %= RESIZE_MODES.size
        resizeMode = RESIZE_MODES[aspectRatioIndex]
        if (playerView == null) {
            return resizeMode
        } else {
            val layout = findViewById<View>(R.id.ll_aspect_ratio) as LinearLayout
            val text = findViewById<View>(R.id.app_aspect_ratio_text) as TextView
            playerView!!.setResizeMode(resizeMode)
            // The label cases follow the order of RESIZE_MODES, so the two have to change
            // together.
            when (aspectRatioIndex) {
                0 -> text.text = this.getString(R.string.exo_fit)
                1 -> text.text = this.getString(R.string.exo_fixed_width)
                2 -> text.text = this.getString(R.string.exo_fixed_height)
                3 -> text.text = this.getString(R.string.exo_fill)
                4 -> text.text = this.getString(R.string.exo_zoom)
            }
            AppPrefs.instance.setAspectRatio(aspectRatioIndex)
            layout.visibility = View.VISIBLE
            val handler = aspectRatioHandler
            // Cancels the previous hide task, so quick presses keep the label up for 3 s after the
            // last one.
            handler.removeCallbacksAndMessages(null as Any?)
            val runnable = FilePlayerHideOverlayTask(layout)
            handler.postDelayed(runnable, 3000L)
            return resizeMode
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        playerView?.hideController()
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        playerView?.showController()
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Negative content positions are clamped to 0.
     */
    private fun updateResumeState() {
        if (player != null) {
            autoPlay = player!!.playWhenReady
            resumeWindow = player!!.currentWindowIndex
            resumePosition = max(0L, player!!.contentPosition)
        }
    }

    private fun updateTrackParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector!!.parameters
        }
    }

    /**
     * Media is read through the cache data source factory from DownloadManagerProvider.
     */
    private fun createDataSourceFactory(): DataSource.Factory {
        return DownloadManagerProvider.getInstance(this).createCacheDataSourceFactory()
    }

    /**
     * Builds an HTTP license callback and a framework DRM for the UUID. It first releases any
     * earlier framework DRM, and stores the new one so releaseDrm can free it.
     */
    @Throws(UnsupportedDrmException::class)
    private fun createDrmSessionManager(
        uuid: UUID,
        drmLicenseUrl: String,
        keyRequestPropertiesArray: Array<String>?,
        multiSession: Boolean,
    ): DefaultDrmSessionManager {
        val httpDataSourceFactory = DownloadManagerProvider.getInstance(context).createHttpDataSourceFactory()

        val drmCallback = HttpMediaDrmCallback(drmLicenseUrl, httpDataSourceFactory)

        // Reads the array as key/value pairs. ["a","1","b"] sets a=1 and ignores the unpaired "b",
        // because the loop needs both i and i+1.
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

        this.releaseDrm()
        drmSessionManager = FrameworkMediaDrm.newInstance(uuid)
        return DefaultDrmSessionManager(uuid, drmSessionManager!!, drmCallback, null as HashMap<String, String>?, multiSession)
    }

    /**
     * Chooses DASH, SmoothStreaming, HLS or progressive from the inferred content type. Every
     * source shares the cache data source factory and the optional DRM. Manifest-based sources
     * filter their manifests with the offline stream keys. Any other content type throws
     * IllegalStateException.
     */
    private fun buildMediaSource(uri: Uri, overrideExtension: String, drm: DefaultDrmSessionManager?): MediaSource {
        val type = Util.inferContentType(uri, overrideExtension)
        val mediaSource: MediaSource

        when (type) {
            C.TYPE_DASH -> {
                mediaSource = DashMediaSource.Factory(dataSourceFactory)
                    .setDrmSessionManager(drm)
                    .setManifestParser(
                        FilteringManifestParser(
                            DashManifestParser(), getOfflineStreamKeys(uri)
                        )
                    )
                    .createMediaSource(uri)
            }

            C.TYPE_SS -> {
                mediaSource = SsMediaSource.Factory(dataSourceFactory)
                    .setDrmSessionManager(drm)
                    .setManifestParser(
                        FilteringManifestParser(
                            SsManifestParser(), getOfflineStreamKeys(uri)
                        )
                    )
                    .createMediaSource(uri)
            }

            C.TYPE_HLS -> {
                mediaSource = HlsMediaSource.Factory(dataSourceFactory)
                    .setDrmSessionManager(drm)
                    .setPlaylistParserFactory(FilteringHlsPlaylistParserFactory(DefaultHlsPlaylistParserFactory(), getOfflineStreamKeys(uri)))
                    .createMediaSource(uri)
            }

            com.google.android.exoplayer2.C.TYPE_OTHER -> {
                mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .setDrmSessionManager(drm)
                    .createMediaSource(uri)
            }

            else -> {
                throw IllegalStateException("Unsupported type: $type")
            }
        }
        return mediaSource
    }

    /**
     * Play when ready, with no resume window or position, so the first preparePlayer starts from
     * the default position.
     */
    private fun resetResumeState() {
        autoPlay = true
        resumeWindow = C.INDEX_UNSET
        resumePosition = C.TIME_UNSET
    }

    /**
     * Shows buffering progress, applies the pending seek once the player is ready, and moves on to
     * the next file when one ends. It also warns about unsupported tracks.
     */
    private inner class PlayerEventListener : Player.EventListener {
        override fun onLoadingChanged(isLoading: Boolean) {
            super.onLoadingChanged(isLoading)
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    onPlayerReady(0)
                    progressBar?.visibility = View.GONE
                    try {
                        // The first READY after prepare applies playbackPosition. Clearing
                        // pendingSeek stops later READY states from seeking again.
                        if (player != null && pendingSeek) {
                            pendingSeek = false
                            player?.seekTo(playbackPosition)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                Player.STATE_BUFFERING -> {
                    progressBar?.visibility = View.VISIBLE
                }

                Player.STATE_ENDED -> {
                    // A finished video loses its stored watch time, so it will not offer a resume
                    // next time. resumeNeeded stops the following release from writing it back.
                    if (mediaType == "type_video") {
                        if (playbackDatabase!!.hasEntry(currentId!!)) {
                            playbackDatabase!!.deleteById(currentId!!)
                        }
                        resumeNeeded = true
                    }
                    // Advances through onClick, which releases the player, wraps the index and
                    // plays the next file.
                    nextButton?.performClick()
                }
            }
        }

        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
            super.onTimelineChanged(timeline, manifest, reason)
        }

        override fun onSeekProcessed() {
            super.onSeekProcessed()
        }

        override fun onPlaybackParametersChanged(parameters: PlaybackParameters) {
            super.onPlaybackParametersChanged(parameters)
        }

        override fun onPositionDiscontinuity(reason: Int) {
            // Resume state is only captured when the player reports an error.
            if (player != null &&
                player?.playerError != null
            ) {
                updateResumeState()
            }
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            // Warns only when renderers exist for a type but none can play its tracks.
            if (trackGroups !== lastTrackGroups) {
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtils.showLongToastApp(this@FilePlayerActivity.getString(R.string.error_unsupported_video))
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtils.showLongToastApp(this@FilePlayerActivity.getString(R.string.error_unsupported_audio))
                    }
                }
                lastTrackGroups = trackGroups
            }
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            super.onRepeatModeChanged(repeatMode)
        }

        override fun onShuffleModeEnabledChanged(enabled: Boolean) {
            super.onShuffleModeEnabledChanged(enabled)
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // Frees the player only when the activity is finishing or destroyed. Errors at other
            // times change nothing here.
            if (isFinishing || isDestroyed) {
                onPlayerFailed(true)
                releasePlayer()
                return
            }
        }
    }

    companion object {
        private val RESIZE_MODES: IntArray
        private val cookieManager: CookieManager = CookieManager()

        init {
            // The label switch in cycleAspectRatio depends on this order: fit, fixed width, fixed
            // height, fill, zoom.
            RESIZE_MODES = intArrayOf(
                AspectRatioFrameLayout.RESIZE_MODE_FIT,
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
                AspectRatioFrameLayout.RESIZE_MODE_FILL,
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            )
            if (cookieManager != null) {
                // Cookies are accepted only from the server that sent them.
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
            }
        }
    }

    /**
     * Stream keys recorded for the URI by the download action tracker. They limit which manifest
     * parts the sources load.
     */
    private fun getOfflineStreamKeys(uri: Uri?): List<StreamKey> {
        val application = DownloadManagerProvider.getInstance(context)
        return application.actionTracker.getOfflineStreamKeys(uri)
    }
}
