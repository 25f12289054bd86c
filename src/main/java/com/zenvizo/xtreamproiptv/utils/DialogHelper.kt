/*
 * Builds and shows the app's modal dialogs for exit, yes/no confirmation, logout, permissions, the
 * player settings menu, playlist renaming, data refresh, the parental password, contact details,
 * sort order, terms agreement, recording setup and list pickers, plus one check against a stored
 * preference. Each builder creates a Dialog, sets the bottom-to-top window animation, and requests
 * no title before setContentView; most then wire their views only when the window is non-null.
 * Results leave through callbacks or through side effects: LoadCallback onStart means confirm and
 * onFinish means decline, VoidCallback onDone fires after a change is saved, and PositionCallback
 * receives a fixed index. Side effects go to AppPreferences, the stream and parental databases,
 * and AppUtils.
 */
package com.zenvizo.xtreamproiptv.utils

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity
import com.zenvizo.xtreamproiptv.activities.TermsConditionActivity
import com.zenvizo.xtreamproiptv.models.CategoryItem
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import app.database.AppPreferences
import app.database.ParentalControlDb
import app.database.SqlQueries
import app.database.StreamDbHelper
import app.listener.LoadCallback
import app.listener.PositionCallback
import app.listener.RefreshCallback
import app.listener.VoidCallback
import app.ui.adapters.CategoryAdapter
import app.ui.adapters.ModelListAdapter
import app.ui.adapters.SeasonAdapter
import java.io.File
import kotlin.system.exitProcess


    /**
     * Asks whether to quit the app; confirming ends every activity in the task and the process
     * itself, while declining only closes the dialog.
     */
    fun showExitDialog(activity: Activity): Unit = with(activity) {

        val dialog = Dialog(this)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        // requestWindowFeature has to run before setContentView, because Android refuses window
        // features once content has been added; every builder below keeps this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.exit_alert)
        // A touch outside does not close the dialog, but cancelable is left at its default, so the
        // back key still dismisses it without quitting.
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        if (window != null) {

            val btnPositive = dialog.findViewById<View>(R.id.btn_positive) as Button
            btnPositive?.let {
                it.text = getString(R.string.yes)
            }
            // Shutdown runs in order: dismiss the dialog, finish all activities sharing this
            // affinity, remove the task from recents, kill the process by its own pid, then call
            // exitProcess(1) as a final step.
            btnPositive.setOnClickListener {
                dialog.dismiss()
                finishAffinity()
                finishAndRemoveTask()
                android.os.Process.killProcess(android.os.Process.myPid())
                exitProcess(1)
            }
            val btnNegative = dialog.findViewById<View>(R.id.btn_negative) as Button
            btnNegative?.let {
                it.text = getString(R.string.no)
            }
            btnNegative.setOnClickListener { dialog.dismiss() }
            // Both buttons get a ButtonFocusListener built with the button and the context, the
            // same pairing used for every dialog button in this helper.
            btnPositive.setOnFocusChangeListener(ButtonFocusListener(btnPositive, this))
            btnNegative.setOnFocusChangeListener(ButtonFocusListener(btnNegative, this))

            // Tablets and landscape screens get a window stretched to the full screen and tinted
            // with the overlay colour. Phones in portrait keep the layout's own size on a
            // transparent background.
            if (AppUtils.isTablet(this) || AppUtils.isLandscape(this)) {
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                window.setBackgroundDrawable(
                    ColorDrawable(ContextCompat.getColor(this, R.color.colorOverlay))
                )
            } else {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialog.show()
        }
    }

    /**
     * Generic yes/no prompt on the confirmation_dialog layout. Yes reports onStart and No reports
     * onFinish, each before dismissing. Cancelling with back fires neither callback, so callers
     * cannot rely on always getting one.
     */
    fun showConfirmationDialog(context: Context,
        title: String?,
        description: String?,
        callBack: LoadCallback
    ): Unit = with(context) {

        val dialog = Dialog(this)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.confirmation_dialog)
        val window = dialog.window
        dialog.setCanceledOnTouchOutside(false)
        if (window != null) {
            // Both text views are nullable casts, so a layout without them only skips the text
            // update.
            val tvDescription = dialog.findViewById<View>(R.id.tv_description) as TextView?
            val tvTitle = dialog.findViewById<View>(R.id.tv_title) as TextView?
            if (title != null && title.isNotEmpty()) {
                tvTitle?.let {
                    it.text = title
                }
            }
            if (description != null && description.isNotEmpty()) {
                tvDescription?.let {
                    it.text = description
                }
            }
            val btnYes = dialog.findViewById<View>(R.id.btn_yes) as Button
            btnYes.setOnClickListener {
                callBack.onStart()
                dialog.dismiss()
            }
            val btnNo = dialog.findViewById<View>(R.id.btn_no) as Button
            btnNo.setOnClickListener {
                callBack.onFinish()
                dialog.dismiss()
            }

            btnYes.setOnFocusChangeListener(ButtonFocusListener(btnYes, this))
            btnNo.setOnFocusChangeListener(ButtonFocusListener(btnNo, this))

            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }

    /**
     * Logout prompt with no callback. Yes hands the work to AppUtils.logout and then closes; No
     * only closes.
     */
    fun showLogoutDialog(context: Context): Unit = with(context) {

        val dialog = Dialog(this)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.logout_alert)
        val window = dialog.window
        dialog.setCanceledOnTouchOutside(false)
        if (window != null) {
            val btnYes = dialog.findViewById<View>(R.id.btn_yes) as Button
            val btnNo = dialog.findViewById<View>(R.id.btn_no) as Button
            btnYes.setOnFocusChangeListener(ButtonFocusListener(btnYes, this))
            btnNo.setOnFocusChangeListener(ButtonFocusListener(btnNo, this))
            btnNo.setOnClickListener { dialog.dismiss() }
            // AppUtils.logout runs before dismiss, with this dialog's context.
            btnYes.setOnClickListener {
                AppUtils.logout(this)
                dialog.dismiss()
            }
        }
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Reuses the confirmation layout with fixed permission texts. OK opens the app's settings
     * screen through AppUtils.openAppSettings. Nothing is reported back, so a caller has to
     * recheck the permission itself when it resumes.
     */
    fun Activity.showPermissionDialog() {

        val dialog = Dialog(this)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.confirmation_dialog)
        val window = dialog.window
        dialog.setCanceledOnTouchOutside(false)
        if (window != null) {
            val tvDescription = dialog.findViewById<View>(R.id.tv_description) as TextView?
            val tvTitle = dialog.findViewById<View>(R.id.tv_title) as TextView?
            tvTitle?.let {
                it.text = getString(R.string.permission)
            }

            tvDescription?.let {
                it.text = getString(R.string.permission_required)
            }
            val btnYes = dialog.findViewById<View>(R.id.btn_yes) as Button
            // The yes button's text is replaced with the OK string, while the no button keeps the
            // layout's own label.
            btnYes.text = getString(R.string.ok)
            btnYes.setOnClickListener {
                AppUtils.openAppSettings(this)
                dialog.dismiss()
            }
            val btnNo = dialog.findViewById<View>(R.id.btn_no) as Button
            btnNo.setOnClickListener { dialog.dismiss() }

            btnYes.setOnFocusChangeListener(ButtonFocusListener(btnYes, this))
            btnNo.setOnFocusChangeListener(ButtonFocusListener(btnNo, this))

            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }

    /**
     * Menu of player track options that can be closed by touching outside. It reports 1 for audio,
     * 2 for video quality and 3 for subtitles through onPositionSelected; Close dismisses without
     * any callback.
     */
    fun Context.showPlayerSettingsDialog(callback: PositionCallback) {
        val bottomSheetDialog = Dialog(this)

        bottomSheetDialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        bottomSheetDialog.setContentView(R.layout.player_setting_dialog_layout)
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        // The views are looked up as nullable, so a missing item is simply left without a click or
        // focus listener while the rest still work.
        bottomSheetDialog.window?.let { window ->
            val tvAudio = bottomSheetDialog.findViewById<TextView>(R.id.tvAudioTrack)
            val tvVideoQuality = bottomSheetDialog.findViewById<TextView>(R.id.tvVideoTrack)
            val tvSubtitle = bottomSheetDialog.findViewById<TextView>(R.id.tvSubtitleTrack)
            val tvClose = bottomSheetDialog.findViewById<TextView>(R.id.tvClose)

            // Click to select an item and close dialog
            tvClose?.setOnClickListener {
                bottomSheetDialog.dismiss()
            }
            tvAudio?.setOnClickListener {
                // The index is sent before the dialog is dismissed, so the callback runs while the
                // dialog is still on screen.
                callback.onPositionSelected(1)
                bottomSheetDialog.dismiss()
            }
            tvVideoQuality?.setOnClickListener {
                callback.onPositionSelected(2)
                bottomSheetDialog.dismiss()
            }
            tvSubtitle?.setOnClickListener {
                callback.onPositionSelected(3)
                bottomSheetDialog.dismiss()
            }

            // All four items get a TextFocusListener with the same 1.06f value, so they behave
            // alike when focus moves between them.
            tvAudio?.let { t ->
                t.onFocusChangeListener = TextFocusListener(t, this, 1.06f)
            }
            tvVideoQuality?.let { t ->
                t.onFocusChangeListener = TextFocusListener(t, this, 1.06f)
            }
            tvSubtitle?.let { t ->
                t.onFocusChangeListener = TextFocusListener(t, this, 1.06f)
            }
            tvClose?.let { t ->
                t.onFocusChangeListener = TextFocusListener(t, this, 1.06f)
            }

            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            bottomSheetDialog.show()
        }
    }

    /**
     * Lets the user rename a playlist category. The new name is written into the passed
     * CategoryModel, saved through StreamDbHelper, and onDone is fired so the caller can reload.
     */
    fun showRenamePlaylistDialog(context: Context, category: CategoryModel, callBack: VoidCallback): Unit = with(context) {

        val dialog = Dialog(this)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.rename_playlist_layout)
        val window = dialog.window
        dialog.setCanceledOnTouchOutside(false)
        if (window != null) {

            // A null category name becomes an empty field rather than the text null.
            val playlist = category.categoryName ?: ""
            val etRenamePlaylist = dialog.findViewById<EditText>(R.id.et_rename_playlist)
            etRenamePlaylist?.setText(playlist)
            // The cursor is placed only for names longer than two characters, at length minus one.
            // For example, "Sports" (6 characters) puts the cursor at index 5, just before the
            // final s. Any exception from setSelection is printed and ignored.
            if (playlist.length > 2) {
                try {
                    etRenamePlaylist.setSelection(playlist.length - 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val btnCoffee = dialog.findViewById<Button>(R.id.btn_positive)
            btnCoffee?.text = getString(R.string.rename)
            // The positive button's text is replaced with the rename string before its click
            // handler is attached.
            btnCoffee.setOnClickListener {
                val name = etRenamePlaylist?.text.toString()

                // Only a completely empty field is rejected: the error is shown, the field gets
                // focus and the dialog stays open. A name made only of spaces passes this check.
                if (name.isEmpty()) {
                    etRenamePlaylist?.error = getString(R.string.required)
                    etRenamePlaylist?.requestFocus()
                    etRenamePlaylist?.requestFocusFromTouch()
                } else {
                    // The caller's CategoryModel is changed in place before it is saved, so the
                    // caller's reference already carries the new name when onDone fires.
                    category.categoryName = name
                    val streamDbHelper = StreamDbHelper(this)
                    streamDbHelper.updatePlaylistCategory(category)
                    callBack.onDone()
                    dialog.dismiss()
                }
            }
            val btnGoBack = dialog.findViewById<Button>(R.id.btn_negative)
            btnGoBack?.text = getString(R.string.cancel)
            btnGoBack.setOnClickListener { dialog.dismiss() }
            btnCoffee.setOnFocusChangeListener(ButtonFocusListener(btnCoffee, this))
            btnGoBack.setOnFocusChangeListener(ButtonFocusListener(btnGoBack, this))
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }


    /**
     * Asks whether to reload data of one content type. A null context returns at once without
     * showing anything. Yes reports onStart and No reports onFinish.
     */
    fun showRefreshDataDialog(context: Context?, type: String, callBack: LoadCallback): Unit = with(context) {
        if (this == null) return
        val dialog = Dialog(this)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.refresh_data_alert)
        val window = dialog.window
        dialog.setCanceledOnTouchOutside(false)
        if (window != null) {
            val btnYes = dialog.findViewById<View>(R.id.btn_yes) as Button
            val tvDescription = dialog.findViewById<View>(R.id.tv_description) as TextView?
            btnYes.setOnClickListener {
                callBack.onStart()
                dialog.dismiss()
            }
            val btnNo = dialog.findViewById<View>(R.id.btn_no) as Button
            btnNo.setOnClickListener {
                callBack.onFinish()
                dialog.dismiss()
            }
            // The prompt depends on type: "live" and "live_category" share the live text, the
            // movie and series pairs likewise. Any other value, for example "radio", gets the
            // generic refresh question.
            tvDescription?.let {
                it.text = getString(
                    when (type) {
                        "live", "live_category" -> R.string.do_you_want_to_refresh_live
                        "movie", "movie_category" -> R.string.do_you_want_refresh_movies
                        "series", "series_category" -> R.string.do_you_want_to_refresh_series
                        else -> R.string.do_you_want_to_refresh
                    }
                )
            }
            btnYes.setOnFocusChangeListener(ButtonFocusListener(btnYes, this))
            btnNo.setOnFocusChangeListener(ButtonFocusListener(btnNo, this))
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }

    /**
     * Runs in one of two modes, chosen by whether a parental password is already stored. With none
     * stored it asks for a new password twice and saves it. Otherwise it shows one field and
     * checks the entry against parentalPassword. onStart follows a passing check and onFinish
     * follows Cancel.
     */
    fun showParentalPasswordDialog(context: Context, parentalPassword: String, callBack: LoadCallback): Unit = with(context) {
        try {
            val dialog = Dialog(this)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.parental_password_dialog)
            dialog.setCanceledOnTouchOutside(false)
            // The dialog cannot be cancelled at all, not even with back, so it only closes through
            // Unlock after a passing check or through Cancel. The caller therefore always receives
            // one of the two callbacks once the dialog is shown.
            dialog.setCancelable(false)
            val window = dialog.window
            if (window != null) {
                val btnUnlock = dialog.findViewById<Button>(R.id.btn_positive)
                val btnCancel = dialog.findViewById<Button>(R.id.btn_negative)
                val etConfirmPass = dialog.findViewById<EditText>(R.id.etConfirmPass)
                val etPassword = dialog.findViewById<EditText>(R.id.etPwd)
                // An empty stored password turns on set-up mode, which shows both fields. A
                // non-empty one hides the confirm field and changes the hint, IME action and
                // button text for unlocking.
                val showPasswordFields = parentalPassword.isEmpty()
                if (!showPasswordFields) {
                    etConfirmPass?.visibility = View.GONE
                    etPassword?.visibility = View.VISIBLE
                    etPassword?.hint = getString(R.string.password)
                    etPassword.imeOptions = EditorInfo.IME_ACTION_GO
                    btnUnlock.text = getString(R.string.unlock)
                } else {
                    etConfirmPass?.visibility = View.VISIBLE
                    etPassword?.visibility = View.VISIBLE
                }
                // Each failing check sets an error, shakes the field, focuses it and returns from
                // the listener, so the dialog stays open for another try.
                btnUnlock.setOnClickListener {
                    val password = etPassword.text.toString()
                    if (showPasswordFields) {
                        val confirmPassword = etConfirmPass.text.toString()

                        // Set-up checks run in this order: password not empty, confirm not empty,
                        // then equal. Entering "1234" and "1243" passes the first two and stops
                        // with the mismatch error on the confirm field.
                        if (TextUtils.isEmpty(password)) {
                            etPassword?.error = getString(R.string.required)
                            etPassword?.startAnimation(ShakeAnimation.INSTANCE.loadShake(this))
                            etPassword?.requestFocus()
                            etPassword?.requestFocusFromTouch()
                            return@setOnClickListener
                        }
                        if (TextUtils.isEmpty(confirmPassword)) {
                            etConfirmPass?.error =
                                getString(R.string.required)
                            etConfirmPass?.startAnimation(ShakeAnimation.INSTANCE.loadShake(this))
                            etConfirmPass?.requestFocus()
                            etConfirmPass?.requestFocusFromTouch()
                            return@setOnClickListener
                        }

                        if (password != confirmPassword) {
                            etConfirmPass?.error =
                                getString(R.string.mismatch)
                            etConfirmPass?.startAnimation(ShakeAnimation.INSTANCE.loadShake(this))
                            etConfirmPass?.requestFocus()
                            etConfirmPass?.requestFocusFromTouch()
                            return@setOnClickListener
                        }
                        // The new password is stored by placing it in the imageUrl field of a
                        // fresh CategoryModel and passing that to ParentalControlDb.insertCategory
                        // with true.
                        val categoryModel = CategoryModel()
                        categoryModel.imageUrl = password
                        ParentalControlDb(this).insertCategory(categoryModel, true)
                    } else {
                        if (TextUtils.isEmpty(password)) {
                            etPassword?.error = getString(R.string.required)
                            etPassword?.startAnimation(ShakeAnimation.INSTANCE.loadShake(this))
                            etPassword?.requestFocus()
                            etPassword?.requestFocusFromTouch()
                            return@setOnClickListener
                        }

                        // Unlock needs an exact, case-sensitive string match with the stored
                        // password.
                        if (password != parentalPassword) {
                            etPassword?.error =
                                getString(R.string.invalid_password)
                            etPassword?.startAnimation(ShakeAnimation.INSTANCE.loadShake(this))
                            etPassword?.requestFocus()
                            etPassword?.requestFocusFromTouch()
                            return@setOnClickListener
                        }
                    }
                    // Reached only after the checks of the active mode have all passed.
                    callBack.onStart()
                    dialog.dismiss()
                }
                btnCancel.setOnClickListener {
                    callBack.onFinish()
                    dialog.dismiss()
                }
                btnUnlock.setOnFocusChangeListener(ButtonFocusListener(btnUnlock, this))
                btnCancel.setOnFocusChangeListener(ButtonFocusListener(btnCancel, this))
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a contact dialog with a fixed title, HTML-formatted instructions and an icon. Its main
     * button copies a fixed address to the clipboard and shows a toast.
     */
    fun Activity.showDonationDialog() {

        val dialog = Dialog(this)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.donation_thank_you_dialog)
        val window = dialog.window
        if (window != null) {
            val btnCoffee = dialog.findViewById<Button>(R.id.btn_positive)
            val btnGoBack = dialog.findViewById<Button>(R.id.btn_negative)
            val tvDescription = dialog.findViewById<ImageView>(R.id.iv_icon)
            val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = "Skype"
            val tvString = dialog.findViewById<TextView>(R.id.tv_description)
            // AppUtils.toHtmlSpanned turns the markup into styled text, so the bold tags render as
            // bold rather than as literal text.
            tvString.text = AppUtils.toHtmlSpanned("Please search <b><strong>contact@support.example</b></strong> email on skype and try to find out the app logo for identity.")

            tvDescription.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_click_option))
            btnCoffee.text = "Copy Email"
            btnCoffee.setOnClickListener {
                // A clipboard failure is printed and skipped, and the dialog is dismissed either
                // way because dismiss sits outside the try block.
                try {
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("text", "contact@support.example")
                    clipboard.setPrimaryClip(clip)
                    ToastUtils.showShortToastApp("Email Copied")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dialog.dismiss()
            }
            btnGoBack.setOnClickListener {
                dialog.dismiss()

            }
            btnCoffee.setOnFocusChangeListener(ButtonFocusListener(btnCoffee, this))
            btnGoBack.setOnFocusChangeListener(ButtonFocusListener(btnGoBack, this))
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }

    /**
     * Lets the user choose a sort order for one content type and stores it as a code from "0" to
     * "5". The preselected option is read through SqlQueries.resolveCategoryId(type), the chosen
     * one is written through AppUtils.setSelectedCategory(type, code), and onDone follows the
     * save.
     */
    fun showSortDialog(context: Context, type: String, callback: VoidCallback): Unit = with(context) {
        val dialog = Dialog(this)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.sort_alert_box)
        val window = dialog.window
        dialog.setCanceledOnTouchOutside(false)
        if (window != null) {
            val radioGroup = dialog.findViewById<RadioGroup>(R.id.rg_radiogroup)
            val btnAction = dialog.findViewById<Button>(R.id.btn_positive)
            val btnClose = dialog.findViewById<Button>(R.id.btn_negative)
            val defaultRadio = dialog.findViewById<RadioButton>(R.id.rb_Default)
            val topAddedRadio = dialog.findViewById<RadioButton>(R.id.rb_top_added)
            val channelAscRadio = dialog.findViewById<RadioButton>(R.id.rb_channel_asc)
            val channelDescRadio = dialog.findViewById<RadioButton>(R.id.rb_channel_desc)
            val aToZRadio = dialog.findViewById<RadioButton>(R.id.rb_atoz)
            val zToARadio = dialog.findViewById<RadioButton>(R.id.rb_ztoa)

            btnAction.setOnFocusChangeListener(ButtonFocusListener(btnAction, this))
            btnClose.setOnFocusChangeListener(ButtonFocusListener(btnClose, this))
            // Each radio option gets a FocusScaleListener with the same 1.09f value, so all
            // options react alike when focused.
            defaultRadio.setOnFocusChangeListener(FocusScaleListener(defaultRadio, 1.09f))
            topAddedRadio.setOnFocusChangeListener(FocusScaleListener(topAddedRadio, 1.09f))
            aToZRadio.setOnFocusChangeListener(FocusScaleListener(aToZRadio, 1.09f))
            zToARadio.setOnFocusChangeListener(FocusScaleListener(zToARadio, 1.09f))
            channelAscRadio.setOnFocusChangeListener(FocusScaleListener(channelAscRadio, 1.09f))
            channelDescRadio.setOnFocusChangeListener(FocusScaleListener(channelDescRadio, 1.09f))
            // The channel ascending and descending options start hidden, and only the "live"
            // branch below shows them again.
            channelAscRadio.visibility = View.GONE
            channelDescRadio.visibility = View.GONE
            // The stored code selects the matching option, and a null lookup becomes an empty
            // string that falls through to Default. A stored code can check an option that the
            // visibility rules below then hide.
            when (SqlQueries.INSTANCE.resolveCategoryId(type).orEmpty()) {
                "1" -> topAddedRadio.isChecked = true
                "2" -> aToZRadio.isChecked = true
                "3" -> zToARadio.isChecked = true
                "4" -> channelAscRadio.isChecked = true
                "5" -> channelDescRadio.isChecked = true
                else -> defaultRadio.isChecked = true
            }

            // The category types hide Top Added, "live" shows Top Added and both channel options,
            // and any other type keeps the channel options hidden.
            when (type) {
                "live_category" -> {
                    topAddedRadio.visibility = View.GONE
                }

                "live" -> {
                    topAddedRadio.visibility = View.VISIBLE
                    channelDescRadio.visibility = View.VISIBLE
                    channelAscRadio.visibility = View.VISIBLE
                }

                "movie_category" -> {
                    topAddedRadio.visibility = View.GONE
                }

                "series_category" -> {
                    topAddedRadio.visibility = View.GONE
                }

                else -> {
                    channelDescRadio.visibility = View.GONE
                    channelAscRadio.visibility = View.GONE
                }
            }

            // This login type hides Top Added whatever the content type, after the branch above
            // has run.
            if (AppPreferences.instance.loginType == "xtream code m3u") {
                topAddedRadio.visibility = View.GONE
            }

            btnClose.setOnClickListener { dialog.dismiss() }
            btnAction.setOnClickListener {

                // The saved code comes from the checked radio id. For example, A to Z saves "2",
                // while Default or no checked option saves "0".
                when (radioGroup.checkedRadioButtonId) {
                    R.id.rb_top_added -> AppUtils.setSelectedCategory(type, "1")
                    R.id.rb_atoz -> AppUtils.setSelectedCategory(type, "2")
                    R.id.rb_ztoa -> AppUtils.setSelectedCategory(type, "3")
                    R.id.rb_channel_asc -> AppUtils.setSelectedCategory(type, "4")
                    R.id.rb_channel_desc -> AppUtils.setSelectedCategory(type, "5")
                    else -> AppUtils.setSelectedCategory(type, "0")

                }
                callback.onDone()
                dialog.dismiss()
            }

            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }

    /**
     * Terms agreement gate that fills the screen and cannot be cancelled, with the negative button
     * hidden. It closes only once the checkbox is ticked and Agree is pressed, which also sets
     * isShowAgreement to true.
     */
    fun Context.showTermsDialog() {
        val dialog = Dialog(this)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.terms_condition_privacy_policy)
        dialog.setCancelable(false)
        val window = dialog.window
        if (window != null) {
            val btnYesAgree = dialog.findViewById<Button>(R.id.btn_positive)
            btnYesAgree.text = getString(R.string.agree)
            val btnNo = dialog.findViewById<View>(R.id.btn_negative) as Button
            val tvTermsAndPrivacyPolicy = dialog.findViewById<TextView>(R.id.tvTerms)
            val checkbox = dialog.findViewById<View>(R.id.checkbox) as CheckBox?
            btnNo.visibility = View.GONE

            // The label is built as HTML: the accept_terms text followed by the privacy policy and
            // terms names, each bold, underlined and red. Tapping anywhere on the label opens
            // TermsConditionActivity on top of the dialog.
            tvTermsAndPrivacyPolicy?.text =
                AppUtils.toHtmlSpanned(
                    this.getString(R.string.accept_terms)
                            + " <font color='#FF3C3C'><b><u>"
                            + this.getString(R.string.privacy_policy)
                            + "</u></b></font>"
                            + " and <font color='#FF3C3C'><b><u>"
                            + this.getString(R.string.terms_and_conditions)
                            + "</u></b></font>"
                )
            tvTermsAndPrivacyPolicy.setOnClickListener {
                startActivity(
                    Intent(
                        this@showTermsDialog,
                        TermsConditionActivity::class.java
                    )
                )
            }
            btnYesAgree.setOnFocusChangeListener(
                ButtonFocusListener(
                    btnYesAgree,
                    this
                )
            )
            btnYesAgree.setOnClickListener {
                // With the box unticked, a long toast explains the requirement and the dialog
                // stays open.
                if (checkbox!!.isChecked) {
                    AppPreferences.instance.isShowAgreement = true
                    dialog.dismiss()
                } else {
                    ToastUtils.showLongToastApp(getString(R.string.accept_terms_error))
                }
            }

            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            window.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(this, R.color.colorOverlay))
            )
            dialog.show()
        }
    }

    /**
     * Collects a file name and a duration in minutes, then starts a RecordingManager.RecordingTask
     * for the live URL of the given stream, saving into the backup folder.
     */
    fun Context.showRecordingDialog(model: StreamDataModel) {
        val dialog = Dialog(this)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.recording_confirmaton_dialog)
        val window = dialog.window
        if (window != null) {
            val btnPositive = dialog.findViewById<Button>(R.id.btn_positive)
            val btnNegative = dialog.findViewById<Button>(R.id.btn_negative)
            val tvDuration = dialog.findViewById<EditText>(R.id.et_duration)
            val tvname = dialog.findViewById<EditText>(R.id.et_file_name)
            btnPositive.apply {
                text = this@showRecordingDialog.getString(R.string.start)
            }
            btnPositive.setOnClickListener {
                val pName = tvname.text.toString()
                val pTime = tvDuration.text.toString()
                // The file name is checked first and the duration second, and only the first empty
                // field gets the error and focus.
                if (TextUtils.isEmpty(pName)) {
                    tvname.requestFocus()
                    tvname?.error = getString(R.string.please_enter_file)
                } else if (TextUtils.isEmpty(pTime)) {
                    tvDuration.requestFocus()
                    tvDuration?.error =
                        getString(R.string.enter_duration_validation)
                } else {
                    // The target folder comes from BackupPathUtils.getBackupPath and is created
                    // with its missing parents before the task starts.
                    val folder =
                        File(BackupPathUtils.getBackupPath())
                    if (!folder.exists()) {
                        folder.mkdirs()
                    }
                    // duration is entered in minutes
                    val time = (AppUtils.parseIntSafe(pTime) * 60 * 1000).toLong()
                    val url = StreamUtils.buildLiveUrl(model.streamId)
                    // The file name gets ".ts" appended, so "match" is written as match.ts in the
                    // folder's absolute path. The dialog is dismissed right after execute is
                    // called.
                    RecordingManager.RecordingTask(this, "$pName.ts", time, url, folder.absolutePath).execute()
                    dialog.dismiss()
                }
            }
            btnNegative.setOnClickListener { dialog.dismiss() }
            btnPositive.setOnFocusChangeListener(ButtonFocusListener(btnPositive, this))
            btnNegative.setOnFocusChangeListener(ButtonFocusListener(btnNegative, this))
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }


    /**
     * Full-screen list of categories. A tap forwards the chosen model to the caller's listener and
     * then dismisses; the cancel icon and the back key close it without any callback.
     */
    fun Context.showCategoryDialog(
        categoriesList: ArrayList<CategoryModel>,
        selectedCategory: CategoryModel?,
        callback: CategoryAdapter.CategoryClickListener
    ) {

        val dialog = Dialog(this)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.show_category_dialog)

        if (dialog.window != null) {
            val ivCancel = dialog.findViewById<ImageView>(R.id.ivCancel)
            val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView?.layoutManager =
                LinearLayoutManager(this@showCategoryDialog, LinearLayoutManager.VERTICAL, false)
            // The adapter gets a wrapping listener instead of the caller's one, so that a
            // selection also closes this dialog.
            recyclerView?.adapter =
                CategoryAdapter(categoriesList, this@showCategoryDialog, selectedCategory, recyclerView, null, object : CategoryAdapter.CategoryClickListener {
                    override fun onCategoryClick(model: CategoryModel) {
                        callback.onCategoryClick(model)
                        dialog.dismiss()
                    }
                })

            ivCancel.setOnClickListener {
                dialog.dismiss()
            }
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog.window?.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(this, R.color.colorOverlay)
                )
            )
            dialog.show()
        }
    }

    /**
     * Full-screen season picker for a series detail screen, sharing the category dialog layout.
     * This method only dismisses when onComplete fires; SeasonAdapter receives the activity, the
     * list and the current season.
     */
    fun SeriesDetailActivity.showSeriesOptionsDialog(seasonsList: ArrayList<String>?, selectedSeason: String?) {

        val dialog = Dialog(this)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.show_category_dialog)

        if (dialog.window != null) {
            val ivCancel = dialog.findViewById<ImageView>(R.id.ivCancel)
            val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView?.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            recyclerView?.adapter =
                SeasonAdapter(seasonsList, selectedSeason, this@showSeriesOptionsDialog, object : RefreshCallback {
                    override fun onComplete() {
                        dialog.dismiss()
                    }

                })

            ivCancel.setOnClickListener {
                dialog.dismiss()
            }
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog.window?.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(this, R.color.colorOverlay)
                )
            )
            dialog.show()
        }
    }

    /**
     * Full-screen read-only list of CategoryItem rows shown with ModelListAdapter. No selection
     * callback is wired here, and only the cancel icon or back closes it.
     */
    fun Context.showCategoryListDialog(list: List<CategoryItem>) {
        val dialog = Dialog(this)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.show_category_dialog)
        if (dialog.window != null) {
            val ivCancel = dialog.findViewById<ImageView>(R.id.ivCancel)
            val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView?.layoutManager = LinearLayoutManager(
                this@showCategoryListDialog,
                LinearLayoutManager.VERTICAL, false
            )
            val adapter = ModelListAdapter(this, list, false)
            recyclerView?.adapter = adapter
            ivCancel.setOnClickListener {
                dialog.dismiss()
            }
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog.window?.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(this, R.color.colorOverlay)
                )
            )
            dialog.show()
        }
    }

    /**
     * Removes the dots from the package literal ("com.example.streamapp" becomes
     * "comexamplestreamapp"), encodes the result with AppUtils.encodeLettersToNumbers and compares
     * it with the appSorting preference.
     */
    fun isPackageAuthorized(): Boolean {
        return try {
            AppUtils.encodeLettersToNumbers(
                "com.example.streamapp".replace(
                    ".",
                    ""
                )
            ) == AppPreferences.instance.appSorting
        } catch (exception: Exception) {
            // Any exception during the comparison is printed and the method returns true.
            exception.printStackTrace()
            true
        }
    }
