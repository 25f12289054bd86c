// View accessors for layout activity_exo_player, standing in for the ones the removed
// kotlin-android-extensions plugin generated. Like the plugin's, each property looks the view up
// by id and has the platform type findViewById returns.
package kotlinx.android.synthetic.main.activity_exo_player

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.tvonteams.mediadev.R

val Activity.playerView get() = findViewById<PlayerView>(R.id.playerView)
val Activity.app_video_status get() = findViewById<View>(R.id.app_video_status)
val Activity.app_video_status_text get() = findViewById<TextView>(R.id.app_video_status_text)
val Activity.tv_seek_overlay get() = findViewById<TextView>(R.id.tv_seek_overlay)
val Activity.ll_seek_overlay get() = findViewById<View>(R.id.ll_seek_overlay)
val Activity.progressBar get() = findViewById<ProgressBar>(R.id.progressBar)
