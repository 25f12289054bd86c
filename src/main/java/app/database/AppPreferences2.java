/*
 * Keeps account and connection fields as strings in one SharedPreferences file, reached through a
 * singleton whose state lives in two static fields. init must run first because it opens the file
 * and caches a single Editor. Before that, every getter returns its default (getMaxConnection
 * returns null) and every setter and clear does nothing. Each setter puts one key and applies at
 * once through the shared Editor, so the disk write is asynchronous but a following getter already
 * sees the new value.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppPreferences2 {
    /**
     * Shared entry point; the constructor is private, and because the fields are static every
     * caller sees the same preferences anyway.
     */
    public static final AppPreferences2 instance = new AppPreferences2();
    /**
     * Null until init; each getter copies it to a local and falls back to its default while it is
     * null.
     */
    private static SharedPreferences prefs;
    /**
     * One Editor created in init and reused by every setter and clear, so edits from different
     * methods go into the same pending batch until apply.
     */
    private static SharedPreferences.Editor editor;

    private AppPreferences2() {
    }

    /**
     * Removes every key in the file, not only those this class writes; does nothing before init.
     */
    public final void clear() {
        SharedPreferences.Editor editor2 = editor;
        if (editor2 != null) {
            editor2.clear();
        }

        SharedPreferences.Editor editor3 = editor;
        if (editor3 != null) {
            // apply commits the clear to memory at once and to disk in the background.
            editor3.apply();
        }
    }

    @Nullable
    public final String getExpDate() {
        SharedPreferences sharedPreferences = prefs;
        String str = "";
        if (sharedPreferences != null) {
            str = sharedPreferences.getString("expdate", str);
        }
        // getString returns the "" fallback when the key is missing, and a null result is mapped
        // to "", so this getter does not return null.
        return str == null ? "" : str;
    }

    @Nullable
    public final String getStatus() {
        SharedPreferences sharedPreferences = prefs;
        String str = "";
        if (sharedPreferences != null) {
            str = sharedPreferences.getString("status", str);
        }
        return str == null ? "" : str;
    }

    @Nullable
    public final String getActiveConnection() {
        SharedPreferences sharedPreferences = prefs;
        String str = "";
        if (sharedPreferences != null) {
            str = sharedPreferences.getString("activeconnection", str);
        }
        return str == null ? "" : str;
    }

    @NotNull
    public final String getCreatedAt() {
        SharedPreferences sharedPreferences = prefs;
        String str = "";
        if (sharedPreferences != null) {
            str = sharedPreferences.getString("createdAt", str);
        }
        return str == null ? "" : str;
    }

    /**
     * Defaults to "No" both before init and when the key has never been written.
     */
    @Nullable
    public final String getIsTrail() {
        SharedPreferences sharedPreferences = prefs;
        String str = "No";
        if (sharedPreferences != null) {
            str = sharedPreferences.getString("istrail", str);
        }
        return str == null ? "No" : str;
    }

    /**
     * Unlike the other getters it starts from null, so before init it returns null, and after init
     * a missing key gives "".
     */
    @Nullable
    public final String getMaxConnection() {
        SharedPreferences sharedPreferences = prefs;
        String str = null;
        if (sharedPreferences != null) {
            // The key is stored with a capital M, unlike the other lowercase keys, so it must be
            // written with exactly this spelling to match setMaxConnection.
            str = sharedPreferences.getString("MaxConnection", "");
        }
        return str;
    }

    @NotNull
    public final String getName() {
        SharedPreferences sharedPreferences = prefs;
        String str = "";
        if (sharedPreferences != null) {
            str = sharedPreferences.getString("name", str);
        }
        return str == null ? "" : str;
    }

    @NotNull
    public final String getPassword() {
        SharedPreferences sharedPreferences = prefs;
        String str = "";
        if (sharedPreferences != null) {
            str = sharedPreferences.getString("password", str);
        }
        return str == null ? "" : str;
    }

    @NotNull
    public final String getUrl() {
        SharedPreferences sharedPreferences = prefs;
        String str = "";
        if (sharedPreferences != null) {
            str = sharedPreferences.getString("url", str);
        }
        return str == null ? "" : str;
    }

    /**
     * Falls back to "demopanel" when prefs is not initialised, when the key is absent, or when the
     * stored result is null.
     */
    @NotNull
    public final String getEndPart() {
        SharedPreferences sharedPreferences = prefs;
        String str = "demopanel";
        if (sharedPreferences != null) {
            str = sharedPreferences.getString("endpart", str);
        }
        return str == null ? "demopanel" : str;
    }

    @NotNull
    public final String getUsername() {
        SharedPreferences sharedPreferences = prefs;
        String str = "";
        if (sharedPreferences != null) {
            str = sharedPreferences.getString("username", str);
        }
        return str == null ? "" : str;
    }

    /**
     * Each setter puts a single key and applies it immediately; with the Android editor, putting
     * null acts like removing the key, so the matching getter then returns its default.
     */
    public final void setExpDate(@Nullable String expDate) {
        SharedPreferences.Editor editor2 = editor;
        if (editor2 != null) {
            editor2.putString("expdate", expDate);
        }

        SharedPreferences.Editor editor3 = editor;
        if (editor3 != null) {
            editor3.apply();
        }
    }

    public final void setStatus(@Nullable String status) {
        SharedPreferences.Editor editor2 = editor;
        if (editor2 != null) {
            editor2.putString("status", status);
        }

        SharedPreferences.Editor editor3 = editor;
        if (editor3 != null) {
            editor3.apply();
        }
    }

    public final void setActiveConnection(@Nullable String activeConnection) {
        SharedPreferences.Editor editor2 = editor;
        if (editor2 != null) {
            editor2.putString("activeconnection", activeConnection);
        }

        SharedPreferences.Editor editor3 = editor;
        if (editor3 != null) {
            editor3.apply();
        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. Calling it again replaces both static fields with the same
     * file and a fresh Editor, and any edits still pending on the old Editor are dropped.
     */
    public final void init(@NotNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("xtreamplayerPreference", 0);
        prefs = sharedPreferences;
        // The null guard only leaves editor null if getSharedPreferences returned null, which
        // keeps every setter a no-op in that case.
        editor = sharedPreferences != null ? sharedPreferences.edit() : null;
    }

    public final void setIsTrail(@Nullable String isTrail) {
        SharedPreferences.Editor editor2 = editor;
        if (editor2 != null) {
            editor2.putString("istrail", isTrail);
        }

        SharedPreferences.Editor editor3 = editor;
        if (editor3 != null) {
            editor3.apply();
        }
    }

    /**
     * Stores under "MaxConnection"; getMaxConnection reads the same mixed-case key.
     */
    public final void setMaxConnection(@Nullable String maxConnection) {
        SharedPreferences.Editor editor2 = editor;
        if (editor2 != null) {
            editor2.putString("MaxConnection", maxConnection);
        }

        SharedPreferences.Editor editor3 = editor;
        if (editor3 != null) {
            editor3.apply();
        }
    }

    public final void setName(@NotNull String name) {
        SharedPreferences.Editor editor2 = editor;
        if (editor2 != null) {
            editor2.putString("name", name);
        }

        SharedPreferences.Editor editor3 = editor;
        if (editor3 != null) {
            editor3.apply();
        }
    }

    /**
     * The value is written as given, in the same file and the same way as the other fields.
     */
    public final void setPassword(@NotNull String password) {
        SharedPreferences.Editor editor2 = editor;
        if (editor2 != null) {
            editor2.putString("password", password);
        }

        SharedPreferences.Editor editor3 = editor;
        if (editor3 != null) {
            editor3.apply();
        }
    }

    public final void setUrl(@NotNull String url) {
        SharedPreferences.Editor editor2 = editor;
        if (editor2 != null) {
            editor2.putString("url", url);
        }

        SharedPreferences.Editor editor3 = editor;
        if (editor3 != null) {
            editor3.apply();
        }
    }

    public final void setUsername(@NotNull String username) {
        SharedPreferences.Editor editor2 = editor;
        if (editor2 != null) {
            editor2.putString("username", username);
        }

        SharedPreferences.Editor editor3 = editor;
        if (editor3 != null) {
            editor3.apply();
        }
    }

    /**
     * The key "createdAt" is mixed-case; getCreatedAt reads it back with "" as the fallback.
     */
    public final void setCreatedAt(@Nullable String createdAt) {
        SharedPreferences.Editor editor2 = editor;
        if (editor2 != null) {
            editor2.putString("createdAt", createdAt);
        }

        SharedPreferences.Editor editor3 = editor;
        if (editor3 != null) {
            editor3.apply();
        }
    }
}
