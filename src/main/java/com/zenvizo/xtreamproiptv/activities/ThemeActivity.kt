package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.database.AppPreferences
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.utils.ThemeHelper

/** Picks one of the themes 1..5; the choice is stored and the screen redrawn in it. */
class ThemeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_option_list)
        findViewById<TextView>(R.id.tv_option_title).setText(R.string.choose_theme)
        val group = findViewById<RadioGroup>(R.id.rg_options)
        for (theme in 1..5) group.addView(RadioButton(this).apply { id = theme; text = getString(R.string.theme_number, theme) })
        group.check(AppPreferences.instance.themes)
        group.setOnCheckedChangeListener { _, theme ->
            AppPreferences.instance.themes = theme
            recreate()
        }
    }
}
