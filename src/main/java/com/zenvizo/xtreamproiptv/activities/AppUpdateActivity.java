/*
 * Shows whether a newer app version exists and lets the user re-run the check or open the Play
 * Store. onCreate wires the buttons, immediately shows the installed version as up to date, then
 * starts a background VersionChecker that reports back through onStatusChanged. The checking and
 * updateAvailable flags are shared between the click handler and showUpdateStatus and decide what
 * the positive button does. Views are looked up through a per-activity cache.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.listener.StatusCallback;
import app.resources3.ResourceIds;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.ButtonFocusListener;
import com.zenvizo.xtreamproiptv.utils.DateUtils;
import com.zenvizo.xtreamproiptv.utils.VersionChecker;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppUpdateActivity extends AppCompatActivity implements StatusCallback {
    /**
     * Lazily created map from view id to the view found for it; it is shared by every lookup in
     * this activity.
     */
    private HashMap viewCache;
    /**
     * Result of the last completed check; it switches the positive button from re-checking to
     * opening the store.
     */
    private boolean updateAvailable;
    /**
     * True from the start of a check until showUpdateStatus runs, so clicks on the positive button
     * are ignored in between.
     */
    private boolean checking;

    /**
     * Runs the update check task.
     */
    private void runUpdateTask() {
        ProgressBar progressBar = (ProgressBar) findCachedView(ResourceIds.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Set before the task starts so a click that arrives while the task is running cannot
        // start a second check.
        checking = true;
        // The activity is passed twice, once as the context and once as the StatusCallback that
        // receives onStatusChanged.
        VersionChecker versionChecker = new VersionChecker(this, this);
        versionChecker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets up the views and click listeners.
     */
    private void setupViews() {
        TextView tvTitle = (TextView) findCachedView(ResourceIds.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(getString(R.string.check_update));
        }

        ImageView ivBack = (ImageView) findCachedView(ResourceIds.iv_back);
        if (ivBack != null) {
            ivBack.setOnClickListener(view -> onBackPressed());
        }

        Button btnNegative = (Button) findCachedView(ResourceIds.btn_negative);
        if (btnNegative != null) {
            btnNegative.setText(getString(R.string.back));
        }

        Button btnPositive = (Button) findCachedView(ResourceIds.btn_positive);
        if (btnPositive != null) {
            btnPositive.setText(getString(R.string.check_update));
        }

        btnPositive = (Button) findCachedView(ResourceIds.btn_positive);
        if (btnPositive != null) {
            btnPositive.setOnClickListener(v -> {
                // While a check is running nothing happens; otherwise the button opens the store
                // after a found update, or starts a new check.
                if (!checking) {
                    if (updateAvailable) {
                        AppUtils.openPlayStore(this, null, 2, null);
                    } else {
                        runUpdateTask();
                    }
                }
            });
        }

        ivBack = (ImageView) findCachedView(ResourceIds.iv_back);
        if (ivBack != null) {
            ivBack.setOnClickListener(view -> onBackPressed());
        }

        btnNegative = (Button) findCachedView(ResourceIds.btn_negative);
        if (btnNegative != null) {
            btnNegative.setOnClickListener(v -> onBackPressed());
        }

        btnPositive = (Button) findCachedView(ResourceIds.btn_positive);
        if (btnPositive != null) {
            btnPositive.setOnFocusChangeListener(
                    new ButtonFocusListener(btnPositive, this)
            );
        }

        btnNegative = (Button) findCachedView(ResourceIds.btn_negative);
        if (btnNegative != null) {
            btnNegative.setOnFocusChangeListener(
                    new ButtonFocusListener(btnNegative, this)
            );
        }
        // Shows the installed version as up to date before any check runs; if the package lookup
        // fails the stack trace is printed and the texts are left unchanged.
        try {
            showUpdateStatus(false, getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the date and time in the UI.
     */
    private void updateDateTime() {
        TextView tvTime = (TextView) findCachedView(ResourceIds.tv_time);
        if (tvTime != null) {
            tvTime.setText(DateUtils.currentDateWithPattern());
        }
        TextView tvDate = (TextView) findCachedView(ResourceIds.tv_date);
        if (tvDate != null) {
            tvDate.setText(DateUtils.currentDateFormatted());
        }
    }

    /**
     * Shows the update status and version information.
     *
     * @param isUpdate Whether an update is available
     * @param version  The version string
     */
    private void showUpdateStatus(final boolean isUpdate, final String version) {
        // Posts the change to the UI thread so it can be called from any thread; on the UI thread
        // itself it runs at once, which is why onCreate's initial call clears checking before
        // runUpdateTask sets it.
        runOnUiThread(() -> {
            checking = false;
            updateAvailable = isUpdate;
            if (isUpdate) {
                TextView textDescription = (TextView) findCachedView(ResourceIds.text_description);
                if (textDescription != null) {
                    textDescription.setText("V" + version + " " + getString(R.string.update_message));
                }

                TextView textTitle = (TextView) findCachedView(ResourceIds.text_title);
                if (textTitle != null) {
                    textTitle.setText(getString(R.string.new_update_available));
                }

                Button btnPositive = (Button) findCachedView(ResourceIds.btn_positive);
                if (btnPositive != null) {
                    btnPositive.setText(getString(R.string.update));
                }
            } else {
                // The no-update text holds a "vv" placeholder; for version "1.2" it is replaced by
                // "v1.2".
                String message = getString(R.string.no_update_message).replace("vv", "v" + version);
                TextView textDescription = (TextView) findCachedView(ResourceIds.text_description);
                if (textDescription != null) {
                    textDescription.setText(message);
                }

                TextView textTitle = (TextView) findCachedView(ResourceIds.text_title);
                if (textTitle != null) {
                    textTitle.setText(getString(R.string.you_are_up_to_date));
                }

                Button btnPositive = (Button) findCachedView(ResourceIds.btn_positive);
                if (btnPositive != null) {
                    btnPositive.setText(getString(R.string.check_update));
                }
            }
        });
    }

    /**
     * Returns the cached view for an id, calling findViewById only on a miss. A null result is
     * stored too, but because get then returns null it is looked up again on every call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    public void onConfigurationChanged(@NotNull final Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Reapplies full-screen mode for the new orientation after a configuration change.
        AppUtils.setFullScreen(newConfig.orientation, this);
    }

    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_app_update);
        // setupViews must run before runUpdateTask: its initial status call resets checking, so
        // the reverse order would clear the flag during a running check.
        setupViews();
        runUpdateTask();
    }

    protected void onResume() {
        super.onResume();
        try {
            // Refreshes the clock on each resume and reapplies full screen for the current
            // orientation; any exception is printed and the activity keeps running.
            this.updateDateTime();

            Resources resources = this.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "resources");
            AppUtils.setFullScreen(resources.getConfiguration().orientation, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStatusChanged(boolean updateAvailable, @NotNull String version) {
        // Result from VersionChecker: shows the new status, then hides the progress bar that
        // runUpdateTask made visible.
        showUpdateStatus(updateAvailable, version);
        ProgressBar progressBar = (ProgressBar) findCachedView(ResourceIds.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
