/*
 * An Application subclass that runs before any activity. onCreate first stores itself for
 * getInstance, then initialises each preference singleton, applies the stored locale and enqueues
 * UploadWorker under the unique name "user_status". As a Configuration.Provider it gives
 * WorkManager a default configuration.
 */
package com.zenvizo.xtreamproiptv.activities

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.database.AppPreferences
import app.database.AppPreferences2
import app.storage.AppPrefs
import com.media.player.core.util.ViewModePrefs
import com.zenvizo.xtreamproiptv.utils.LanguageUtils
import com.zenvizo.xtreamproiptv.utils.UploadWorker

/** The application: holds the app's Context, initialises the preference stores and checks the account status. */
class AppActivity : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        // This assignment comes first; calling getInstance before it throws, because the lateinit
        // field is still unset.
        instance = this
        AppPreferences.instance.initialize(this)
        AppPreferences2.instance.init(this)
        AppPrefs.instance.init(this)
        ViewModePrefs.instance.init(this)
        LanguageUtils.setAppLocale(this)
        // REPLACE cancels a check still pending from an earlier launch and queues a fresh one, so
        // only one "user_status" request is queued at a time.
        WorkManager.getInstance(this).enqueueUniqueWork(
            "user_status", ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.from(UploadWorker::class.java)
        )
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        private lateinit var instance: AppActivity

        fun getInstance(): Context = instance
    }
}
