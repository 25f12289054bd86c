/*
 * A process-wide singleton over one SharedPreferences file; init must run before reads and writes
 * have any effect. Before init, getMode returns 0 (video) and setMode does nothing without any
 * error.
 */
package com.media.player.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.jetbrains.annotations.NotNull;

/** Local-media browser mode kept across launches: 0 = video, 1 = audio. Call init(Context) once at start. */
public final class ViewModePrefs {
    public static final ViewModePrefs instance = new ViewModePrefs();
    private SharedPreferences preferences;

    private ViewModePrefs() {}

    public final void init(@NotNull Context context) {
        preferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    public final int getMode() {
        return preferences != null ? preferences.getInt("viewmode", 0) : 0;
    }

    public final void setMode(int mode) {
        // apply writes to disk in the background, but getMode sees the new value at once.
        if (preferences != null) preferences.edit().putInt("viewmode", mode).apply();
    }
}
