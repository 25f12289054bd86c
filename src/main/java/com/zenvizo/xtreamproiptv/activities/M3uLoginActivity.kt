/*
 * A login screen that takes a playlist URL and an optional name and checks them before starting a
 * `UrlValidationTask` on the thread pool. `validateInput` gates both buttons. When
 * `AppSettings.isAutoRefresh()` is true, `loginWithUrl` first matches the URL against the
 * comma-separated portal list. Otherwise the task starts at once. Focus is sent to the URL input
 * layout in `onCreate` and then to the name field in `onResume`. Because `onResume` runs after
 * `onCreate`, the name field holds focus each time the screen is shown.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.database.MultiUserDatabase
import app.resources3.ResourceIds
import com.google.android.material.textfield.TextInputLayout
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.ButtonFocusListener
import com.zenvizo.xtreamproiptv.utils.ShakeAnimation
import com.zenvizo.xtreamproiptv.utils.ThemeHelper
import com.zenvizo.xtreamproiptv.utils.ToastUtils
import com.zenvizo.xtreamproiptv.utils.UrlValidationTask

class M3uLoginActivity : AppCompatActivity() {

    /**
     * Builds a `MultiUserDatabase` with this activity during construction, before `onCreate`, and
     * keeps no reference to it.
     */
    init {
        MultiUserDatabase(this)
    }

    private fun validateInput(url: String): Boolean {
        var isValid = true
        val length = url.length
        var i = 0
        var j = length - 1
        var isFirst = false
        // Skip leading and trailing whitespace to test for an empty URL
        while (i <= j) {
            // Phase one (`isFirst` false) moves `i` past leading characters ≤ ' '. Phase two moves
            // `j` back past trailing ones. For "  ab " this ends with i=2 and j=3, giving "ab".
            val isWhitespace = if (isFirst) url[j] <= ' ' else url[i] <= ' '
            if (!isFirst) {
                if (!isWhitespace) {
                    isFirst = true
                } else {
                    i++
                }
            } else {
                if (!isWhitespace) break
                j--
            }
        }


        // For an all-blank input, `i` passes `j` and the range (i, j+1) is empty, so the required
        // error is shown.
        if (url.subSequence(i, j + 1).toString().isEmpty()) {
            findViewById<EditText?>(ResourceIds.et_url)?.error = getString(R.string.required)
            findViewById<EditText?>(ResourceIds.et_url)?.startAnimation(ShakeAnimation.INSTANCE.loadShake(this))
            findViewById<EditText?>(ResourceIds.et_url)?.requestFocus()
            isValid = false
        } else if (url.contains(" ")) {
            ToastUtils.showLongToastApp(getString(R.string.remove_white_space))
            findViewById<EditText?>(ResourceIds.et_url)?.requestFocus()
            findViewById<EditText?>(ResourceIds.et_url)?.startAnimation(ShakeAnimation.INSTANCE.loadShake(this))
            isValid = false
        }
        // Touch-mode focus is requested only on failure, so the user lands back on the URL field.
        if (!isValid) {
            findViewById<EditText?>(ResourceIds.et_url)?.requestFocusFromTouch()
        }
        return isValid
    }

    private fun loginWithUrl(url: String, name: String?) {
        // Only URLs matching one of the allowed entries are accepted
        val split = ",".toRegex()
            .split(AppSettings.getPortalUrl(), 0)
        var validUrl = false
        for (item in split) {
            if (item.contains(url) || url.contains(item)) {
                UrlValidationTask(
                    this,
                    url,
                    name ?: "",
                    silent = true, extra = false
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                validUrl = true
                break
            }
        }
        // The toast is shown only when no portal entry matched, so no task was started.
        if (!validUrl) {
            ToastUtils.showLongToast(this, getString(R.string.url_not_valid))
        }
    }

    /**
     * The negative button is relabelled "add user" and does the submit. The positive "login"
     * button is hidden but keeps a near-identical handler.
     */
    private fun setupButtons() {
        findViewById<Button?>(ResourceIds.btn_negative)?.text = getString(R.string.add_user)
        findViewById<Button?>(ResourceIds.btn_positive)?.text = getString(R.string.login)
        findViewById<Button?>(ResourceIds.btn_positive)?.visibility = View.GONE

        findViewById<Button?>(ResourceIds.btn_negative)?.setOnClickListener {
            val urlInput = findViewById<EditText>(ResourceIds.et_url).text.toString().trim()
            val nameInput = findViewById<EditText?>(ResourceIds.et_name)?.text.toString().trim()
            if (validateInput(urlInput)) {
                // With auto-refresh on, the URL must pass the portal-list check. Otherwise it goes
                // straight to validation.
                if (AppSettings.isAutoRefresh()) {
                    loginWithUrl(urlInput, nameInput)
                } else {
                    UrlValidationTask(
                        this,
                        urlInput,
                        nameInput,
                        silent = true, extra = false
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            }
        }

        // The only difference from the negative button's handler is `silent = false` in the task
        // started when auto-refresh is off.
        findViewById<Button?>(ResourceIds.btn_positive)?.setOnClickListener {
            val urlInput = findViewById<EditText>(ResourceIds.et_url).text.toString().trim()
            val nameInput = findViewById<EditText?>(ResourceIds.et_name)?.text.toString().trim()
            if (validateInput(urlInput)) {
                if (AppSettings.isAutoRefresh()) {
                    loginWithUrl(urlInput, nameInput)
                }else {
                    UrlValidationTask(
                        this,
                        urlInput,
                        nameInput,
                        silent = false, extra = false
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            }
        }
    }

    /**
     * Sets a down/up chain from the terms text to the add button and the URL field.
     */
    private fun setupFocusOrder() {
        val btnTerms = findViewById<TextView?>(ResourceIds.tvTerms)
        btnTerms?.nextFocusDownId = findViewById<Button>(ResourceIds.btn_negative).id
        btnTerms?.nextFocusUpId = findViewById<EditText>(ResourceIds.et_url).id

        // Pressing down from the add button wraps focus back to the URL field.
        findViewById<Button?>(ResourceIds.btn_negative)
            ?.nextFocusDownId = findViewById<EditText>(ResourceIds.et_url).id
    }

    /**
     * Both bars take the app's background colour. Any failure is logged and does not stop
     * `onCreate`.
     */
    private fun applyBarColors() {
        try {
            window?.navigationBarColor = AppUtils.getBackgroundColor(this)
            window?.statusBarColor = AppUtils.getBackgroundColor(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration
    ) {
        super.onConfigurationChanged(newConfig)
        // Reads the orientation from `resources.configuration` rather than from `newConfig`.
        AppUtils.setFullScreen(resources.configuration.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_m3u_login)

        findViewById<Button?>(ResourceIds.btn_negative)?.let {
            it.onFocusChangeListener = ButtonFocusListener(it, this)
        }

        // The URL input layout is made focusable and focused here, but `onResume` later moves
        // focus to `et_name`.
        findViewById<TextInputLayout?>(ResourceIds.textinputlayout_url)?.isFocusable = true
        findViewById<TextInputLayout?>(ResourceIds.textinputlayout_url)?.requestFocus()
        findViewById<TextInputLayout?>(ResourceIds.textinputlayout_url)?.requestFocusFromTouch()
        setupButtons()
        setupFocusOrder()

        applyBarColors()
    }

    override fun onResume() {
        super.onResume()
        findViewById<EditText?>(ResourceIds.et_name)?.isFocusable = true
        findViewById<EditText?>(ResourceIds.et_name)?.requestFocus()
        findViewById<EditText?>(ResourceIds.et_name)?.requestFocusFromTouch()
    }
}
