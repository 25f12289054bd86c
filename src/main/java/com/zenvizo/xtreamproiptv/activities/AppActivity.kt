package com.zenvizo.xtreamproiptv.activities

import android.app.Application
import android.content.Context
import app.database.AppPreferences
import app.database.AppPreferences2
import app.storage.AppPrefs

/** The application: holds the app's Context and initialises the preference stores. */
class AppActivity : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppPreferences.instance.initialize(this)
        AppPreferences2.instance.init(this)
        AppPrefs.instance.init(this)
    }

    companion object {
        private lateinit var instance: AppActivity

        fun getInstance(): Context = instance
    }
}
