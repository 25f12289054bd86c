/*
 * Maps the theme number stored in AppPreferences to matching resources: a shadow drawable, a side
 * shadow drawable, or an activity style. Each method reads the preference on every call, so a
 * changed theme shows up the next time they run. applyTheme works through Activity.setTheme, which
 * only affects views inflated afterwards, so it has to run before the activity sets its content
 * view.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tvonteams.mediadev.R;

import app.database.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThemeHelper {

    @Nullable
    public static final Drawable getShadowDrawable(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Theme numbers outside 1 to 5, such as 0, fall back to the theme one shadow.
        switch (AppPreferences.instance.getThemes()) {
            case 1:
                return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.theme_one_shadow);
            case 2:
                return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.theme_two_shadow);
            case 3:
                return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.theme_three_shadow);
            case 4:
                return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.theme_four_shadow);
            case 5:
                return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.theme_four_shadow);
            default:
                return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.theme_one_shadow);

        }

    }

    @Nullable
    public static final Drawable getSideShadowDrawable(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        int i = AppPreferences.instance.getThemes();
        // Only 2, 3 and 4 have their own side shadow; every other value, for example 1 or 5, gets
        // the theme one drawable.
        return androidx.core.content.ContextCompat.getDrawable(context, i != 2 ? (i != 3 ? (i != 4 ? R.drawable.theme_one_side_shadow : R.drawable.theme_four_side_shadow) : R.drawable.theme_three_side_shadow) : R.drawable.theme_two_side_shadow);
    }

    public static final void applyTheme(@NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        int i = AppPreferences.instance.getThemes();
        // Values 2 to 5 pick AppTheme_Theme2 to AppTheme_Theme5; anything else, such as 1 or 0,
        // uses the base AppTheme.
        activity.setTheme(i != 2 ? (i != 3 ? (i != 4 ? (i != 5 ? R.style.AppTheme : R.style.AppTheme_Theme5) : R.style.AppTheme_Theme4) : R.style.AppTheme_Theme3) : R.style.AppTheme_Theme2);
    }
}
