package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppPrefs {
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static final AppPrefs instance = new AppPrefs();

    private AppPrefs() {}

    public final int getFolderSort() {
        SharedPreferences sharedPreferences_ = preferences;
        if (sharedPreferences_ != null) {
            return sharedPreferences_.getInt("foldersort", 0);
        }
        return 0;
    }

    public final int getFolderViewType() {
        SharedPreferences sharedPreferences_ = preferences;
        if (sharedPreferences_ != null) {
            return sharedPreferences_.getInt("folderviewtype", 0);
        }
        return 0;
    }

    @NotNull
    public final String getLastPlayAudioFolder() {
        String string_;
        SharedPreferences sharedPreferences_ = preferences;
        if (sharedPreferences_ != null && (string_ = sharedPreferences_.getString("lastplayaudiofolder", "")) != null) {
            return string_;
        }
        return "";
    }

    @NotNull
    public final String getLastPlayAudioId() {
        String string_;
        SharedPreferences sharedPreferences_ = preferences;
        if (sharedPreferences_ != null && (string_ = sharedPreferences_.getString("lastplayaudioid", "")) != null) {
            return string_;
        }
        return "";
    }

    @NotNull
    public final String getLastPlayVideoFolder() {
        String string_;
        SharedPreferences sharedPreferences_ = preferences;
        if (sharedPreferences_ != null && (string_ = sharedPreferences_.getString("lastplayvideofolder", "")) != null) {
            return string_;
        }
        return "";
    }

    @NotNull
    public final String getLastPlayVideoId() {
        String string_;
        SharedPreferences sharedPreferences_ = preferences;
        if (sharedPreferences_ != null && (string_ = sharedPreferences_.getString("lastplayvideoid", "")) != null) {
            return string_;
        }
        return "";
    }

    public final int getRateUsCount() {
        SharedPreferences sharedPreferences_ = preferences;
        if (sharedPreferences_ != null) {
            return sharedPreferences_.getInt("RateUsCount", 1);
        }
        return 1;
    }

    public final int getAspectRatio() {
        SharedPreferences sharedPreferences_ = preferences;
        if (sharedPreferences_ != null) {
            return sharedPreferences_.getInt("aspectratio", 3);
        }
        return 3;
    }

    public final int getVideoDetailSort() {
        SharedPreferences sharedPreferences_ = preferences;
        if (sharedPreferences_ != null) {
            return sharedPreferences_.getInt("videodetailsort", 0);
        }
        return 0;
    }

    public final boolean getVideoDetailViewType() {
        SharedPreferences sharedPreferences_ = preferences;
        if (sharedPreferences_ != null) {
            return sharedPreferences_.getBoolean("videodetailviewtype", false);
        }
        return false;
    }

    public final void setFolderSort(int folderSort) {
        SharedPreferences.Editor editor_ = editor;
        if (editor_ != null) {
            editor_.putInt("foldersort", folderSort);
        }
        SharedPreferences.Editor editor_2 = editor;
        if (editor_2 != null) {
            editor_2.apply();
        }
    }

    public final void setFolderViewType(int folderViewType) {
        SharedPreferences.Editor editor_ = editor;
        if (editor_ != null) {
            editor_.putInt("folderviewtype", folderViewType);
        }
        SharedPreferences.Editor editor_2 = editor;
        if (editor_2 != null) {
            editor_2.apply();
        }
    }

    public final void init(@NotNull Context context) {
        SharedPreferences sharedPreferences_ = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        preferences = sharedPreferences_;
        editor = sharedPreferences_ != null ? sharedPreferences_.edit() : null;
    }

    public final void setLastPlayVideoFolder(@Nullable String str) {
        SharedPreferences.Editor editor_ = editor;
        if (editor_ != null) {
            editor_.putString("lastplayvideofolder", str);
        }
        SharedPreferences.Editor editor_2 = editor;
        if (editor_2 != null) {
            editor_2.apply();
        }
    }

    public final void setLastPlayVideoId(@Nullable String str) {
        SharedPreferences.Editor editor_ = editor;
        if (editor_ != null) {
            editor_.putString("lastplayvideoid", str);
        }
        SharedPreferences.Editor editor_2 = editor;
        if (editor_2 != null) {
            editor_2.apply();
        }
    }

    public final void setRateUsCount(int rateUsCount) {
        SharedPreferences.Editor editor_ = editor;
        if (editor_ != null) {
            editor_.putInt("RateUsCount", rateUsCount);
        }
        SharedPreferences.Editor editor_2 = editor;
        if (editor_2 != null) {
            editor_2.apply();
        }
    }

    public final void setAspectRatio(int ratio) {
        SharedPreferences.Editor editor_ = editor;
        if (editor_ != null) {
            editor_.putInt("aspectratio", ratio);
        }
        SharedPreferences.Editor editor_2 = editor;
        if (editor_2 != null) {
            editor_2.apply();
        }
    }

    public final void setVideoDetailSort(int videoDetailSort) {
        SharedPreferences.Editor editor_ = editor;
        if (editor_ != null) {
            editor_.putInt("videodetailsort", videoDetailSort);
        }
        SharedPreferences.Editor editor_2 = editor;
        if (editor_2 != null) {
            editor_2.apply();
        }
    }

    public final void setVideoDetailViewType(boolean videoDetailViewType) {
        SharedPreferences.Editor editor_ = editor;
        if (editor_ != null) {
            editor_.putBoolean("videodetailviewtype", videoDetailViewType);
        }
        SharedPreferences.Editor editor_2 = editor;
        if (editor_2 != null) {
            editor_2.apply();
        }
    }
}
