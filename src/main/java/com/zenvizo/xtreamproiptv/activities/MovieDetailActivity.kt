/*
 * Displays one movie passed in through the launching intent. onCreate reads the "model"
 * parcelable, the type and the category id, and setupViews then fills the title and favourite
 * state, loads related movies from the local database and requests full details remotely; the
 * remote callback feeds populateDetails. Every registered view's click goes through the single
 * onClick, which plays, toggles the detail panel, favourites, adds to a playlist, opens the
 * trailer or starts a download. Downloading is a chain: confirmation dialog, storage permission
 * check, folder choice in ensureDownloadDir, then a DownloadManager request in startDownload. The
 * backdrop shows either one image or a random cycle of URLs driven by the shared handler, which
 * onDestroy clears.
 */
package com.zenvizo.xtreamproiptv.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.flaviofaria.kenburnsview.KenBurnsView
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.LoginManager
import com.zenvizo.xtreamproiptv.utils.PlaylistDialog
import com.zenvizo.xtreamproiptv.utils.StreamMenuUtils
import com.zenvizo.xtreamproiptv.utils.StreamUtils
import com.zenvizo.xtreamproiptv.utils.ThemeHelper
import com.zenvizo.xtreamproiptv.utils.ToastUtils

import app.resources3.ResourceIds
import app.ui.adapters.StreamAdapter
import app.listener.StreamCategoryCallback
import app.listener.ToggleCallback
import app.database.AppPreferences
import app.database.AppPreferences2
import app.database.StreamDbHelper

import com.squareup.picasso.Callback as FileActions
import com.squareup.picasso.Picasso as ImageLoader

import java.io.File
import java.util.Random

class MovieDetailActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Movie being shown, read from the intent in onCreate or replaced by setModel. Click handlers
     * return early when it is null, but startDownload and loadRelatedMovies dereference it with
     * !!, so they require it to be set.
     */
    private var model: StreamDataModel? = null
    /**
     * Whether the movie is currently in the "favourite" list. setupViews reads it from the
     * database and the toggle callbacks update it. toggleFavourite uses it to decide between
     * adding and removing.
     */
    private var favourite = false

    /**
     * Backdrop URLs for the slideshow, produced by splitting tempCategory on commas in
     * populateDetails.
     */
    private var backdropUrls = ArrayList<String>()

    /**
     * Created in onCreate and cleared then nulled in onDestroy. Slideshow posts go through ?., so
     * nothing new is scheduled once it is null.
     */
    private var handler: Handler? = null
    private var relatedMovies: ArrayList<StreamDataModel>? = null
    /**
     * Category passed to the related-movies query and to playback. onCreate resolves it from the
     * intent extra and the model.
     */
    private var categoryId: String? = null

    /**
     * Whether ll_detail is shown. Both rl_movie_name and ll_info flip it, and onBackPressed resets
     * it.
     */
    private var detailVisible = false
    /**
     * The "type" extra, defaulting to "movie". A value of "playlist" makes onCreate take the
     * model's playlist category id instead of its category id.
     */
    private var type = ""

    /**
     * Set by ensureDownloadDir to the Downloads subfolder of the app folder whenever that branch
     * runs.
     */
    private var downloadDir: File? = null
    /**
     * Absolute folder that startDownload writes into. It stays empty when none of the candidate
     * folders exists or can be created.
     */
    private var downloadPath = ""

    /**
     * Chooses the download folder by overwriting downloadPath in order of preference: first the
     * public Downloads directory if it exists, then the app folder on external storage, then that
     * folder's Downloads subfolder. The last candidate that exists or was created wins. For
     * example, if the app folder exists but its Downloads subfolder cannot be created, files go
     * into the app folder itself. The download starts only after the path is settled.
     */
    private fun ensureDownloadDir() {
        val orginalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val downloadPathFile = File(orginalPath.absolutePath)
        if (downloadPathFile.exists()) {
            downloadPath = downloadPathFile.absolutePath
        }

        val path = Environment.getExternalStorageDirectory()
        val folder = File(path, "Acme Media")
        // When the app folder is missing and mkdirs fails, downloadPath keeps whatever the public
        // Downloads check set.
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                downloadPath = folder.absolutePath
                val path1 = Environment.getExternalStorageDirectory().toString() + "/Acme Media"
                val dir = File(path1, "Downloads")
                downloadDir = dir
                if (!dir.exists()) {
                    if (dir.mkdirs()) {
                        downloadPath = dir.absolutePath
                    }
                } else {
                    downloadPath = dir.absolutePath
                }
            }
        } else {
            downloadPath = folder.absolutePath
            val path1 = Environment.getExternalStorageDirectory().toString() + "/Acme Media"
            val dir = File(path1, "Downloads")
            downloadDir = dir
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    downloadPath = dir.absolutePath
                }
            } else {
                downloadPath = dir.absolutePath
            }
        }
        // This method is the only place startDownload is called from, so both permission paths end
        // up here.
        startDownload()

    }

    /**
     * Resolves the stream URL through StreamUtils and enqueues it with the system DownloadManager.
     * The file is named name + "." + containerExtension: a name of "Heat" with extension "mp4"
     * gives "Heat.mp4", and a null name gives ".mp4". Any exception thrown while building or
     * enqueuing the request shows a toast instead of crashing the screen.
     */
    private fun startDownload() {
        val url = StreamUtils.resolveStreamUrl(model)
        try {
            val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val request = DownloadManager.Request(Uri.parse(url))
            // The system notification stays visible while downloading and after completion.
            request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            )
            request.setDestinationUri(Uri.fromFile(File(
                downloadPath,
                (model!!.name ?: "") + "." + model!!.containerExtension
            )))
            dm.enqueue(request)
        } catch (e: Exception) {
            Toast.makeText(this, "Error : Sorry we can't Download this video", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Registers the activity as the listener for each clickable view, and ?. skips views the
     * layout lacks. Each id here must have a matching R.id branch in onClick, or the click is
     * silently ignored.
     */
    private fun setClickListeners() {
        findViewById<RelativeLayout>(ResourceIds.rl_movie_name)?.setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.ll_info)?.setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.ll_add_playlist)?.setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.ll_play)?.setOnClickListener(this)
        findViewById<RelativeLayout>(ResourceIds.rl_videolayout)?.setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.ll_download)?.setOnClickListener(this)
        findViewById<KenBurnsView>(ResourceIds.ivBackdrop)?.setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.iv_play)?.setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.ll_watch_tailler)?.setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.iv_back)?.setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.ll_heart_favourite)?.setOnClickListener(this)
    }


    /**
     * Adds when the movie is not yet a favourite, otherwise removes it from the "favourite" list.
     * Each callback reports the new state, which updates both the flag and the icon so the next
     * tap does the opposite.
     */
    private fun toggleFavourite() {
        if (!favourite) {
            StreamMenuUtils.addToFavourites(this@MovieDetailActivity, model, object : ToggleCallback {
                override fun onToggled(isFavourite: Boolean) {
                    setFavourite(isFavourite)
                    AppUtils.setFavoriteIcon(
                        this@MovieDetailActivity,
                        findViewById(ResourceIds.tv_favourite),
                        findViewById(ResourceIds.iv_favourite_heart), isFavourite
                    )
                }
            })
        } else {
            StreamMenuUtils.removeFromFavouriteOrPlaylist(this@MovieDetailActivity, model, "favourite", object : ToggleCallback {
                override fun onToggled(isFavourite: Boolean) {
                    setFavourite(isFavourite)
                    AppUtils.setFavoriteIcon(
                        this@MovieDetailActivity,
                        findViewById(ResourceIds.tv_favourite),
                        findViewById(ResourceIds.iv_favourite_heart),
                        isFavourite
                    )
                }
            })
        }
    }

    /**
     * Requests full VOD info for the model from the saved server URL. On success only the first
     * returned stream is used, while an empty result or an error shows the no-detail message.
     * Without a model nothing is requested, and the progress spinner set by setupViews stays up.
     */
    private fun fetchRelatedData() {
        val s = model ?: return

            LoginManager.fetchVodInfo(s, AppPreferences2.instance.url, "movie", object : StreamCategoryCallback {
                override fun onStreamsLoaded(streams: ArrayList<StreamDataModel>?, type: String) {
                    findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.GONE
                    findViewById<LinearLayout>(ResourceIds.ll_inner_detail)?.visibility = View.VISIBLE
                    if (!streams.isNullOrEmpty()) {
                        val movie = streams[0]
                        // The trailer click reads youtubeTrailer from model rather than from the
                        // fetched info, so the value is copied across here.
                        model?.youtubeTrailer = movie.youtubeTrailer
                        populateDetails(movie)
                        return
                    } else {
                        showNoDetailFound()
                    }
                }

                override fun onError(event: String) {
                    showNoDetailFound()
                }

                // Categories are not expected from this request, so the callback is left empty.
                override fun onCategoriesLoaded(categories: ArrayList<CategoryModel>?, type: String) {

                }
            })
    }

    /**
     * Focuses the play button, shows the title and the favourite state from the database, and
     * hides the details behind a spinner until the fetch returns. It then loads related movies,
     * which moves focus to the back button, and finally starts the remote fetch. onResume later
     * moves focus to ll_play.
     */
    private fun setupViews() {
        findViewById<ImageView>(ResourceIds.iv_play)?.isFocusable = true
        findViewById<ImageView>(ResourceIds.iv_play)?.requestFocus()
        findViewById<ImageView>(ResourceIds.iv_play)?.requestFocusFromTouch()
        findViewById<TextView>(ResourceIds.tv_movie_name)?.text = model?.name ?: ""
        // A new StreamDbHelper is created for each lookup. hasStream is checked against the
        // "favourite" list.
        favourite = StreamDbHelper(this).hasStream(model, "favourite")
        AppUtils.setFavoriteIcon(this@MovieDetailActivity, findViewById(ResourceIds.tv_favourite),
            findViewById(ResourceIds.iv_favourite_heart), favourite)
        findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(ResourceIds.ll_inner_detail)?.visibility = View.GONE
        loadRelatedMovies()
        fetchRelatedData()
    }

    /**
     * Loads a single image into the Ken Burns backdrop. Both outcomes hide the video progress bar,
     * and an error falls back to the movie placeholder. A null or empty URL does nothing, leaving
     * the progress bar as it was.
     */
    private fun loadBackdrop(url: String?) {
        try {
            if (!url.isNullOrEmpty()) {
                ImageLoader.with(this).load(url)
                    .into(findViewById<KenBurnsView>(ResourceIds.ivBackdrop), object : FileActions {
                        override fun onSuccess() {
                            findViewById<ProgressBar>(ResourceIds.video_progrssbar)?.visibility = View.GONE
                        }

                        override fun onError() {
                            findViewById<ProgressBar>(ResourceIds.video_progrssbar)?.visibility = View.GONE
                            findViewById<KenBurnsView>(ResourceIds.ivBackdrop)?.setImageDrawable(ContextCompat.getDrawable(
                                this@MovieDetailActivity, R.drawable.movie_placeholder))
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun addToPlaylist() {
        // Does nothing when no model is set.
        model?.let { PlaylistDialog.instance.showPlaylistDialog(this, it, NoOpCallback()) }
    }


    /**
     * Fills each detail row from the fetched info and hides a row when its field is null or empty.
     * Rows are only hidden here, never made visible again, except the trailer row, which is set
     * either way.
     */
    private fun populateDetails(info: StreamDataModel) {
        if (!info.director.isNullOrEmpty()) {
            findViewById<TextView>(ResourceIds.tv_director)?.text = info.director
        } else {
            findViewById<LinearLayout>(ResourceIds.ll_director)?.visibility = View.GONE
        }
        if (!info.duration.isNullOrEmpty()) {
            findViewById<TextView>(ResourceIds.tv_duration)?.text = info.duration
        } else {
            findViewById<LinearLayout>(ResourceIds.ll_duration)?.visibility = View.GONE
        }
        // A comma decimal is normalised and the value is halved to fit a five-star bar. For
        // example, "7,4" becomes "7.4", which gives 3.7 stars.
        val rating = info.rating
        if (!rating.isNullOrEmpty()) {
            var rate: String = rating
            if (rate.contains(",")) {
                rate = rate.replace(",", ".")
            }
            findViewById<RatingBar>(ResourceIds.ratingBar)?.rating = AppUtils.parseFloatSafe(rate) / 2
        } else {
            findViewById<LinearLayout>(ResourceIds.ll_rating)?.visibility = View.GONE
        }
        if (!info.releaseDate.isNullOrEmpty()) {
            findViewById<TextView>(ResourceIds.tv_release_date)?.text = info.releaseDate
        } else {
            findViewById<LinearLayout>(ResourceIds.ll_release_date)?.visibility = View.GONE
        }
        if (!info.genre.isNullOrEmpty()) {
            findViewById<TextView>(ResourceIds.tv_genre)?.text = info.genre
        } else {
            findViewById<LinearLayout>(ResourceIds.ll_genre)?.visibility = View.GONE
        }
        if (!info.cast.isNullOrEmpty()) {
            findViewById<TextView>(ResourceIds.tv_cast)?.text = info.cast
        } else {
            findViewById<LinearLayout>(ResourceIds.ll_cast)?.visibility = View.GONE
        }
        // The trailer row appears only when a trailer id or URL came back, and onClick opens it
        // from model.youtubeTrailer.
        if (!info.youtubeTrailer.isNullOrEmpty()) {
            findViewById<LinearLayout>(ResourceIds.ll_watch_tailler)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(ResourceIds.ll_watch_tailler)?.visibility = View.GONE
        }
        // Falls back to plot when description is missing.
        var description = info.description
        if (description.isNullOrEmpty()) {
            if (!info.plot.isNullOrEmpty()) {
                description = info.plot
            }
        }
        if (!description.isNullOrEmpty()) {
            val f: String = description
            findViewById<TextView>(ResourceIds.tv_description)?.text = f
            // Text longer than 160 characters is collapsed to its first 160 characters plus "..."
            // and a "view more" link. Tapping the link shows the full text followed by "show
            // less", whose span runs from f.length to the end; tapping that restores the collapsed
            // spannable. For a 200-character text, the collapsed form is 172 characters and the
            // expanded form is 209, with the link covering 200 to 209.
            if (f.length > 160) {
                val movieDescription = f.substring(0, 160) + "..."
                val spannable = SpannableString(movieDescription + "view more")
                val clickableSpan1: ClickableSpan = object : ClickableSpan() {
                    @SuppressLint("ResourceAsColor")
                    override fun onClick(textView: View) {
                        val string = SpannableString(f + "show less")
                        val clickableSpan: ClickableSpan = object : ClickableSpan() {
                            override fun onClick(view: View) {
                                findViewById<TextView>(ResourceIds.tv_description)?.text = spannable
                                findViewById<TextView>(ResourceIds.tv_description)?.movementMethod =
                                    LinkMovementMethod.getInstance()
                            }
                        }
                        val typedValue = TypedValue()
                        val color: Int
                        // On Lollipop and later the accent colour is resolved from the current
                        // theme, so the link matches the applied theme.
                        color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
                            typedValue.data
                        } else {
                            R.color.colorAccentRed
                        }
                        string.setSpan(clickableSpan, f.length, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        string.setSpan(ForegroundColorSpan(color), f.length, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        findViewById<TextView>(ResourceIds.tv_description)?.text = string
                        findViewById<TextView>(ResourceIds.tv_description)?.movementMethod =
                            LinkMovementMethod.getInstance()
                    }
                }
                val typedValue: TypedValue
                val color: Int
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                   typedValue = TypedValue()
                    theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
                    color = typedValue.data
                } else {
                    color = R.color.colorAccentRed
                }
                // "view more" occupies 163..172, after the 160 chars and "..."
                spannable.setSpan(clickableSpan1, 163, 172, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(color), 163, 172, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(ResourceIds.tv_description)?.text = spannable
                // LinkMovementMethod is required for the ClickableSpan to receive taps.
                findViewById<TextView>(ResourceIds.tv_description)?.movementMethod = LinkMovementMethod.getInstance()
            } else {
                findViewById<TextView>(ResourceIds.tv_description)?.text = f
            }
        } else {
            findViewById<LinearLayout>(ResourceIds.ll_description)?.visibility = View.GONE
        }
      // tempCategory carries comma-separated backdrop URLs here. For example, "a,b" yields two
      // URLs that the slideshow picks from at random. Without it, the fallback order is coverBig,
      // then streamIcon, then the placeholder.
      val backDrop=  info.tempCategory
        if (!backDrop.isNullOrEmpty()) {
            backdropUrls.clear()
            backdropUrls = ArrayList(backDrop.split(","))
            startBackdropSlideshow()
        } else {
            val poster = info.coverBig
            if (!poster.isNullOrEmpty()) {
                loadBackdrop(info.coverBig)
            } else {
                if (!info.streamIcon.isNullOrEmpty()) {
                    loadBackdrop(info.streamIcon)
                } else {
                    findViewById<KenBurnsView>(ResourceIds.ivBackdrop)?.setImageDrawable(ContextCompat.getDrawable(this@MovieDetailActivity, R.drawable.movie_placeholder))
                }
            }
        }
        // Ensures the details are revealed even when this is called outside the fetch callback.
        findViewById<LinearLayout>(ResourceIds.ll_inner_detail)?.visibility = View.VISIBLE
        findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.GONE
    }

    /**
     * Focuses the back button, then asks the database for movies in categoryId with the current
     * type, passing 15 and "movie". The current movie is removed from the results by streamId. A
     * non-empty result fills a horizontal list, and an empty one hides the section and shows the
     * "no related movies" text.
     */
    private fun loadRelatedMovies() {
        findViewById<ImageView>(ResourceIds.iv_back)?.isFocusable = true
        findViewById<ImageView>(ResourceIds.iv_back)?.requestFocus()
        findViewById<ImageView>(ResourceIds.iv_back)?.requestFocusFromTouch()
        findViewById<ProgressBar>(ResourceIds.progress_relatedVideos)?.visibility = View.VISIBLE
        findViewById<RecyclerView>(ResourceIds.recyclerView)?.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(ResourceIds.recyclerView)?.setHasFixedSize(false)
        // A fresh StreamDbHelper is used for this query.
        relatedMovies = StreamDbHelper(this).getStreamsByQuery(categoryId, type, 15, "movie")
        if (!relatedMovies.isNullOrEmpty()) {
            for (s in relatedMovies!!) {
                if (s.streamId == model!!.streamId) {
                    relatedMovies!!.remove(s)
                    // Only the first match is removed. Breaking right after the removal avoids the
                    // ConcurrentModificationException that continuing a for-each over a modified
                    // ArrayList would throw.
                    break
                }
            }
        }
        // Checked again because removing the current movie can leave the list empty.
        if (!relatedMovies.isNullOrEmpty()) {
            findViewById<ProgressBar>(ResourceIds.progress_relatedVideos)?.visibility = View.GONE
            findViewById<RecyclerView>(ResourceIds.recyclerView)?.visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.tv_no_related_movies_found)?.visibility = View.GONE
            findViewById<RecyclerView>(ResourceIds.recyclerView)?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<TextView>(ResourceIds.tv_related_movies)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(ResourceIds.recyclerView)?.visibility = View.VISIBLE
            val clickListener = StreamCallback()
            // StreamCallback handles item clicks in the related list.
            val adapter = StreamAdapter(relatedMovies!!, this, type, categoryId, clickListener)
            findViewById<RecyclerView>(ResourceIds.recyclerView)?.adapter = adapter
        } else {
            findViewById<RelativeLayout>(ResourceIds.ll_relatedVideos)?.visibility = View.GONE
            findViewById<TextView>(ResourceIds.tv_related_movies)?.visibility = View.GONE
            findViewById<RecyclerView>(ResourceIds.recyclerView)?.visibility = View.GONE
            findViewById<TextView>(ResourceIds.tv_no_related_movies_found)?.visibility = View.VISIBLE
            findViewById<ProgressBar>(ResourceIds.progress_relatedVideos)?.visibility = View.GONE
        }
    }

    /**
     * A positive answer leads to the permission check, which in turn leads to the download.
     */
    private fun showDownloadDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogCustom)
            .setCancelable(true)
            .setTitle("Download")
            .setMessage("Do you want to download " + (model?.name ?: "") + "  movie")
            .setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
            .setPositiveButton("yes") { dialog, _ ->
                requestStoragePermission()
                dialog.dismiss()
            }
            .show()
    }

    /** Shows a random backdrop and schedules the next one. */
    fun startBackdropSlideshow() {
        // After a successful load the next image follows 8 seconds later, while an error moves on
        // immediately. An empty URL triggers another pick right away. Picks are random, so the
        // same image can show twice in a row. The cycle stops once onDestroy has nulled the
        // handler.
        try {
            if (backdropUrls.isNotEmpty()) {
                val index = Random().nextInt(backdropUrls.size)
                val url = backdropUrls[index]
                if (url.isNotEmpty()) {
                    ImageLoader.with(this).load(url)
                        .into(findViewById<KenBurnsView>(ResourceIds.ivBackdrop), object : FileActions {
                            override fun onSuccess() {
                                findViewById<ProgressBar>(ResourceIds.video_progrssbar)?.visibility = View.GONE
                                handler?.postDelayed({ startBackdropSlideshow() }, 8000L)
                            }

                            override fun onError() {
                                findViewById<ProgressBar>(ResourceIds.video_progrssbar)?.visibility = View.GONE
                                handler?.postDelayed({ startBackdropSlideshow() }, 0L)
                            }
                        })
                } else {
                    startBackdropSlideshow()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On Android M and later, both storage permissions are requested if either one is missing, and
     * the answer arrives in onRequestPermissionsResult. On older versions, or when both are
     * already granted, it goes straight to ensureDownloadDir.
     */
    fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED)
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                PERMISSIONS_REQUEST_CODE
            )
        } else
            ensureDownloadDir()
    }

    companion object {
        /**
         * A single code serves both the permission request and the settings screen result, so both
         * return paths are recognised.
         */
        private const val PERMISSIONS_REQUEST_CODE = 101
    }

    /**
     * Only the first result is checked, which is write storage in the order used by
     * requestStoragePermission. When it is denied and no rationale can be shown, a dialog offers
     * the app's settings page. Returning from settings re-enters onActivityResult, which asks
     * again. When a rationale could be shown, nothing happens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSIONS_REQUEST_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ensureDownloadDir()
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!shouldShowRequestPermissionRationale(permissions[0]))
                            AlertDialog.Builder(this)
                                .setCancelable(true)
                                .setTitle("Download")
                                .setMessage("Do you want to download " + (model?.name ?: "") + "  movie")
                                .setNegativeButton("cancel") { dialog, _ -> dialog.dismiss() }
                                .setPositiveButton("Grant") { dialog, _ ->
                                    try {
                                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        val uri = Uri.fromParts("package", packageName, null)
                                        intent.data = uri
                                        // Started for a result so that onActivityResult can
                                        // re-check the permission when the user comes back.
                                        this.startActivityForResult(intent, PERMISSIONS_REQUEST_CODE)
                                        Toast.makeText(this@MovieDetailActivity, getString(R.string.grant_the_permission), Toast.LENGTH_LONG)
                                            .show()
                                    } catch (ignored: Exception) {
                                    }
                                    dialog.dismiss()
                                }
                                .show()
                    }
                }
            }
        }
    }

    /**
     * Replaces the details and spinner with the "no detail found" message.
     */
    fun showNoDetailFound() {
        findViewById<TextView>(ResourceIds.tv_no_Detail_found)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(ResourceIds.ll_inner_detail)?.visibility = View.GONE
        findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.GONE
    }

    fun setFavourite(favourite: Boolean) {
        this.favourite = favourite
    }

    /**
     * Coming back from the settings page reruns the permission check. If the permission is now
     * granted the download proceeds; otherwise the system prompt or the settings dialog appears
     * again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            requestStoragePermission()
        }
    }

    /**
     * The fullscreen flag is set before super.onCreate and setContentView. A "category_id" extra
     * of "-3" is kept as is; any other value, including the "-1" default, is replaced by the
     * model's playlistCategoryId for type "playlist" or by its categoryId otherwise. For example,
     * an extra of "5" with type "movie" yields model.categoryId.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_movie_new_detail)
        findViewById<RelativeLayout>(ResourceIds.rl_shadow)?.background = ThemeHelper.getShadowDrawable(this)
        // The handler is created on the main thread, so slideshow callbacks run there.
        handler = Handler()
        val intent = intent
        intent.action
        val extras = intent.extras
        type = extras?.getString("type") ?: "movie"
        model = extras?.getParcelable("model")
        categoryId = intent.getStringExtra("category_id") ?: "-1"
        categoryId = when (categoryId) {
            "-3" -> categoryId
            else -> when (type) {
                "playlist" -> model?.playlistCategoryId
                else -> model?.categoryId
            }
        }
        setupViews()
        // The detail panel starts hidden, matching detailVisible being false.
        findViewById<RelativeLayout>(ResourceIds.ll_detail)?.visibility = View.GONE
        setClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Focus is moved to the play button each time the screen resumes, overriding the focus
        // requests made during setup.
        findViewById<LinearLayout>(ResourceIds.ll_play)?.isFocusable = true
        findViewById<LinearLayout>(ResourceIds.ll_play)?.requestFocus()
        findViewById<LinearLayout>(ResourceIds.ll_play)?.requestFocusFromTouch()
    }

    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
        super.onDestroy()
    }

    /**
     * Replaces the model and reruns the whole setup; a null model is ignored. categoryId is not
     * recomputed, so it still reflects the original model.
     */
    fun setModel(model: StreamDataModel?) {
        model?.let {
            this.model = model
            setupViews()
        }
    }

    override fun onBackPressed() {
        // Flags are reset before the activity finishes.
        detailVisible = false
        favourite = false
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the fullscreen mode for the new orientation.
        AppUtils.setFullScreen(resources.configuration.orientation, this)

    }

    /**
     * Dispatches on R.id values that mirror the ResourceIds registered in setClickListeners.
     * ll_play, rl_videolayout and iv_play behave identically: each needs a model, a passing
     * AppUtils.checkAppIntegrity and an active AppPreferences, then calls castOrPlay anchored at
     * ll_play. rl_movie_name and ll_info both toggle the detail panel.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.rl_movie_name -> {
                if (!detailVisible) {
                    detailVisible = true
                    findViewById<RelativeLayout>(ResourceIds.ll_detail)?.visibility = View.VISIBLE
                } else {
                    detailVisible = false
                    findViewById<RelativeLayout>(ResourceIds.ll_detail)?.visibility = View.GONE
                }
            }
            R.id.iv_back -> onBackPressed()
            R.id.ll_play -> {
                val model = model ?: return
                if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive) {
                    val llPlay = findViewById<LinearLayout>(ResourceIds.ll_play)
                    StreamUtils.castOrPlay(this, llPlay, model, categoryId, type)
                }
            }
            R.id.rl_videolayout -> {
                val model = model ?: return
                if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive) {
                    val llPlay = findViewById<LinearLayout>(ResourceIds.ll_play)
                    StreamUtils.castOrPlay(this, llPlay, model, categoryId, type)
                }
            }
            R.id.iv_play -> {
                val model = model ?: return
                if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive) {
                    val llPlay = findViewById<LinearLayout>(ResourceIds.ll_play)
                    StreamUtils.castOrPlay(this, llPlay, model, categoryId, type)
                }
            }
            R.id.ll_download -> showDownloadDialog()
            R.id.ll_heart_favourite -> toggleFavourite()
            R.id.ll_info -> {
                if (!detailVisible) {
                    detailVisible = true
                    findViewById<RelativeLayout>(ResourceIds.ll_detail)?.visibility = View.VISIBLE
                } else {
                    detailVisible = false
                    findViewById<RelativeLayout>(ResourceIds.ll_detail)?.visibility = View.GONE
                }
            }
            R.id.ll_watch_tailler -> {
                // The trailer is filled in by fetchRelatedData. Until that returns, it may be
                // empty, and the tap shows the no-trailer toast.
                val url = model?.youtubeTrailer
                if (!url.isNullOrEmpty()) {
                    val intent = Intent(this, YouTubePlayerActivity::class.java)
                    intent.putExtra("youtube_trailer", url)
                    startActivity(intent)
                } else {
                    ToastUtils.showLongToastApp(getString(R.string.no_trailer_error))
                }
            }
            R.id.ll_add_playlist -> addToPlaylist()
        }
    }
}
