/*
 * Shows a fixed screen made of two text views: one with the text from AppUtils.getDecodedNotice()
 * and one with the text from AppUtils.getPlayStoreUrl(). The theme is applied before the layout is
 * set, and both values are written once in onCreate.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.utils.ThemeHelper;
import com.zenvizo.xtreamproiptv.utils.AppUtils;

import app.resources3.ResourceIds;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public final class Check123Activity extends AppCompatActivity {
    private HashMap _$_findViewCache;

    /**
     * Same lazy view cache as the other activities: a null result is stored but looked up again on
     * the next call.
     */
    public View _$_findCachedViewById(int i2) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i2));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i2);
        this._$_findViewCache.put(Integer.valueOf(i2), findViewById);
        return findViewById;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.check123);
        TextView textView = (TextView) _$_findCachedViewById(ResourceIds.tv_checkfailed);
        // A missing notice view is skipped, while the link view below must exist.
        if (textView != null) {
            textView.setText(AppUtils.getDecodedNotice());
        }
        TextView textView2 = (TextView) _$_findCachedViewById(ResourceIds.tv_app_link);
        // Throws if tv_app_link is absent from the layout instead of skipping it.
        Intrinsics.checkExpressionValueIsNotNull(textView2, "tv_app_link");
        textView2.setText(AppUtils.getPlayStoreUrl());
    }
}
