/*
 * Keeps settings in the SharedPreferences file MyPref: folder sort and view type, last played
 * media folder and id, a rate-us counter, aspect ratio, and video detail sort and view type. The
 * preferences and one editor live in static fields set by init, so init must run first. Before
 * that, getters return their defaults and setters do nothing. Every setter puts one key and calls
 * apply, which writes in the background.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only the instance field can be used, but every field it touches is static, so all access shares
 * one preference file and one editor.
 */
public final class AppPrefs {
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static final AppPrefs instance = new AppPrefs();

    private AppPrefs() {}

    /**
     * Returns 0 both when the key is unset and when init has not run, so the two cases cannot be
     * told apart.
     */
    public final int getFolderSort() {
        if (preferences != null) {
            return preferences.getInt("foldersort", 0);
        }
        return 0;
    }

    public final int getFolderViewType() {
        if (preferences != null) {
            return preferences.getInt("folderviewtype", 0);
        }
        return 0;
    }

    @NotNull
    public final String getLastPlayAudioFolder() {
        String value;
        // getString falls back to the empty default for a missing key. The extra null test keeps
        // the non-null return even if a stored value reads back as null.
        if (preferences != null && (value = preferences.getString("lastplayaudiofolder", "")) != null) {
            return value;
        }
        return "";
    }

    @NotNull
    public final String getLastPlayAudioId() {
        String value;
        if (preferences != null && (value = preferences.getString("lastplayaudioid", "")) != null) {
            return value;
        }
        return "";
    }

    @NotNull
    public final String getLastPlayVideoFolder() {
        String value;
        if (preferences != null && (value = preferences.getString("lastplayvideofolder", "")) != null) {
            return value;
        }
        return "";
    }

    @NotNull
    public final String getLastPlayVideoId() {
        String value;
        if (preferences != null && (value = preferences.getString("lastplayvideoid", "")) != null) {
            return value;
        }
        return "";
    }

    /**
     * Starts from 1, not 0, when the key is unset or init has not run.
     */
    public final int getRateUsCount() {
        if (preferences != null) {
            return preferences.getInt("RateUsCount", 1);
        }
        return 1;
    }

    public final int getAspectRatio() {
        if (preferences != null) {
            return preferences.getInt("aspectratio", 3);
        }
        return 3;
    }

    public final int getVideoDetailSort() {
        if (preferences != null) {
            return preferences.getInt("videodetailsort", 0);
        }
        return 0;
    }

    public final boolean getVideoDetailViewType() {
        if (preferences != null) {
            return preferences.getBoolean("videodetailviewtype", false);
        }
        return false;
    }

    /**
     * Each step tests editor on its own. With no editor the value is dropped without any error, so
     * a setting written before init is lost.
     */
    public final void setFolderSort(int folderSort) {
        if (editor != null) {
            editor.putInt("foldersort", folderSort);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final void setFolderViewType(int folderViewType) {
        if (editor != null) {
            editor.putInt("folderviewtype", folderViewType);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * MODE_PRIVATE keeps the file to this app. The editor is made once and reused by every setter,
     * so each apply commits all puts made on it so far. A repeat call replaces both static fields.
     */
    public final void init(@NotNull Context context) {
        preferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = preferences != null ? preferences.edit() : null;
    }

    /**
     * A null argument goes straight to putString, which Android treats as removing the key.
     * getLastPlayVideoFolder then returns the empty default.
     */
    public final void setLastPlayVideoFolder(@Nullable String str) {
        if (editor != null) {
            editor.putString("lastplayvideofolder", str);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final void setLastPlayVideoId(@Nullable String str) {
        if (editor != null) {
            editor.putString("lastplayvideoid", str);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final void setRateUsCount(int rateUsCount) {
        if (editor != null) {
            editor.putInt("RateUsCount", rateUsCount);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final void setAspectRatio(int ratio) {
        if (editor != null) {
            editor.putInt("aspectratio", ratio);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final void setVideoDetailSort(int videoDetailSort) {
        if (editor != null) {
            editor.putInt("videodetailsort", videoDetailSort);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final void setVideoDetailViewType(boolean videoDetailViewType) {
        if (editor != null) {
            editor.putBoolean("videodetailviewtype", videoDetailViewType);
        }
        if (editor != null) {
            editor.apply();
        }
    }
}
