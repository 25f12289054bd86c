/*
 * Backs up chosen parts of the app's data to a file or restores them from one, depending on the
 * intent action "BackUp" or "restore". onCreate sets up the buttons, applies the mode's labels and
 * default path, and asks for storage permission. The positive button reads the six option check
 * boxes into fields, checks the file in restore mode and then starts a BackupTask. That task shows
 * a loading indicator, calls BackupManager on a pool thread with the stored flags and path, and in
 * restore mode returns RESULT_OK or RESULT_CANCELED to the caller and finishes.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.resources3.ResourceIds;

import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.BackupManager;
import com.zenvizo.xtreamproiptv.utils.BackupPathUtils;
import com.zenvizo.xtreamproiptv.utils.ButtonFocusListener;
import com.zenvizo.xtreamproiptv.utils.DateUtils;
import com.zenvizo.xtreamproiptv.utils.DialogHelperKt;
import com.zenvizo.xtreamproiptv.utils.LoadingHelper;
import com.zenvizo.xtreamproiptv.utils.PermissionHelper;
import com.zenvizo.xtreamproiptv.utils.ThemeHelper;
import com.zenvizo.xtreamproiptv.utils.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BackUpActivity extends AppCompatActivity {
    /**
     * Lazily created map from view id to the view found for it.
     */
    private HashMap viewCache;
    /**
     * Starts in backup mode; only the "restore" action turns it off, so an intent with no or
     * another action behaves as a backup.
     */
    private boolean backUpMode = true;
    @NotNull
    private String filePath = "";
    /**
     * The six option flags start true and are overwritten by performAction from the check boxes
     * just before each task starts.
     */
    private boolean favoriteChecked = true;
    private boolean playlistChecked = true;
    private boolean recentWatchChecked = true;
    private boolean parentalControlChecked = true;
    private boolean externalPlayerChecked = true;
    private boolean settingsChecked = true;

    /**
     * Opens a file picker dialog to select a backup file to restore
     */
    private void showFilePicker() {
        // Configure the dialog properties
        DialogProperties properties = new DialogProperties();
        // The picker lists only files ending in ".dev", which is what the restore expects.
        properties.extensions = new String[]{".dev"}; // Only .dev files

        // Create and show the file picker dialog
        FilePickerDialog dialog = new FilePickerDialog(this, properties);
        dialog.setTitle(getString(R.string.select_file));

        // Only the first selected path is used; a null or empty one shows an empty path and leaves
        // filePath unchanged.
        dialog.setDialogSelectionListener(files -> {
            // Update the file path display
            String selectedFile = files[0];
            TextView tvPath = (TextView) findCachedView(ResourceIds.tvPath);
            if (tvPath != null) {
                if (!(selectedFile == null || selectedFile.length() == 0)) {
                    // filePath is updated only inside the tvPath null check, so without that view
                    // a selection is not stored.
                    filePath = selectedFile;
                } else {
                    selectedFile = "";
                }
                tvPath.setText(selectedFile);
            }
        });

        dialog.show();
    }

    /**
     * Performs the backup or restore operation based on the current mode
     */
    private void performAction() {
        // Get option checkbox states
        CheckBox checkboxFavorite = (CheckBox) findCachedView(ResourceIds.checkboxFavorite);
        // A check box missing from the layout counts as checked, so its data is included by
        // default.
        favoriteChecked = checkboxFavorite != null ? checkboxFavorite.isChecked() : true;

        CheckBox checkboxPlaylist = (CheckBox) findCachedView(ResourceIds.checkboxPlaylist);
        playlistChecked = checkboxPlaylist != null ? checkboxPlaylist.isChecked() : true;

        CheckBox checkboxRecentWatch = (CheckBox) findCachedView(ResourceIds.checkboxRecentWatch);
        recentWatchChecked = checkboxRecentWatch != null ? checkboxRecentWatch.isChecked() : true;

        CheckBox checkboxExternalPlayer = (CheckBox) findCachedView(ResourceIds.checkboxExternalPlayer);
        externalPlayerChecked = checkboxExternalPlayer != null ? checkboxExternalPlayer.isChecked() : true;

        CheckBox checkboxParentalControl = (CheckBox) findCachedView(ResourceIds.checkboxParentalControl);
        parentalControlChecked = checkboxParentalControl != null ? checkboxParentalControl.isChecked() : true;

        CheckBox checkboxSettings = (CheckBox) findCachedView(ResourceIds.checkboxSettings);
        settingsChecked = checkboxSettings != null ? checkboxSettings.isChecked() : true;

        // Validate file path in restore mode
        if (!backUpMode) {
            // Restore needs an existing file; with an empty path or a path that no longer exists a
            // toast is shown and no task starts.
            if (filePath.length() == 0 || !(new File(filePath)).exists()) {
                ToastUtils.INSTANCE.showLongToastApp(getString(R.string.please_select_file));
                return;
            }
            // Cleared only in restore mode, after the file check passes and before the restore
            // starts.
            AppUtils.clearSelections();
        }

        // Start the backup or restore task
        startBackUpOrRestore();
    }

    /**
     * Sets up the views and click listeners.
     */
    private void setupViews() {
        Button btnNegative = (Button) findCachedView(ResourceIds.btn_negative);
        if (btnNegative != null) {
            btnNegative.setText(getString(R.string.back));
        }

        Button btnPositive = (Button) findCachedView(ResourceIds.btn_positive);
        if (btnPositive != null) {
            btnPositive.setOnClickListener(v -> {
                // The action runs only when checkStoragePermission returns true; otherwise the
                // click does nothing further.
                if (PermissionHelper.checkStoragePermission(this)) {
                    performAction();
                }
            });
        }

        ImageView ivBack = (ImageView) findCachedView(ResourceIds.iv_back);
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

        Button btnBrowse = (Button) findCachedView(ResourceIds.btnBrowse);
        if (btnBrowse != null) {
            btnBrowse.setOnFocusChangeListener(
                    new ButtonFocusListener(btnBrowse, this)
            );
        }

        // This is the browse button again; its click opens the file picker, which is visible only
        // in restore mode.
        Button helpButton = (Button) findCachedView(ResourceIds.btnBrowse);
        if (helpButton != null) {
            helpButton.setOnClickListener(v -> {
                this.showFilePicker();
            });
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
     * Configures the UI based on the intent action (backup or restore mode)
     */
    private void handleIntentAction() {
        // Reads the action that started the activity; with no intent or no action the layout keeps
        // its defaults and backUpMode stays true.
        String action = getIntent() != null ? getIntent().getAction() : null;
        if (action != null) {
            switch (action) {
                // Restore mode: relabels buttons and titles, shows the browse button and prefills
                // the default restore path, which performAction still checks for existence.
                case "restore":
                    backUpMode = false;
                    Button btnPositive = (Button) findCachedView(ResourceIds.btn_positive);
                    if (btnPositive != null) {
                        btnPositive.setText(getString(R.string.restore));
                    }

                    TextView tvTitle = (TextView) findCachedView(ResourceIds.tv_title);
                    if (tvTitle != null) {
                        tvTitle.setText(getString(R.string.restore));
                    }

                    TextView textTitle = (TextView) findCachedView(ResourceIds.text_title);
                    if (textTitle != null) {
                        textTitle.setText(getString(R.string.restore));
                    }

                    // Show browse button for restore mode
                    Button btnBrowse = (Button) findCachedView(ResourceIds.btnBrowse);
                    if (btnBrowse != null) {
                        btnBrowse.setVisibility(View.VISIBLE);
                    }

                    filePath = BackupPathUtils.getRestorePath();
                    TextView tvPath = (TextView) findCachedView(ResourceIds.tvPath);
                    if (tvPath != null) {
                        tvPath.setText(filePath);
                    }
                    break;

                // Backup mode: relabels for backup, shows the default backup path and hides the
                // browse button, since the target path is not chosen here.
                case "BackUp":
                    backUpMode = true;
                    btnPositive = (Button) findCachedView(ResourceIds.btn_positive);
                    if (btnPositive != null) {
                        btnPositive.setText(getString(R.string.back_up));
                    }

                    tvTitle = (TextView) findCachedView(ResourceIds.tv_title);
                    if (tvTitle != null) {
                        tvTitle.setText(getString(R.string.back_up));
                    }

                    textTitle = (TextView) findCachedView(ResourceIds.text_title);
                    if (textTitle != null) {
                        textTitle.setText(getString(R.string.back_up));
                    }

                    filePath = BackupPathUtils.getBackUpPath();
                    tvPath = (TextView) findCachedView(ResourceIds.tvPath);
                    if (tvPath != null) {
                        tvPath.setText(filePath);
                    }

                    // Hide browse button for backup mode
                    btnBrowse = (Button) findCachedView(ResourceIds.btnBrowse);
                    if (btnBrowse != null) {
                        btnBrowse.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Starts the backup or restore task
     */
    private void startBackUpOrRestore() {
        // Execute the backup or restore task
        BackupTask backupTask = new BackupTask();
        // Runs on the shared thread pool; onPreExecute and onPostExecute still run on the UI
        // thread.
        backupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same cache as in the other screens: findViewById is called only on a miss, and a missing
     * view is looked up again each time.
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

    /**
     * These accessors let BackupTask read the mode, path and option flags that performAction
     * stored.
     */
    @NotNull
    public final String getFilePath() {
        return filePath;
    }

    public final boolean isBackUpMode() {
        return backUpMode;
    }

    public final boolean isExternalPlayerChecked() {
        return externalPlayerChecked;
    }

    public final boolean isFavoriteChecked() {
        return favoriteChecked;
    }

    public final boolean isParentalControlChecked() {
        return parentalControlChecked;
    }

    public final boolean isPlaylistChecked() {
        return playlistChecked;
    }

    public final boolean isRecentWatchChecked() {
        return recentWatchChecked;
    }

    public final boolean isSettingsChecked() {
        return settingsChecked;
    }

    public final void setFilePath(@NotNull String path) {
        // Throws if a null path is passed, keeping filePath non-null for the length check in
        // performAction.
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        filePath = path;
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        AppUtils.setFullScreen(newConfig.orientation, this);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout uses it.
        ThemeHelper.applyTheme(this);
        this.setContentView(R.layout.activity_back_up);
        setupViews();
        // Runs after setupViews so the mode's labels replace the ones set there.
        handleIntentAction();
        // The permission is requested at start; the positive button checks it again before each
        // action.
        PermissionHelper.checkStoragePermission(this);
    }

    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // Permission denied permanently: point the user to the settings
        if (requestCode == 200 && (grantResults.length == 0 || grantResults[0] != 0)
                && Build.VERSION.SDK_INT >= 23 && permissions.length != 0
                && !shouldShowRequestPermissionRationale(permissions[0])) {
            // Acts only for request code 200 when the first permission was refused and no
            // rationale may be shown; the SDK check guards shouldShowRequestPermissionRationale,
            // which exists only from API 23.
            DialogHelperKt.showPermissionDialog(this);
        }
    }

    protected void onResume() {
        super.onResume();
        try {
            this.updateDateTime();

            Resources resources = this.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "resources");
            AppUtils.setFullScreen(resources.getConfiguration().orientation, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("StaticFieldLeak")
    private final class BackupTask extends AsyncTask<Void, Void, Boolean> {
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading indicator on the UI thread before the background work starts;
            // onPostExecute hides it.
            LoadingHelper.show(BackUpActivity.this);
        }

        protected void onPostExecute(@Nullable Boolean success) {
            super.onPostExecute(success);
            LoadingHelper.hide();
            // After a backup the activity stays open; only a restore sets a result and closes.
            if (!isBackUpMode()) {
                Intent intent = new Intent();
                // A null result counts as failure, since only Boolean.TRUE is treated as success.
                if (Boolean.TRUE.equals(success)) {
                    setResult(RESULT_OK, intent);
                } else {
                    ToastUtils.INSTANCE.showLongToastApp(getString(R.string.unable_to_restore));
                    setResult(RESULT_CANCELED, intent);
                }
                // Closes the activity so the caller receives the result set just above.
                BackUpActivity.this.finish();
            }
        }

        @NotNull
        protected Boolean doInBackground(@NotNull Void... params) {
            Intrinsics.checkNotNullParameter(params, "params");
            // Reads the mode once; the flags and path passed on are the values performAction
            // stored before starting this task.
            boolean backUp = isBackUpMode();
            BackupManager backupManager = BackupManager.instance;
            BackUpActivity activity = BackUpActivity.this;
            Boolean result;
            if (backUp) {
                // Writes the six selected categories through BackupManager; its result becomes the
                // task's result.
                result = backupManager.backupToFile(activity, isFavoriteChecked(), isPlaylistChecked(), isRecentWatchChecked(), isParentalControlChecked(), isExternalPlayerChecked(), isSettingsChecked());
            } else {
                // Restores the selected categories from the chosen file; a false or null result
                // makes onPostExecute show the failure toast.
                result = backupManager.restoreBackup(activity, BackUpActivity.this.getFilePath(), isFavoriteChecked(), isPlaylistChecked(), isRecentWatchChecked(), isParentalControlChecked(), isExternalPlayerChecked(), isSettingsChecked());
            }

            return result;
        }
    }

}
