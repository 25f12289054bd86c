/*
 * Checks external storage access for a known activity and requests it if needed. The context is
 * accepted only if it is one of five activity types; any other context returns false with no
 * request made. From API level M on, a missing write grant triggers a runtime request and returns
 * false. The user's answer arrives later through the activity's permission result callback.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.zenvizo.xtreamproiptv.activities.BackUpActivity;
import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.StreamActivity;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity;

import org.jetbrains.annotations.NotNull;

/**
 * Helper class for storage permissions.
 */
public final class PermissionHelper {
    public static final boolean checkStoragePermission(@NotNull Context context) {
        try {
            Activity activity = null;
            if (context instanceof DashboardActivity) {
                activity = (DashboardActivity) context;
            } else if (context instanceof StreamActivity
                    || context instanceof StreamLivePlayerActivity
                    || context instanceof IJKLivePlayerActivity
                    || context instanceof BackUpActivity) {
                activity = (Activity) context;
            }
            // Below API level M, storage permissions are granted at install, so the runtime check
            // is skipped and true is returned.
            if (activity == null) {
                return false;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The value 200 is the request code the activity receives back along with the
                // user's answer.
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        200);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
