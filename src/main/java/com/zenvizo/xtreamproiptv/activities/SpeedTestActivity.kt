package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.database.AppPreferences2
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.utils.ThemeHelper
import java.net.URL
import java.net.URLEncoder

/** Downloads from the signed-in panel for up to 10 s and shows the speed when done. */
class SpeedTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_speed_test)
        findViewById<Button>(R.id.btn_speed_start).setOnClickListener { runTest(it as Button) }
    }

    private fun runTest(button: Button) {
        val result = findViewById<TextView>(R.id.tv_speed_result)
        button.isEnabled = false
        result.setText(R.string.speed_test_running)
        val account = AppPreferences2.instance
        val url = account.url + "player_api.php?username=" + URLEncoder.encode(account.username ?: "", "UTF-8") +
                "&password=" + URLEncoder.encode(account.password ?: "", "UTF-8") + "&action=get_live_streams"
        Thread {
            val text = try {
                val start = System.nanoTime()
                var bytes = 0L
                URL(url).openConnection().apply { connectTimeout = 15000; readTimeout = 15000 }.getInputStream().use { input ->
                    val buffer = ByteArray(16384)
                    while (System.nanoTime() - start < 10_000_000_000L) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        bytes += n
                    }
                }
                val seconds = (System.nanoTime() - start) / 1e9
                getString(R.string.speed_test_result, bytes * 8 / seconds / 1e6, bytes / 1024, seconds)
            } catch (e: Exception) {
                getString(R.string.speed_test_failed, e.message ?: e.toString())
            }
            runOnUiThread {
                result.text = text
                button.isEnabled = true
            }
        }.start()
    }
}
