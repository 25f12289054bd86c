/*
 * Lists saved profiles from MultiUserDatabase and lets the user add, edit, delete, restore or pick
 * one. onCreate builds the views, loads the profiles and may show the terms dialog.
 * onActivityResult reloads the list when the edit or restore screen reports success under request
 * code 300. Picking a profile either hands it to LoginManager or, for an M3U profile, copies its
 * details into the preference stores and starts URL validation. Each load replaces both the
 * profiles field and the adapter, and every view is fetched through findViewCached.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.utils.ThemeHelper;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.DateUtils;
import com.zenvizo.xtreamproiptv.utils.DialogHelperKt;
import com.zenvizo.xtreamproiptv.utils.LoginManager;
import com.zenvizo.xtreamproiptv.utils.UrlValidationTask;

import app.resources3.ResourceIds;
import app.ui.adapters.MultiUserAdapter;
import app.database.AppPreferences;
import app.database.AppPreferences2;
import app.database.MultiUserDatabase;
import app.database.RecentWatchDb;
import app.database.StreamDbHelper;
import app.listener.LoadCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MultiUserActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Replaced with a new adapter whenever loadProfiles finds at least one profile.
     */
    private MultiUserAdapter profileAdapter;

    @org.jetbrains.annotations.NotNull
    private ArrayList<MultiUserDBModel> profiles = new ArrayList<>();
    private HashMap _$_findViewCache;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        this.setContentView(R.layout.activity_multi_user);
        this.setupViews();
        this.loadProfiles();
        // The terms check runs only when auto refresh is off, and only when the activity is
        // created.
        if (!AppSettings.INSTANCE.isAutoRefresh()) {
            this.checkSubscription();
        }

    }

    private final void checkSubscription() {
        // The terms dialog appears only while isShowAgreement returns false.
        if (!AppPreferences.instance.isShowAgreement()) {
            DialogHelperKt.showTermsDialog(this);
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 300 is the request code shared by the restore and edit-profile launches; only a
        // RESULT_OK reply reloads, so a cancelled screen leaves the list as it was.
        if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                this.loadProfiles();
            }
        }

    }

    private final void setupViews() {
        LinearLayout linAdd = (LinearLayout) this.findViewCached(ResourceIds.ll_add);
        if (linAdd != null) {
            linAdd.setVisibility(View.VISIBLE);
        }

        ImageView imageView = (ImageView) this.findViewCached(ResourceIds.iv_back);
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }

        TextView tvTitle = (TextView) this.findViewCached(ResourceIds.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(this.getString(R.string.profile));
        }

        TextView tvAdd = (TextView) this.findViewCached(ResourceIds.tvAdd);
        if (tvAdd != null) {
            tvAdd.setText(this.getString(R.string.add_user));
        }

        RecyclerView rcView = (RecyclerView) this.findViewCached(ResourceIds.recyclerView);
        if (rcView != null) {
            // Phones in portrait get one vertical column; tablets, or any device in landscape, get
            // a two-column grid.
            rcView.setLayoutManager(!AppUtils.isTablet(this) && !AppUtils.isLandscape(this) ? new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) : new GridLayoutManager(this, 2));
        }

        LinearLayout linAddUser = (LinearLayout) this.findViewCached(ResourceIds.ll_add_user);
        if (linAddUser != null) {
            // Both add controls open WelcomeActivity without asking for a result, so returning
            // from it does not go through onActivityResult.
            linAddUser.setOnClickListener(new OnClickListener() {
                public final void onClick(View o) {
                    startActivity(new Intent( MultiUserActivity.this, WelcomeActivity.class));
                }
            });
        }

        View addView = this.findViewCached(ResourceIds.ll_add);
        if (addView != null) {
            addView.setOnClickListener(new OnClickListener() {
                public final void onClick(View it) {
                    startActivity(new Intent( MultiUserActivity.this, WelcomeActivity.class));
                }
            });
        }

        View restoreView = this.findViewCached(ResourceIds.ll_restore_backup);
        if (restoreView != null) {
            restoreView.setOnClickListener(new OnClickListener() {
                public final void onClick(View v) {
                    // Restore starts BackUpActivity with action "restore" under code 300, so a
                    // successful restore reloads the profile list.
                    startActivityForResult(new Intent(MultiUserActivity.this, BackUpActivity.class).setAction("restore"), 300);
                }
            });
        }

    }

    /**
     * Fills the time and date labels once per call; onResume calls it, so the values refresh only
     * when the screen resumes.
     */
    private final void updateClock() {
        TextView tv = (TextView) this.findViewCached(ResourceIds.tv_time);
        if (tv != null) {
            tv.setText(DateUtils.currentDateWithPattern());
        }

        tv = (TextView) this.findViewCached(ResourceIds.tv_date);
        if (tv != null) {
            tv.setText(DateUtils.currentDateFormatted());
        }
    }

    private final void tintNavigationBar() {
        try {
            // Any exception while setting the color is logged and ignored.
            Window window = this.getWindow();
            if (window != null) {
                window.setNavigationBarColor(AppUtils.getBackgroundColor(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final void loadProfiles() {
        // A non-empty list gets a fresh adapter and showEmptyState(true); a null or empty list
        // shows the empty view and leaves any earlier adapter attached to the hidden list.
        profiles = new MultiUserDatabase(this).getAllUsers();
        if (profiles != null) {
            if (!profiles.isEmpty()) {
                this.showEmptyState(true);
                this.profileAdapter = new MultiUserAdapter(this, profiles);
                RecyclerView recyclerView = (RecyclerView) this.findViewCached(ResourceIds.recyclerView);
                if (recyclerView != null) {
                    recyclerView.setAdapter( this.profileAdapter);
                }
                return;
            }
        }
        this.showEmptyState(false);

    }



    /**
     * true hides the empty view and shows the list. false shows the empty view, hides the list and
     * moves focus to the add-user control, whose up-navigation target is set to iv_add.
     */
    private final void showEmptyState(boolean hasItems) {
        if (hasItems) {
            LinearLayout llEmpty = (LinearLayout) this.findViewCached(ResourceIds.ll_empty);
            if (llEmpty != null) {
                llEmpty.setVisibility(View.GONE);
            }

            RecyclerView recyclerView = (RecyclerView) this.findViewCached(ResourceIds.recyclerView);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            LinearLayout llEmpty = (LinearLayout) this.findViewCached(ResourceIds.ll_empty);
            if (llEmpty != null) {
                llEmpty.setVisibility(View.VISIBLE);
            }

            LinearLayout llAddUser = (LinearLayout) this.findViewCached(ResourceIds.ll_add_user);
            if (llAddUser != null) {
                llAddUser.requestFocus();
            }

            llAddUser = (LinearLayout) this.findViewCached(ResourceIds.ll_add_user);
            if (llAddUser != null) {
                // requestFocusFromTouch follows requestFocus so the control also takes focus while
                // the device is in touch mode.
                llAddUser.requestFocusFromTouch();
            }

            llAddUser = (LinearLayout) this.findViewCached(ResourceIds.ll_add_user);
            if (llAddUser != null) {
                llAddUser.setNextFocusUpId(R.id.iv_add);
            }

            RecyclerView recyclerView = (RecyclerView) this.findViewCached(ResourceIds.recyclerView);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }

    }


    // Looks views up once and keeps them by id.
    public View findViewCached(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources resources = this.getResources();
        AppUtils.setFullScreen(resources.getConfiguration().orientation, this);
    }

    protected void onResume() {
        super.onResume();
        // Only non-tablets get the tinted navigation bar; the clock and full-screen state refresh
        // on every resume.
        if (!AppUtils.isTablet(this)) {
            this.tintNavigationBar();
        }
        this.updateClock();
        Resources resources = this.getResources();
        AppUtils.setFullScreen(resources.getConfiguration().orientation, this);

    }


    public void onBackPressed() {
        // Back shows the exit dialog instead of closing the screen directly.
        DialogHelperKt.showExitDialog(this);
    }

    /**
     * The deletion runs in the dialog's onStart callback. It removes the profile by id, then
     * clears recent-watch and stream data through calls that take no user, and reloads the list;
     * onFinish does nothing.
     */
    public final void confirmDelete(@Nullable final String user_id) {
        DialogHelperKt.showConfirmationDialog(this, this.getResources().getString(R.string.confirmation),
                this.getResources().getString(R.string.profile_delete_confirmation),new LoadCallback() {
                    @Override
                    public void onStart() {
                        new MultiUserDatabase(MultiUserActivity.this).removeUser(user_id);
                        new RecentWatchDb(MultiUserActivity.this).clearAll();
                        new StreamDbHelper(MultiUserActivity.this).deleteUserData();
                        loadProfiles();
                    }


                    @Override
                    public void onFinish() {

                    }
                });
    }


    public final void openEditProfile(@NotNull MultiUserDBModel model) {
        Intent intent = new Intent(this, EditProfileActivity.class);
        // The profile goes in extra "model", and code 300 makes a successful edit reload the list.
        intent.putExtra("model", model);
        startActivityForResult(intent, 300);
    }

    public final void selectProfile(@NotNull MultiUserDBModel model) {
        String loginType = model.getType();
        // The M3U path needs a non-null type whose hash matches the constant and which equals
        // "xtream code m3u"; every other type, null included, goes to LoginManager.loginSavedUser.
        if (loginType == null || loginType.hashCode() != 2037329665 || !loginType.equals("xtream code m3u")) {
            LoginManager.INSTANCE.loginSavedUser(this, model, false);
        } else {
            String playlist = model.getUrl();
            // An M3U profile with a null or empty URL leads to no action at all.
            if (playlist != null && playlist.length() != 0) {
                // AppPreferences2 is cleared before the profile's values are written. A missing
                // username or password is stored as "playlist", and a missing user id or name as
                // "".
                AppPreferences2.instance.clear();
                AppPreferences appPreferences = AppPreferences.instance;
                String userId = model.getUserId();
                if (userId == null) {
                    userId = "";
                }

                appPreferences.setUserId(userId);
                AppPreferences2 appPreferences2 = AppPreferences2.instance;
                String value = model.getUsername();
                if (value == null) {
                    value = "playlist";
                }

                appPreferences2.setUsername(value);
                appPreferences2 = AppPreferences2.instance;
                value = model.getPassword();
                if (value == null) {
                    value = "playlist";
                }

                appPreferences2.setPassword(value);
                AppPreferences2.instance.setUrl(playlist);
                appPreferences2 = AppPreferences2.instance;
                value = model.getName();
                if (value == null) {
                    value = "";
                }

                appPreferences2.setName(value);
                AppUtils.resetPlayerSettings();
                AppPreferences.instance.setLoginType("xtream code m3u");
                String name = model.getName();
                // The task gets the playlist URL and the profile name ("" when null) and runs on
                // the thread pool executor, so validation stays off the UI thread.
                UrlValidationTask task = new UrlValidationTask(this, playlist, name != null ? name : "", false, Boolean.TRUE);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    public void onClick(@Nullable View v) {
    }
}
