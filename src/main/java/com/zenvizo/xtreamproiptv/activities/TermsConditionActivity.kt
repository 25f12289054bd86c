package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.utils.ThemeHelper

/** Shows the terms and conditions text. */
class TermsConditionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_terms_condition)
    }
}
