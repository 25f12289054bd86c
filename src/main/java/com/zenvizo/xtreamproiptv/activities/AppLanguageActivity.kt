/*
 * Builds one RadioButton per supported code at runtime and uses ids based on position to map
 * between buttons and codes. Changing the choice stores the code, applies the locale again and
 * recreates the activity so its text is drawn in the new language.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.database.AppPreferences
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.utils.LanguageUtils
import com.zenvizo.xtreamproiptv.utils.ThemeHelper

/** Picks one of the languages LanguageUtils supports; the choice is stored and applied. */
class AppLanguageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        LanguageUtils.setAppLocale(this)
        setContentView(R.layout.activity_option_list)
        findViewById<TextView>(R.id.tv_option_title).setText(R.string.choose_language)
        val codes = LanguageUtils.getSupportedLanguageCodes()
        val group = findViewById<RadioGroup>(R.id.rg_options)
        // Ids are index + 1, so the first code gets id 1; the listener reverses this with id - 1.
        codes.forEachIndexed { i, code -> group.addView(RadioButton(this).apply { id = i + 1; text = LanguageUtils.getLanguageName(code) }) }
        // check runs before the listener is attached, so the initial selection stores nothing and
        // does not recreate. A stored language that is not in the list gives indexOf -1, so
        // check(0) matches no button.
        group.check(codes.indexOf(AppPreferences.instance.language) + 1)
        group.setOnCheckedChangeListener { _, id ->
            AppPreferences.instance.setLanguage(codes[id - 1])
            LanguageUtils.setAppLocale(this)
            recreate()
        }
    }
}
