/*
 * Builds two lists in step from the same sorted files: names for the ListView and FileModels for
 * playback, so a row's position indexes both. On a tap the whole FileModel list goes into
 * RecordingsHolder before FilePlayerActivity starts with the tapped model and its id.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.files.holder.RecordingsHolder.Companion as RecordingsHolder
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import com.zenvizo.xtreamproiptv.ndplayer.player.FilePlayerActivity
import com.zenvizo.xtreamproiptv.utils.RecordingManager
import com.zenvizo.xtreamproiptv.utils.ThemeHelper

/** The recorded files of the recordings folder, newest first; one plays in FilePlayerActivity with the others as its playlist. */
class RecordingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_recording)
        // A null file list from RecordingManager gives an empty screen. Directories are dropped,
        // and the most recently modified file comes first.
        val files = RecordingManager.recordingFiles.orEmpty().filter { it.isFile }.sortedByDescending { it.lastModified() }
        val recordings = files.map { file ->
            FileModel().apply {
                id = file.absolutePath
                path = file.absolutePath
                name = file.name
                title = file.name
                // Each recording is typed as video and uses its absolute path as both id and path.
                type = "type_video"
                size = file.length()
                this.file = file
            }
        }
        val list = findViewById<ListView>(R.id.lv_recordings)
        // The ListView shows this view whenever the adapter has no rows.
        list.emptyView = findViewById(R.id.tv_no_recordings)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, files.map { it.name })
        list.setOnItemClickListener { _, _, position, _ ->
            RecordingsHolder.getInstance()?.fileList = recordings
            startActivity(Intent(this, FilePlayerActivity::class.java)
                .putExtra("model", recordings[position]).putExtra("id", recordings[position].id))
        }
    }
}
