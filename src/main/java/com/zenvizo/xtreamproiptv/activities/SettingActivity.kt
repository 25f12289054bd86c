package com.zenvizo.xtreamproiptv.activities

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.database.AppPreferences

import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.FocusScaleListener
import com.zenvizo.xtreamproiptv.utils.ThemeHelper

/**
 * SettingActivity is responsible for managing and configuring application settings.
 * This activity provides an interface for setting various preferences,
 * such as player settings, category visibility, and auto-play options.
 */
class SettingActivity : AppCompatActivity() {

    // Default scale value for focus interaction
    private var focusScale = 1.05f

    /**
     * Initializes the checkboxes based on saved preferences.
     *
     * This method sets the checkbox states according to the app's saved preferences
     * for live categories, movie categories, series categories, auto-play options,
     * and visibility settings.
     *
     * Note: Includes checks to ensure view existence before applying listeners to avoid null pointer exceptions.
     */
    private fun initCheckBoxes() {
        // Set initial checkbox states based on app preferences, with null-safety checks
        findViewById<CheckBox>(R.id.checkbox_live_cat)?.isChecked = AppPreferences.instance.liveType
        findViewById<CheckBox>(R.id.checkbox_movie_cat)?.isChecked = AppPreferences.instance.movieType
        findViewById<CheckBox>(R.id.checkbox_series_cat)?.isChecked = AppPreferences.instance.isSeriesType
        findViewById<CheckBox>(R.id.checkbox_channel_last_play)?.isChecked = AppPreferences.instance.isAutoPlayLiveChannel
        findViewById<CheckBox>(R.id.checkbox_hide_all_live_cat)?.isChecked = AppPreferences.instance.isHideAllLiveCat
        findViewById<CheckBox>(R.id.checkbox_hide_all_movie_cat)?.isChecked = AppPreferences.instance.isHideAllMovieCat
        findViewById<CheckBox>(R.id.checkbox_hide_all_Series_cat)?.isChecked = AppPreferences.instance.isHideAllSeriesCat
        findViewById<CheckBox>(R.id.checkbox_hide_live_tv)?.isChecked = AppPreferences.instance.isHideLiveTv

        // Attach listeners to handle user interaction with each checkbox
        findViewById<CheckBox>(R.id.checkbox_live_cat)?.setOnCheckedChangeListener(LiveCategoryCheckListener)
        findViewById<CheckBox>(R.id.checkbox_movie_cat)?.setOnCheckedChangeListener(MovieCategoryCheckListener)
        findViewById<CheckBox>(R.id.checkbox_series_cat)?.setOnCheckedChangeListener(SeriesCategoryCheckListener)
        findViewById<CheckBox>(R.id.checkbox_channel_last_play)?.setOnCheckedChangeListener(ChannelLastPlayCheckListener)
        findViewById<CheckBox>(R.id.checkbox_hide_all_live_cat)?.setOnCheckedChangeListener(HideAllLiveCategoryCheckListener)
        findViewById<CheckBox>(R.id.checkbox_hide_all_movie_cat)?.setOnCheckedChangeListener(HideAllMovieCategoryCheckListener)
        findViewById<CheckBox>(R.id.checkbox_hide_all_Series_cat)?.setOnCheckedChangeListener(HideAllSeriesCategoryCheckListener)
        findViewById<CheckBox>(R.id.checkbox_hide_live_tv)?.setOnCheckedChangeListener(HideLiveTvCheckListener)
    }

    /**
     * Initializes the player settings based on saved preferences.
     *
     * This method configures the stream format (e.g., TS, M3U8), player type (e.g., VLC, MX, native player),
     * time format, and decoder type to match the user's preferences.
     *
     * Note: Includes null checks for most view elements.
     */
    private fun initPlayerSettings() {
        // Player Format Option
        when (AppPreferences.instance.liveFormat) {
            ".ts" -> findViewById<RadioButton>(R.id.radio_ts)?.isChecked = true
            ".m3u8" -> findViewById<RadioButton>(R.id.radio_m3u8)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.radio_default_stream)?.isChecked = true
        }

        // Player Type Option
        when (AppPreferences.instance.selectedPlayer) {
            "vlc" -> findViewById<RadioButton>(R.id.radio_vlc)?.isChecked = true
            "Native Player" -> findViewById<RadioButton>(R.id.radio_native_player)?.isChecked = true
            "mx" -> findViewById<RadioButton>(R.id.radio_mx).isChecked = true
            else -> findViewById<RadioButton>(R.id.radio_default_player).isChecked = true
        }

        // Time Format Option
        when (AppPreferences.instance.timeFormat) {
            "HH:mm" -> findViewById<RadioButton>(R.id.radio_24)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.radio_12)?.isChecked = true
        }

        // Hardware Decoding Option
        if (AppPreferences.instance.isDecoder) {
            findViewById<RadioButton>(R.id.radio_hardware_decode)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radio_software_decoder)?.isChecked = true
        }

        // Initialize EPG time shift spinner
        val dataAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            resources.getStringArray(R.array.epg_time_shift_array)
        )
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)

        val sItems = findViewById<Spinner>(R.id.spinner)
        sItems.adapter = dataAdapter

    }

    /**
     * Sets up focus listeners for radio buttons to apply scaling on focus change.
     * Scales each radio button when focused, providing visual feedback.
     *
     * Note: Includes null checks for all radio buttons to ensure robust handling if a view is missing.
     */
    private fun setupFocusListeners() {
        findViewById<RadioButton?>(R.id.radio_default_stream)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_default_stream), focusScale)
        findViewById<RadioButton?>(R.id.radio_ts)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_ts), focusScale)
        findViewById<RadioButton?>(R.id.radio_m3u8)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_m3u8), focusScale)
        findViewById<RadioButton?>(R.id.radio_default_player)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_default_player), focusScale)
        findViewById<RadioButton?>(R.id.radio_vlc)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_vlc), focusScale)
        findViewById<RadioButton?>(R.id.radio_mx)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_mx), focusScale)
        findViewById<RadioButton?>(R.id.radio_native_player)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_native_player), focusScale)
        findViewById<RadioButton?>(R.id.radio_12)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_12), focusScale)
        findViewById<RadioButton?>(R.id.radio_24)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_24), focusScale)
        findViewById<RadioButton?>(R.id.radio_hardware_decode)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_hardware_decode), focusScale)
        findViewById<RadioButton?>(R.id.radio_software_decoder)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_software_decoder), focusScale)
    }

    /**
     * Initializes the stream-related checkboxes based on saved preferences.
     *
     * This method sets up checkboxes for options like OpenSL, OpenGL pixel format,
     * subtitles, auto-boot, auto-play, parental control, and auto-update, ensuring the
     * checkbox states align with the user's stored preferences.
     *
     * Note: Includes null-safety checks to prevent null pointer exceptions when views are not found.
     */
    private fun initStreamCheckBoxes() {
        // Initialize checkboxes with saved preferences
        findViewById<CheckBox>(R.id.checkbox_openSL)?.isChecked = AppPreferences.instance.openSles
        findViewById<CheckBox>(R.id.checkbox_openGL)?.isChecked = AppPreferences.instance.openGlPixelFormat
        findViewById<CheckBox>(R.id.checkbox_subtitle)?.isChecked = AppPreferences.instance.isSubTitleEnabled
        findViewById<CheckBox>(R.id.checkbox_auto_boot)?.isChecked = AppPreferences.instance.isAutoBootEnabled
        findViewById<CheckBox>(R.id.checkbox_auto_play)?.isChecked = AppPreferences.instance.isAutoPlay
        findViewById<CheckBox>(R.id.checkbox_parental)?.isChecked = AppPreferences.instance.isHideParentalLockedCat
        findViewById<CheckBox>(R.id.checkbox_auto_update)?.isChecked = AppPreferences.instance.isAutoDataUpdateEnabled

        // Set up listeners for checkboxes to update preferences on change
        findViewById<CheckBox>(R.id.checkbox_openSL)?.setOnCheckedChangeListener(OpenSlCheckListener)
        findViewById<CheckBox>(R.id.checkbox_openGL)?.setOnCheckedChangeListener(OpenGlCheckListener)
        findViewById<CheckBox>(R.id.checkbox_subtitle)?.setOnCheckedChangeListener(SubtitleCheckListener)
        findViewById<CheckBox>(R.id.checkbox_auto_boot)?.setOnCheckedChangeListener(AutoBootCheckListener)
        findViewById<CheckBox>(R.id.checkbox_auto_play)?.setOnCheckedChangeListener(AutoPlayCheckListener)
        findViewById<CheckBox>(R.id.checkbox_parental)?.setOnCheckedChangeListener(ParentalCheckListener)
        findViewById<CheckBox>(R.id.checkbox_auto_update)?.setOnCheckedChangeListener(AutoUpdateCheckListener)
    }

    /**
     * Sets up listeners for radio groups to handle user selections of player, stream format, and decoder types.
     *
     * Note: Each radio group is accessed with null safety to prevent potential null pointer exceptions.
     */
    private fun setupRadioGroupListeners() {
        // Set up listener for player type selection
        findViewById<RadioGroup>(R.id.radioGroupPlayer)?.setOnCheckedChangeListener(PlayerChoiceListener)

        // Set up listener for stream format selection
        findViewById<RadioGroup>(R.id.radioGroupStreamFormat)?.setOnCheckedChangeListener(ExtensionChoiceListener)

        // Set up listener for hardware decoding preference
        findViewById<RadioGroup>(R.id.radioGroupDecoder)?.setOnCheckedChangeListener(HardwareDecodeListener)
    }

    /**
     * Sets up a listener for time format selection via a radio group.
     *
     * This method attaches a listener to the time format radio group, allowing users
     * to switch between 12-hour and 24-hour formats.
     *
     * Note: The radio group is accessed safely using a null check to avoid potential null pointer exceptions.
     */
    private fun setupTimeFormatListener() {
        // Set up listener for changes in time format selection
        findViewById<RadioGroup?>(R.id.radioGroupTimeFormat)?.setOnCheckedChangeListener(TimeFormatListener)
    }

    /**
     * Configures the spinner for selecting the EPG (Electronic Program Guide) time shift option.
     *
     * This method initializes the spinner with the user's previously selected time shift value
     * and sets a listener to update the preference whenever a new time shift option is chosen.
     */
    private fun setupSpinner() {
        // Set the spinner's selected item based on saved EPG time shift preference
        findViewById<Spinner?>(R.id.spinner)?.setSelection(AppUtils.getTimezoneIndex(AppPreferences.instance.epgTimeShift))

        // Set listener to update preference when a new option is selected
        findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {

            /**
             * Called when an item in the spinner is selected.
             * Updates the selected text color and saves the new selection as the EPG time shift preference.
             */
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                try {
                    // Set the selected item's text color to white for visibility
                    val textView = parent?.getChildAt(0) as TextView
                    textView.setTextColor(Color.WHITE)
                } catch (e: Exception) {
                    e.printStackTrace()  // Log exception if it occurs
                }

                // Save the selected time shift preference
                AppPreferences.instance.epgTimeShift =
                    findViewById<Spinner?>(R.id.spinner)?.selectedItem.toString() ?: "0"

            }

            /**
             * Called when no item is selected. Empty implementation as no action is needed.
             */
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Handles configuration changes, particularly screen orientation.
     * Ensures fullscreen mode is applied based on the current orientation.
     *
     * @param newConfig The new configuration data after the orientation change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppUtils.setFullScreen(newConfig.orientation, this)
    }

    /**
     * Called when the activity is created. Initializes views, listeners, and UI elements
     * for the settings screen.
     *
     * @param savedInstanceState The saved instance state of the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Apply the theme
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_setting)

        // Set up title text
        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.settings)

        // Initialize player settings
        initPlayerSettings()
        setupRadioGroupListeners()
        setupSpinner()
        setupTimeFormatListener()

        // Initialize checkboxes based on preferences
        initCheckBoxes()

        // Navigation back button click listener
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            onBackPressed()
        }

        // Set up focus listeners for radio buttons
        setupFocusListeners()

        // Initialize stream settings
        initStreamCheckBoxes()
    }

    /**
     * Called when the activity resumes. Restores fullscreen mode based on the current orientation.
     */
    override fun onResume() {
        super.onResume()
        try {
            val orientation = resources.configuration.orientation
            AppUtils.setFullScreen(orientation, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
