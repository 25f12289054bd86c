/*
 * Records an HTTP stream into a file for a fixed number of milliseconds on a background AsyncTask,
 * showing progress and result notifications and retrying automatically after failures.
 * onPreExecute resets the shared flags and calls startRecording, which posts a "Recording"
 * notification and starts a 20-second watchdog timer. doInBackground sets downloadStarted and
 * copies bytes into the file. The watchdog sees that flag and hands over to a progress timer that
 * ticks once per second. onPostExecute then chooses completed, a delayed retry through a fresh
 * RecordingTask, or failed. All flags and counters live on this singleton, so every task instance
 * and both timers read and write the same state.
 */
package com.zenvizo.xtreamproiptv.utils

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.AsyncTask
import android.os.Build
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.util.Log
import androidx.core.app.NotificationCompat
import app.database.AppPreferences
import com.tvonteams.mediadev.R
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object RecordingManager {
    /**
     * True from a failed attempt until the next chunk is written; while true, the start and status
     * toasts are skipped and an existing file is appended to instead of being renamed.
     */
    var retrying: Boolean = false
    /**
     * Set just before the read loop and cleared when doInBackground throws; the watchdog timer
     * polls it every second.
     */
    var downloadStarted: Boolean = false
    /**
     * Counts consecutive failed attempts; it drops back to 0 whenever a chunk is written and on
     * every non-retry start.
     */
    var retryCount: Int = 0
    /**
     * Ends the read loop when true; the progress timer's onFinish sets it and onPreExecute clears
     * it.
     */
    var stopped: Boolean = false
    /**
     * Set when retries run out or onPostExecute throws; the watchdog's onFinish reads it.
     */
    private var failed: Boolean = false
    private var completed: Boolean = false

    /**
     * Holds the progress notification under NOTIFICATION_ID, while mNotificationManagerLive holds
     * the final status notification under id 456.
     */
    var mNotificationManager: NotificationManager? = null
    var mNotificationManagerLive: NotificationManager? = null
    private var n: Notification? = null
    private var mBuilder: NotificationCompat.Builder? = null
    private var mBuilderLive: NotificationCompat.Builder? = null
    /**
     * The 20-second watchdog, which is replaced by progressTimer once bytes start flowing.
     */
    var timer: CountDownTimer? = null
    var progressTimer: CountDownTimer? = null

    // Elapsed seconds shown in the progress notification
    private val i = longArrayOf(1L)
    /**
     * A retry is scheduled only while retryCount < 5, so a run of failures gets at most five
     * delayed restarts before "failed" is shown.
     */
    val maxRetries = 5
    val NOTIFICATION_ID = 12345

    /**
     * Lists the backup folder again on every read; File.listFiles returns null if the path is not
     * a directory or cannot be read.
     */
    val recordingFiles: Array<File>?
        get() {
            val path = BackupPathUtils.getBackupPath()
            val directory = File(path)
            return directory.listFiles()
        }

    @SuppressLint("DefaultLocale")
    fun formatDuration(seconds: Long): String? {
        val hr = seconds / 3600
        val rem = seconds % 3600
        val mn = rem / 60
        val sec = rem % 60
        return String.format("%02d:%02d:%02d", hr, mn, sec)
    }

    /**
     * Each attempt is a separate instance, because an AsyncTask can be executed only once; a retry
     * builds a new one from this task's fields.
     */
    class RecordingTask : AsyncTask<Void, Void, Void> {
        val context: Context
        private val orignalFileName: String
        val duration: Long
        val downloadUrl: String
        val externalPath: String
        /**
         * Starts as externalPath and is replaced by an external "Recording" folder when empty.
         */
        private var saveDirectory: String
        /**
         * May gain a timestamp prefix in doInBackground; the retry passes this updated name on, so
         * later attempts write to the same file.
         */
        var fileName: String
            private set
        /**
         * Non-null only after a 200 response opened the file, which onPostExecute uses to tell
         * whether the server was ever reached successfully.
         */
        private var outputStream: FileOutputStream? = null

        constructor(
            context: Context,
            orignalFileName: String,
            duration: Long,
            downLoadingURL: String,
            externalPath: String
        ) : super() {
            this.context = context
            this.orignalFileName = orignalFileName
            this.duration = duration
            this.downloadUrl = downLoadingURL
            this.externalPath = externalPath
            this.saveDirectory = externalPath
            this.fileName = orignalFileName
        }

        /**
         * Runs on the main thread from onPreExecute, before doInBackground, so the notification
         * and watchdog exist before any bytes arrive.
         */
        private fun startRecording(context: Context, duration: Long) {
            // Clears both the progress and the status notifications left over from a previous
            // attempt.
            if (mNotificationManager != null) {
                mNotificationManager!!.cancelAll()
            }
            if (mNotificationManagerLive != null) {
                mNotificationManagerLive?.cancelAll()
            }
            if (!retrying) ToastUtils.showShortToastApp("Recording Started")

            mNotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            mBuilder = NotificationCompat.Builder(context)
            @Suppress("DEPRECATION")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelId = "ksjadf87"
                val channel = NotificationChannel(
                    channelId,
                    "Recording...",
                    NotificationManager.IMPORTANCE_LOW
                )

                n = Notification.Builder(context)
                    .setContentTitle("Recording")
                    .setContentText("Recording...")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setChannelId(channelId)
                    .setProgress(100, 0, true)
                    .build()

                mNotificationManager?.createNotificationChannel(channel)
                mNotificationManager?.notify(NOTIFICATION_ID, n)
            } else {
                mBuilder!!.setContentTitle("Recording")
                mBuilder!!.setProgress(100, 0, true)
                mBuilder!!.setContentText("Recording...")
                mBuilder!!.setSmallIcon(R.drawable.ic_record)
                mNotificationManager?.notify(NOTIFICATION_ID, mBuilder!!.build())
            }
            if (timer != null) {
                timer?.cancel()
            }
            progressTimer?.cancel()
            // Polls every second for up to 20 seconds; if downloadStarted turns true, say on the
            // third tick, the watchdog cancels itself and starts progressTimer.
            timer = object : CountDownTimer(20000L, 1000L) {

                override fun onTick(l: Long) {
                    Log.e("onTick", "Testing:$l")
                    if (downloadStarted) {
                        Log.e("download started", "Testing:$l")
                        cancel()

                        // Runs for the whole recording duration in milliseconds; with duration
                        // 60000 it ticks about 60 times, with titles like "Recording.. 00:00:01 -
                        // 00:01:00".
                        progressTimer = object : CountDownTimer(duration, 1000L) {

                            override fun onTick(l: Long) {
                                // Post-increments the shared counter, so the first tick shows 1.
                                // Because the counter is reset only on a non-retry start, the
                                // count carries on across retries.
                                val elapsed = i[0]++

                                @Suppress("DEPRECATION")
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    n = Notification.Builder(context)
                                        .setContentTitle("Recording.. " + formatDuration(elapsed) + " - " + formatDuration(duration / 1000))
                                        .setSmallIcon(R.mipmap.ic_launcher)
                                        .setChannelId("ksjadf87")
                                        .setSound(null, null)
                                        .build()

                                    val channel = NotificationChannel(
                                        "ksjadf87",
                                        "Recording...",
                                        NotificationManager.IMPORTANCE_LOW
                                    )

                                    mNotificationManager?.createNotificationChannel(channel)
                                    mNotificationManager?.notify(NOTIFICATION_ID, n)
                                } else {
                                    mBuilder?.setContentText("Recording..." + formatDuration(elapsed) + " - " + formatDuration(duration / 1000))
                                    mNotificationManager?.notify(NOTIFICATION_ID, mBuilder!!.build())
                                }

                                // A finished download sets completed, which removes the progress
                                // notification on the next tick.
                                if (completed) {
                                    mNotificationManager?.cancelAll()
                                    progressTimer?.cancel()
                                }

                                // Writes "processing" every second, so the stored status stays
                                // current while the recording runs.
                                reportStatus("processing")
                            }

                            // Setting stopped makes doInBackground leave its read loop at the next
                            // chunk, even if its own deadline has not passed yet.
                            override fun onFinish() {
                                mNotificationManager?.cancelAll()
                                progressTimer?.cancel()
                                stopped = true
                            }
                        }.start()

                    }
                }

                // Reached only if downloadStarted never became true within 20 seconds, because
                // onTick cancels the timer otherwise. It reports "failed" only when not retrying
                // and failed is already set.
                override fun onFinish() {
                    this.cancel()
                    if (!retrying) {
                        if (failed) updateStatusNotification("failed")
                    }
                }
            }.start()

        }

        /**
         * Replaces the progress notification with a final one. "completed" also sets completed so
         * a still-running progress tick stops.
         */
        private fun updateStatusNotification(status: String) {
            mNotificationManager?.cancelAll()
            if (progressTimer != null) {
                progressTimer?.cancel()
            }
            mBuilderLive = NotificationCompat.Builder(context)
            mBuilderLive?.setSmallIcon(R.mipmap.ic_launcher)
            mBuilderLive?.setContentTitle("Live Recording")
            if (status.equals("completed")) {
                reportStatus("completed")
                completed = true
                mBuilderLive?.setContentText("Download Completed")
                if (!retrying) {
                    ToastUtils.showShortToastApp("Download Completed")
                }
            } else if (status.equals("failed")) {
                reportStatus("failed")
                mBuilderLive?.setContentText("Download Failed")
                if (!retrying) {
                    ToastUtils.showLongToastApp("Downloading Failed")
                }
            } else if (status.equals("stopped")) {
                reportStatus("stopped")
                mBuilderLive?.setContentText("Downloading Stopped")
                if (!retrying) {
                    ToastUtils.showLongToastApp("Downloading Stopped")
                }
            }
            mNotificationManagerLive =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            assert(mNotificationManagerLive != null)
            // Uses id 456, separate from NOTIFICATION_ID, so the result stays visible until the
            // next startRecording clears it.
            mNotificationManagerLive?.notify(456, mBuilderLive?.build())
        }

        fun reportStatus(status: String) {
            AppPreferences.instance.setRecordingCurrentStatus(status)
        }

        /**
         * Runs off the main thread. Any 200 response opens the file and copies data. A non-200
         * response or an exception marks the attempt for retry and writes true to the
         * recording-status preference.
         */
        override fun doInBackground(vararg params: Void): Void? {
            try {
                val url = URL(downloadUrl)
                val connection: HttpURLConnection
                connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.useCaches = false
                // A stalled stream times out the read, which then fails and is retried as a dropped one is
                connection.readTimeout = 10000
                connection.connect()
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {

                    // Falls back to a "Recording" folder on external storage when no path was
                    // given.
                    if (saveDirectory.isNullOrEmpty()) {
                        val folder = File(Environment.getExternalStorageDirectory(), "Recording")
                        if (!folder.exists()) {
                            folder.mkdirs()
                        }
                        saveDirectory = folder.absolutePath
                    }

                    var filePath = "$saveDirectory/$fileName"
                    // A first attempt never overwrites an existing file; it prefixes a 14-digit
                    // timestamp and an underscore. A retry skips this and keeps the name, and the
                    // stream below opens in append mode, so the file keeps growing.
                    if (File(filePath).exists()) {
                        if (!retrying) {
                            val formatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                            val now = Date()
                            fileName = formatter.format(now) + "_" + fileName
                            filePath = "$saveDirectory/$fileName"
                            File(filePath)
                        }
                    }
                    // path to write file
                    val outputFile = FileOutputStream(filePath, true)

                    // Output stream to write file
                    outputStream = outputFile
                    val output = BufferedOutputStream(outputFile)
                    var input: BufferedInputStream? = null
                    try {
                        // InputSteam with buffering, so we don't have to read byte by byte
                        input = BufferedInputStream(connection.inputStream)
                        val data = ByteArray(1024)
                        // The deadline is measured from when the stream opens, so time spent
                        // connecting is not counted against the duration.
                        val due = System.currentTimeMillis() + duration
                        downloadStarted = true
                        while (true) {
                            val count = input.read(data)
                            // Stops at end of stream, at the deadline, or when stopped is set,
                            // whichever comes first.
                            if (count == -1 || System.currentTimeMillis() >= due || stopped) {
                                break
                            }
                            // Any data received clears the retry state, so only failures in a row
                            // count toward maxRetries.
                            retryCount = 0
                            retrying = false
                            output.write(data, 0, count)
                        }
                    } finally {
                        output.close()
                        input?.close()
                        connection.disconnect()
                    }
                } else {
                    Log.e(
                        "Recording",
                        "Server returned HTTP "
                                + connection.responseCode
                                + " "
                                + connection.responseMessage
                    )
                    // In this case outputStream stays null, which sends onPostExecute down its
                    // second branch.
                    retrying = true
                    AppPreferences.instance.setRecordingStatus(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                retrying = true
                // Clearing downloadStarted makes the next attempt's watchdog wait for its own
                // stream to start.
                downloadStarted = false
                AppPreferences.instance.setRecordingStatus(true)
            }

            // we only are forced to return something
            return null
        }

        /**
         * Runs on the main thread after doInBackground. A false recording-status preference means
         * success; otherwise a retry is scheduled while retrying is set and attempts remain.
         */
        override fun onPostExecute(result: Void?) {
            try {
                if (outputStream != null) {
                    // onPreExecute wrote false and only the failure paths write true, so false
                    // here means the copy ended without an error.
                    if (!AppPreferences.instance.isRecordingStatus()) {
                        updateStatusNotification("completed")
                    } else {
                        if (retrying) {
                            if (retryCount < maxRetries) {
                                retrying = true
                                // The Handler is built on the main thread, so the new task starts
                                // there 10 seconds later, with retryCount raised first so the
                                // toast shows "Retrying (1/5)" on the first retry.
                                val handler = Handler()
                                handler.postDelayed(
                                    { ++retryCount
                                        ToastUtils.showLongToastApp("Retrying ($retryCount/$maxRetries)")
                                        RecordingTask(
                                            context,
                                            fileName,
                                            duration,
                                            downloadUrl,
                                            externalPath
                                        ).execute()
                                    }, 10000L
                                )
                            } else {
                                // Five retries have been used up, so the recording is marked
                                // failed and the retry state is cleared.
                                ToastUtils.showLongToastApp("failed")
                                retrying = false
                                failed = true
                                updateStatusNotification("failed")
                            }
                        }
                    }
                } else {
                    // The file was never opened, either because the server returned a non-200
                    // response or because the connection threw, so this branch only retries or
                    // fails.
                    if (retrying) {
                        if (retryCount < maxRetries) {
                            retrying = true
                            val handler = Handler()
                            handler.postDelayed(
                                { ++retryCount
                                    ToastUtils.showLongToastApp("Retrying ($retryCount/$maxRetries)")
                                    RecordingTask(
                                        context,
                                        fileName,
                                        duration,
                                        downloadUrl,
                                        externalPath
                                    ).execute()
                                }, 10000L
                            )
                        } else {
                            retrying = false
                            failed = true
                            updateStatusNotification("failed")
                        }
                    }
                }
            } catch (e: Exception) {
                // An error while scheduling or notifying is treated as a final failure.
                e.printStackTrace()
                failed = true
                updateStatusNotification("failed")
            }

            super.onPostExecute(result)
        }

        /**
         * Runs on the main thread before doInBackground and resets the per-attempt flags that the
         * previous attempt's timers and loop may have left set.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            AppPreferences.instance.setRecordingStatus(false)
            stopped = false
            completed = false
            downloadStarted = false
            // Only a new recording resets the elapsed counter and retry count; a retry keeps both
            // so the progress display and retry limit carry on.
            if (!retrying) {
                i[0] = 1L
                retryCount = 0
            }
            startRecording(context, duration)
        }
    }

}
