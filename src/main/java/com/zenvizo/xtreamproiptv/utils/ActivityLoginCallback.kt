/*
 * Handles the outcome of a login: onRefresh records the login and opens ImportActivity, and
 * onTextSubmitted shows the message. Both first hide the loading indicator.
 */
package com.zenvizo.xtreamproiptv.utils

import android.app.Activity
import android.content.Intent
import app.database.AppPreferences
import app.listener.TextActionCallback
import com.zenvizo.xtreamproiptv.activities.ImportActivity

class ActivityLoginCallback(private val activity: Activity) : TextActionCallback {
        override fun onRefresh() {
            LoadingHelper.hide()
            AppPreferences.instance.setUserLogin(true)
            val intent = Intent(activity, ImportActivity::class.java)
            // NEW_TASK together with CLEAR_TASK empties the current task, so Back cannot return to
            // the login screens.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
        }

        override fun onTextSubmitted(text: String?) {
            LoadingHelper.hide()
            if (!text.isNullOrEmpty()) ToastUtils.showLongToastApp(text)
        }
    }
