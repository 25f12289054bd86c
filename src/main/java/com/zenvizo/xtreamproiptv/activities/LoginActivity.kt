/*
 * Login screen that reads username, password, profile name and server URL, validates them, and
 * then tries each comma-separated server URL in turn through LoginManager.authenticate. The field
 * currentIndex is shared across the recursive loginWithServers calls. The callback's
 * onTextSubmitted advances currentIndex until the last URL, where it hides loading and shows the
 * message. On onRefresh, the positive button's path marks the user as logged in and opens
 * ImportActivity. The negative button's path first refuses a profile that already exists, then
 * saves it and opens MultiUserActivity. When AppSettings.isAutoRefresh() is true, the URL fields
 * are hidden and not validated, and the configured portal URL is used instead.
 */
package com.zenvizo.xtreamproiptv.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.resources3.ResourceIds
import app.database.AppPreferences
import app.database.MultiUserDatabase
import app.listener.TextActionCallback
import com.google.android.material.textfield.TextInputLayout
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.ButtonFocusListener
import com.zenvizo.xtreamproiptv.utils.LanguageUtils
import com.zenvizo.xtreamproiptv.utils.LoadingHelper
import com.zenvizo.xtreamproiptv.utils.LoginManager
import com.zenvizo.xtreamproiptv.utils.ShakeAnimation
import com.zenvizo.xtreamproiptv.utils.ThemeHelper
import com.zenvizo.xtreamproiptv.utils.ToastUtils
import com.zenvizo.xtreamproiptv.utils.isPackageAuthorized

@Suppress("DEPRECATION")
class LoginActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Flipped on each tap of the eye icon, so the first tap sets it to true and shows the password
     * as plain text.
     */
    var passwordVisible = false
    private var dbHelper: MultiUserDatabase? = null
    /**
     * Position in the URL list of the server now being tried. loginUser resets it to 0, and only
     * the failure callback advances it.
     */
    private var currentIndex = 0

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so that the inflated views pick it up.
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_login)

        dbHelper = MultiUserDatabase(this)
        initViews()
        setupPasswordToggle()
        tintSystemBars()
    }

    private fun initViews() {
        findViewById<TextView>(ResourceIds.tvTerms)?.setOnClickListener(this)
        findViewById<Button>(ResourceIds.btn_negative)?.visibility = View.GONE
        findViewById<Button>(ResourceIds.btn_positive)?.text = getString(R.string.login)
        findViewById<Button>(ResourceIds.btn_negative)?.setOnClickListener(this)
        findViewById<Button>(ResourceIds.btn_positive)?.setOnClickListener(this)

        dbHelper = MultiUserDatabase(this)
        val urlList = ArrayList<String>()
        val positiveButton = findViewById<Button>(ResourceIds.btn_positive)
        positiveButton?.onFocusChangeListener = ButtonFocusListener(positiveButton, this)
        findViewById<EditText>(ResourceIds.et_username)?.requestFocus()
        findViewById<EditText>(ResourceIds.et_username)?.isFocusableInTouchMode = true


        // Client builds use a fixed server, so the profile and URL fields are hidden
        if (AppSettings.isAutoRefresh()) {
            findViewById<LinearLayout>(ResourceIds.ll_checkbox)?.visibility = View.GONE
            findViewById<EditText>(ResourceIds.et_name)?.visibility = View.GONE
            findViewById<EditText>(ResourceIds.et_url)?.visibility = View.GONE
            findViewById<TextView>(ResourceIds.text_url)?.visibility = View.GONE
            findViewById<TextInputLayout>(ResourceIds.textinputlayout_url)?.visibility = View.GONE
        }
    }

    private fun setupPasswordToggle() {
        // Each tap swaps both the transformation and the icon together, so the icon always matches
        // the field's state: HideReturns shows the plain text and PasswordTransformation masks it.
        findViewById<ImageView>(ResourceIds.ic_eyes).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                passwordVisible = !passwordVisible
                if (passwordVisible) {
                    findViewById<EditText>(ResourceIds.et_password)?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<ImageView>(ResourceIds.ic_eyes)
                        ?.setImageDrawable(ContextCompat.getDrawable(this@LoginActivity, R.drawable.ic_eye))
                } else {
                    findViewById<ImageView>(ResourceIds.ic_eyes)
                        ?.setImageDrawable(ContextCompat.getDrawable(this@LoginActivity, R.drawable.ic_eye_hide))
                    findViewById<EditText>(ResourceIds.et_password)?.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
            }
        })
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_negative -> {
                // Both login buttons return without any feedback when isPackageAuthorized() is
                // false.
                if (!isPackageAuthorized()) return
                // true selects the add-profile path: a duplicate check, then saving to the
                // database and opening MultiUserActivity.
                loginUser(true)
            }

            R.id.btn_positive -> {
                if (!isPackageAuthorized()) return
                // false selects the direct login path, which sets the logged-in flag and opens
                // ImportActivity.
                loginUser(false)
            }

            R.id.tvTerms -> {
                startActivity(Intent(this, TermsConditionActivity::class.java))
            }
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Full-screen mode is reapplied for the new orientation, because onConfigurationChanged
        // only runs when the activity handles the change itself instead of being recreated.
        AppUtils.setFullScreen(resources.configuration.orientation, this)
    }

    override fun onPause() {
        super.onPause()
        // The locale is reapplied on pause for any language other than English, compared without
        // case; "en" skips the call.
        if (!AppPreferences.instance.language.equals("en", ignoreCase = true)) {
            LanguageUtils.setAppLocale(this)
        }
    }


    private fun loginUser(goToList: Boolean) {
        // If a field is missing, the safe call yields null and toString() turns it into the text
        // "null", which validation does not treat as empty.
        val username = findViewById<EditText>(ResourceIds.et_username)?.text.toString()
        val password = findViewById<EditText>(ResourceIds.et_password)?.text.toString()
        val name = findViewById<EditText>(ResourceIds.et_name)?.text.toString()
        // In auto-refresh builds the URL field is hidden, so the configured portal URL replaces
        // the field's text.
        val urlText = if (AppSettings.isAutoRefresh()) {
            AppSettings.getPortalUrl()
        } else {
            findViewById<EditText>(ResourceIds.et_url)?.text.toString()
        }

        // When validation fails or there is no network, nothing starts and no loading is shown.
        // validateInputs has already marked the offending field.
        if (validateInputs(username, password, urlText, name) && AppUtils.isNetworkAvailable()) {
            // Several server URLs may be given, separated by commas; they are tried in order
            val urlList = ArrayList(listOf(*urlText.split(",".toRegex()).toTypedArray()))
            LoadingHelper.show(this)
            // Reset so that a new attempt starts from the first server, even after an earlier
            // attempt advanced the index.
            currentIndex = 0
            loginWithServers(goToList, username, password, name, urlList)
        }
    }

    private fun loginWithServers(
        goToList: Boolean,
        username: String,
        password: String,
        name: String,
        urlList: ArrayList<String>
    ) {
        // The else branch hides loading and shows the username/password error whenever no URL
        // exists at currentIndex.
        if (urlList.size > currentIndex) {
            // Typed URLs are passed through AppUtils.normalizeUrl, while the configured portal URL
            // is used exactly as stored.
            val selectedUrl = if (AppSettings.isAutoRefresh()) {
                urlList[currentIndex]
            } else {
                AppUtils.normalizeUrl(urlList[currentIndex])
            }

            val model = MultiUserDBModel().apply {
                this.username = username
                this.password = password
                this.name = name
                this.url = if (AppSettings.isAutoRefresh()) selectedUrl else selectedUrl
                this.type = "xtream code api"
            }

            // Duplicates are refused only on the add-profile path, and the check runs before any
            // call to the server.
            if (goToList) {
                val existingDb = MultiUserDatabase(this)
                if (existingDb.userExists(model)) {
                    ToastUtils.showLongToastApp(getString(R.string.profile_exist))
                    LoadingHelper.hide()
                    return
                }
            }

            // LoginManager reports back through this callback: onTextSubmitted moves on to the
            // next server or ends the attempt, and onRefresh completes the login.
            LoginManager.authenticate(
                this,
                username,
                password,
                name,
                selectedUrl,
                goToList,
                object : TextActionCallback {
                    override fun onTextSubmitted(message: String?) {
                        // Only the last server's message is shown, and earlier failures are
                        // silent. With 3 URLs, failures at index 0 and 1 advance to 1 and 2, and
                        // at index 2 a non-empty message is toasted.
                        if (currentIndex == urlList.size - 1) {
                            LoadingHelper.hide()
                            if (!message.isNullOrEmpty()) {
                                ToastUtils.showLongToastApp(message)
                            }
                        } else {
                            currentIndex++
                            loginWithServers(goToList, username, password, name, urlList)
                        }
                    }

                    override fun onRefresh() {
                        LoadingHelper.hide()

                        val intent = if (goToList) {
                            // The profile is stored only after authentication succeeds, with the
                            // URL already normalized in model.
                            dbHelper?.addUser(model)
                            Intent(this@LoginActivity, MultiUserActivity::class.java)
                        } else {
                            AppPreferences.instance.setUserLogin(true)
                            Intent(this@LoginActivity, ImportActivity::class.java)
                        }

                        intent.apply {
                            // NEW_TASK combined with CLEAR_TASK drops the existing back stack so
                            // Back cannot return to login, and finish() then closes this instance
                            // as well.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(this)
                        }
                        finish()
                    }
                })
        } else {
            LoadingHelper.hide()
            ToastUtils.showLongToast(this, getString(R.string.validation_un_pw_error))
        }
    }

    private fun validateInputs(username: String, password: String, url: String, name: String): Boolean {
        // Blank means empty after trimming every character at or below a space, so "   " fails.
        // The checks stop at the first failure, which gets the error text, a shake and focus.
        if (username.trim { it <= ' ' }.isEmpty()) {
            findViewById<EditText>(ResourceIds.et_username)?.error = getString(R.string.required)
            findViewById<EditText>(ResourceIds.et_username)?.startAnimation(ShakeAnimation.INSTANCE.loadShake(this))
            findViewById<EditText>(ResourceIds.et_username)?.requestFocus()
            findViewById<EditText>(ResourceIds.et_username)?.requestFocusFromTouch()
            return false
        }

        if (password.trim { it <= ' ' }.isEmpty()) {
            findViewById<EditText>(ResourceIds.et_password)?.error = getString(R.string.required)
            findViewById<EditText>(ResourceIds.et_password)?.startAnimation(ShakeAnimation.INSTANCE.loadShake(this))
            findViewById<EditText>(ResourceIds.et_password)?.requestFocus()
            findViewById<EditText>(ResourceIds.et_password)?.requestFocusFromTouch()
            return false
        }

        // Both URL checks are skipped in auto-refresh builds because the URL does not come from
        // the user there.
        if (!AppSettings.isAutoRefresh() && url.trim { it <= ' ' }.isEmpty()) {
            findViewById<EditText>(ResourceIds.et_url)?.error = getString(R.string.required)
            findViewById<EditText>(ResourceIds.et_url)?.startAnimation(ShakeAnimation.INSTANCE.loadShake(this))
            findViewById<EditText>(ResourceIds.et_url)?.requestFocus()
            findViewById<EditText>(ResourceIds.et_url)?.requestFocusFromTouch()
            return false
        }
        // Any space is rejected, including one after a comma as in "a.com, b.com", so multiple
        // URLs must be separated by commas only.
        if (!AppSettings.isAutoRefresh() && url.contains(" ")) {
            ToastUtils.showLongToastApp("Please Remove whiteSpaces")
            findViewById<EditText>(ResourceIds.et_url)?.requestFocus()
            findViewById<EditText>(ResourceIds.et_url)?.startAnimation(ShakeAnimation.INSTANCE.loadShake(this))
            findViewById<EditText>(ResourceIds.et_url)?.requestFocusFromTouch()
            return false
        }

        return true
    }

    private fun tintSystemBars() {
        // Any exception while setting the bar colors is printed and ignored, so it does not stop
        // onCreate.
        try {
            window?.navigationBarColor = AppUtils.getBackgroundColor(this)
            window?.statusBarColor = AppUtils.getBackgroundColor(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmField
        var lastLoginMode = "no"

    }
}
