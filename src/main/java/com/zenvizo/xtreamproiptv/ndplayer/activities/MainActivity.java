/*
 * Runs the main screen: every start first passes an integrity check, then needs external-storage
 * read and write permission, and only once that is held shows the navigation bar and a folder list
 * of either video or audio. The chosen mode lives in ViewModePrefs as 0 for video or 1 for audio;
 * tab clicks write it and applyStoredMode reads it back to swap the fragment and recolour the
 * tabs. Permission state decides which of three layouts shows: navigation, a panel whose button
 * asks again, or a panel whose button opens app settings.
 */
package com.zenvizo.xtreamproiptv.ndplayer.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.resources3.ResourceIds;
import app.video.folders.FolderListFragment;
import app.storage.AppPrefs;
import app.media.util.DialogHelper;
import com.media.player.core.util.ViewModePrefs;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.activities.Check123Activity;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.ThemeHelper;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MainActivity extends AppCompatActivity {
    /**
     * Lazily created map from view id to the View found for it, filled only by
     * _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    /**
     * Static entry point the click listeners use to rerun applyStoredMode after writing a new
     * mode.
     */
    public static final void reapplyMode(MainActivity activity) {
        activity.applyStoredMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 200 is the same one checkPermissions passes to requestPermissions; on such a result
        // the permission state is checked again from scratch.
        if (requestCode == 200) {
            checkPermissions();
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        Intrinsics.checkParameterIsNotNull(configuration, "newConfig");
        super.onConfigurationChanged(configuration);
        // Passes the new orientation so the full-screen setting follows rotation without waiting
        // for onResume.
        AppUtils.setFullScreen(configuration.orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The theme is applied before setContentView because views take their styling when they
        // are inflated.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_main);
        setupListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        if (requestCode == 200) {
            // Only the first result is read, which is WRITE_EXTERNAL_STORAGE in the request built
            // by checkPermissions; an empty array, as when the request is cancelled, counts as a
            // denial.
            if (!(grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else if (Build.VERSION.SDK_INT >= 23 && !(permissions.length == 0) && !shouldShowRequestPermissionRationale(permissions[0])) {
                // Permanently denied: point the user to the system settings
                View _$_findCachedViewById = _$_findCachedViewById(ResourceIds.navigation);
                if (_$_findCachedViewById != null) {
                    // Navigation and the request panel hide while the settings panel and toolbar
                    // show.
                    _$_findCachedViewById.setVisibility(View.GONE);
                }
                LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(ResourceIds.ll_permission_required);
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                }
                LinearLayout linearLayout2 = (LinearLayout) _$_findCachedViewById(ResourceIds.ll_setting_permission);
                if (linearLayout2 != null) {
                    linearLayout2.setVisibility(View.VISIBLE);
                }
                RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(ResourceIds.toolbar);
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Denied, but asking is still allowed, or the device is below API 23: show the
                // panel whose OK button calls checkPermissions again.
                showPermissionRequired();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Resources resources = getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
        // Re-reads the current orientation on every resume so full screen matches it after coming
        // back from another screen.
        AppUtils.setFullScreen(resources.getConfiguration().orientation, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the check fails, Check123Activity starts and this activity finishes, so permission
        // is never requested and no list is shown.
        boolean checkAppIntegrity = AppUtils.checkAppIntegrity();
        if (checkAppIntegrity) {
            checkPermissions();
        } else if (!checkAppIntegrity) {
            startActivity(new Intent(this, Check123Activity.class));
            finish();
        }
    }

    /**
     * Wires the two mode tabs and the two permission-panel buttons. The tabs are dereferenced
     * without a null check, so activity_main must contain ll_video and ll_audio, while the buttons
     * are optional.
     */
    private final void setupListeners() {
        ((LinearLayout) _$_findCachedViewById(ResourceIds.ll_video)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The mode is written first because applyStoredMode decides what to show solely
                // from the stored value.
                ViewModePrefs.instance.setMode(0);
                MainActivity.reapplyMode(MainActivity.this);
            }
        });
        ((LinearLayout) _$_findCachedViewById(ResourceIds.ll_audio)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ViewModePrefs.instance.setMode(1);
                MainActivity.reapplyMode(MainActivity.this);
            }
        });
        Button button = (Button) _$_findCachedViewById(ResourceIds.btn_grant);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Hands off to AppUtils.openAppSettings; nothing here updates the panels,
                    // which change only when checkPermissions runs again.
                    AppUtils.openAppSettings(MainActivity.this);
                }
            });
        }
        Button button2 = (Button) _$_findCachedViewById(ResourceIds.btn_ok);
        if (button2 != null) {
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MainActivity.this.checkPermissions();
                }
            });
        }
    }

    @NotNull
    public final Unit checkPermissions() {
        if (!(Build.VERSION.SDK_INT >= 23)
                || (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0
                && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0)) {
            onPermissionGranted();
        } else {
            View _$_findCachedViewById = _$_findCachedViewById(ResourceIds.navigation);
            if (_$_findCachedViewById != null) {
                _$_findCachedViewById.setVisibility(View.GONE);
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 200);
        }
        return Unit.INSTANCE;
    }

    /**
     * Switches to the granted layout, then advances the rate-us counter and shows the stored mode.
     * Because onStart calls checkPermissions, this runs on every start while permission is held,
     * so each start counts once.
     */
    private final void onPermissionGranted() {
        LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(ResourceIds.ll_permission_required);
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
        LinearLayout linearLayout2 = (LinearLayout) _$_findCachedViewById(ResourceIds.ll_setting_permission);
        if (linearLayout2 != null) {
            linearLayout2.setVisibility(View.GONE);
        }
        View _$_findCachedViewById = _$_findCachedViewById(ResourceIds.navigation);
        if (_$_findCachedViewById != null) {
            _$_findCachedViewById.setVisibility(View.VISIBLE);
        }
        RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(ResourceIds.toolbar);
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.GONE);
        }
        // Counter kept across launches; past the threshold the dialog is shown
        int count = AppPrefs.instance.getRateUsCount();
        // Strictly greater than 80: a stored 80 shows nothing and saves 81, the next call reads 81
        // and shows the dialog, and since nothing here resets the counter the dialog appears on
        // every later call too.
        if (count > 80) {
            DialogHelper.showRateUs(this);
        }
        AppPrefs.instance.setRateUsCount(count + 1);
        applyStoredMode();
    }

    /**
     * Shows the list for the stored mode: 0 gives video, 1 gives audio, and any other value leaves
     * the screen unchanged. Each branch loads the fragment before recolouring the tabs.
     */
    private final void applyStoredMode() {
        int mode = ViewModePrefs.instance.getMode();
        if (mode != 0) {
            if (mode == 1) {
                showAudioMode();
                updateTabColors(false, true);
                return;
            }
            return;
        }
        showVideoMode();
        updateTabColors(true, false);
    }

    /**
     * Swaps whatever is in R.id.container for the given fragment with slide animations; commit
     * schedules the swap rather than running it at once, and no back-stack entry is added, so Back
     * does not return to the previous list.
     */
    private final void replaceFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "supportFragmentManager");
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(beginTransaction, "fragmentManager.beginTransaction()");
        beginTransaction.setCustomAnimations(R.anim.slide_to_right, R.anim.slide_from_right);
        beginTransaction.replace(R.id.container, fragment);
        beginTransaction.commit();
    }

    /**
     * Styles both tabs from two flags: a selected tab gets its selected icon, a white label and
     * the solid background drawable, an unselected one its plain icon, an accent label and the
     * other background. Callers pass exactly one true flag.
     */
    private final void updateTabColors(boolean videoSelected, boolean audioSelected) {
        ImageView imageView = (ImageView) _$_findCachedViewById(ResourceIds.iv_video);
        if (imageView != null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, videoSelected ? R.drawable.ic_video_selected : R.drawable.ic_video_unselected));
        }
        ImageView imageView2 = (ImageView) _$_findCachedViewById(ResourceIds.iv_audio);
        if (imageView2 != null) {
            imageView2.setImageDrawable(ContextCompat.getDrawable(this, audioSelected ? R.drawable.ic_audio_selected : R.drawable.ic_audio_unselected));
        }
        TextView textView = (TextView) _$_findCachedViewById(ResourceIds.tvAudio);
        if (textView != null) {
            textView.setTextColor(audioSelected ? ContextCompat.getColor(this, R.color.colorWhite) : ContextCompat.getColor(this, R.color.colorAccent));
        }
        TextView textView2 = (TextView) _$_findCachedViewById(ResourceIds.tvVideo);
        if (textView2 != null) {
            textView2.setTextColor(videoSelected ? ContextCompat.getColor(this, R.color.colorWhite) : ContextCompat.getColor(this, R.color.colorAccent));
        }
        LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(ResourceIds.ll_video);
        if (linearLayout != null) {
            linearLayout.setBackground(ContextCompat.getDrawable(this, videoSelected ? R.drawable.shape_drawer_left_sold : R.drawable.shape_drawer_left));
        }
        LinearLayout linearLayout2 = (LinearLayout) _$_findCachedViewById(ResourceIds.ll_audio);
        if (linearLayout2 != null) {
            linearLayout2.setBackground(ContextCompat.getDrawable(this, audioSelected ? R.drawable.shape_drawer_right_sold : R.drawable.shape_drawer_right));
        }
    }

    /**
     * Stores mode 1, sets both icons and loads the folder list for type_audio; showVideoMode does
     * the same for mode 0 and type_video, and updateTabColors later sets these icons again along
     * with colours and backgrounds.
     */
    private final void showAudioMode() {
        ViewModePrefs.instance.setMode(1);
        ImageView imageView = (ImageView) _$_findCachedViewById(ResourceIds.iv_audio);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_audio_selected);
        }
        ImageView imageView2 = (ImageView) _$_findCachedViewById(ResourceIds.iv_video);
        if (imageView2 != null) {
            imageView2.setImageResource(R.drawable.ic_video_unselected);
        }
        replaceFragment(FolderListFragment.Companion.newInstance("type_audio"));
    }

    private final void showVideoMode() {
        ViewModePrefs.instance.setMode(0);
        ImageView imageView = (ImageView) _$_findCachedViewById(ResourceIds.iv_audio);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_audio_unselected);
        }
        ImageView imageView2 = (ImageView) _$_findCachedViewById(ResourceIds.iv_video);
        if (imageView2 != null) {
            imageView2.setImageResource(R.drawable.ic_video_selected);
        }
        replaceFragment(FolderListFragment.Companion.newInstance("type_video"));
    }

    /**
     * Layout for a denial that may still be asked again: toolbar and permission-required panel
     * show, navigation and the settings panel hide.
     */
    private final void showPermissionRequired() {
        RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(ResourceIds.toolbar);
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        View _$_findCachedViewById = _$_findCachedViewById(ResourceIds.navigation);
        if (_$_findCachedViewById != null) {
            _$_findCachedViewById.setVisibility(View.GONE);
        }
        LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(ResourceIds.ll_setting_permission);
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
        LinearLayout linearLayout2 = (LinearLayout) _$_findCachedViewById(ResourceIds.ll_permission_required);
        if (linearLayout2 != null) {
            linearLayout2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the view for an id, calling findViewById only on a cache miss. A missing view is
     * stored as null, which get also returns, so absent ids are looked up again on every call and
     * callers must handle null.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = findViewById(viewId);
            this._$_findViewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }
}
