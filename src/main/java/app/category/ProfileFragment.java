/*
 * Side-menu fragment that shows the signed-in account and a list of actions. On view creation it
 * fills menuItems with entries chosen by device type, login type and saved settings. It also
 * writes the name and expiry date into text views, wires the account arrow, and hands the list to
 * a ProfileAdapter whose callback sends an entry id to onMenuItemSelected. That method maps each
 * known id to an activity, a dialog or the data refresh, and on phones it closes the dashboard
 * drawer. A static instance field, set through the Companion, lets other code reach the current
 * fragment.
 */
package app.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.activities.AboutActivity;
import com.zenvizo.xtreamproiptv.activities.AccountInfoActivity;
import com.zenvizo.xtreamproiptv.activities.AddedExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.activities.AppLanguageActivity;
import com.zenvizo.xtreamproiptv.activities.BackUpActivity;
import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.EPGActivity;
import com.zenvizo.xtreamproiptv.activities.ParentalControlActivity;
import com.zenvizo.xtreamproiptv.activities.PlayerSelectionActivity;
import com.zenvizo.xtreamproiptv.activities.RecordingActivity;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;
import com.zenvizo.xtreamproiptv.activities.StreamActivity;
import com.zenvizo.xtreamproiptv.activities.ThemeActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.ProfileItem;
import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.DialogHelperKt;

import app.resources3.ResourceIds;
import app.database.AppPreferences2;
import app.database.AppPreferences;
import app.database.StreamDbHelper;
import app.files.listener.FileIndexCallback;
import app.ui.adapters.ProfileAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProfileFragment extends Fragment {
    /**
     * Process-wide reference written by Companion.newInstance and setInstance, and reset in
     * onDestroy only while it still holds this fragment.
     */
    @Nullable
    private static ProfileFragment instance;
    public static final Companion Companion = new Companion(null);
    /**
     * Map from view id to the view found for it; null until the first lookup and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;
    /**
     * Entries shown by the adapter. populateMenu rebuilds the list, and it must run before
     * setupRecyclerView passes the list to ProfileAdapter.
     */
    private ArrayList<ProfileItem> menuItems = new ArrayList<>();

    public static final ProfileFragment getInstance() {
        return instance;
    }

    public static final void setInstance(ProfileFragment profileFragment) {
        instance = profileFragment;
    }

    /**
     * The number stored as position matches the cases in onMenuItemSelected; for example, 9 opens
     * RecordingActivity. The list keeps the order of the calls, not numeric order.
     */
    private final void addMenuItem(int i, String str, Drawable drawable) {
        ProfileItem profileItem = new ProfileItem();
        profileItem.setPosition(i);
        profileItem.setLabel(str);
        profileItem.setIcon(drawable);
        this.menuItems.add(profileItem);
    }

    private final void closeDashboard() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The drawer is closed only on non-tablet devices and only when the host is a
            // DashboardActivity; otherwise nothing happens.
            if (!AppUtils.isTablet(activity) && (activity instanceof DashboardActivity)) {
                ((DashboardActivity) activity).closeDrawer();
            }
        }
    }

    /**
     * Builds the menu from scratch each call and does nothing while the fragment is detached,
     * because labels and icons need a context.
     */
    private final void populateMenu() {
        Context context = getContext();
        if (context != null) {
            // Clearing first keeps repeated calls from adding each entry twice.
            this.menuItems.clear();
            if (!AppUtils.isTablet(context)) {
                addMenuItem(1, getString(R.string.android_local_media), ContextCompat.getDrawable(context, R.drawable.ic_folder_nav));
            }
            if (!AppPreferences.instance.isHideLiveTv()) {
                addMenuItem(9, getString(R.string.recording), ContextCompat.getDrawable(context, R.drawable.ic_record));
            }
            // Catch-up is offered only for the "xtream code api" login type and only when the
            // stream database has streams for the category id "-1" with type "tv_archive". Case 2
            // of onMenuItemSelected opens the same id and type.
            if (Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code api") && new StreamDbHelper(getContext()).hasStreams("-1", "tv_archive", "tv_archive")) {
                addMenuItem(2, getString(R.string.catch_up), ContextCompat.getDrawable(context, R.drawable.ic_catch_up));
            }
            addMenuItem(10, getString(R.string.playlist), ContextCompat.getDrawable(context, R.drawable.ic_play_playlist_nav));
            addMenuItem(3, getString(R.string.refresh_movie_data), ContextCompat.getDrawable(context, R.drawable.ic_refresh));
            addMenuItem(4, getString(R.string.settings), ContextCompat.getDrawable(context, R.drawable.ic_data_flow));
            addMenuItem(14, getString(R.string.tv_guide), ContextCompat.getDrawable(context, R.drawable.ic_catch_up));
            addMenuItem(17, getString(R.string.back_up), ContextCompat.getDrawable(context, R.drawable.ic_folder_nav));
            addMenuItem(11, getString(R.string.parental_control), ContextCompat.getDrawable(context, R.drawable.ic_password));
            addMenuItem(12, getString(R.string.external_player), ContextCompat.getDrawable(context, R.drawable.ic_play_accent));
            addMenuItem(13, getString(R.string.player_selection), ContextCompat.getDrawable(context, R.drawable.ic_player_setting));
            addMenuItem(5, getString(R.string.app_themes), ContextCompat.getDrawable(context, R.drawable.ic_theme));
            addMenuItem(8, getString(R.string.app_language), ContextCompat.getDrawable(context, R.drawable.ic_language));
            addMenuItem(15, getString(R.string.speed_test), ContextCompat.getDrawable(context, R.drawable.ic_motor));
            // Both entries depend on the same flag, so purchase and about show together when auto
            // refresh is off and are both left out when it is on.
            if (!AppSettings.INSTANCE.isAutoRefresh()) {
                addMenuItem(18, getString(R.string.in_app_purchase), ContextCompat.getDrawable(context, R.drawable.ic_shopping_cart));
            }
            if (!AppSettings.INSTANCE.isAutoRefresh()) {
                addMenuItem(6, getString(R.string.about), ContextCompat.getDrawable(context, R.drawable.ic_information_white));
            }
            // Logout is added unconditionally and last, so it always ends the list.
            addMenuItem(7, getString(R.string.logout), ContextCompat.getDrawable(context, R.drawable.ic_logout_gray));
        }
    }

    /**
     * Shows the refresh-data dialog with scope "all". Its DropAllListener starts the import with
     * "drop all" when loading begins; the call is skipped while detached.
     */
    private final void clearAllData() {
        Context context = getContext();
        if (context != null) {
            DialogHelperKt.showRefreshDataDialog(context, "all", new DropAllListener(context));
        }
    }

    private final void setupRecyclerView() {
        Context context = getContext();
        if (context != null) {
            RecyclerView recyclerView = (RecyclerView) findCachedView(ResourceIds.recyclerView);
            if (recyclerView != null) {
                // Tablets or landscape screens get a two-column grid; phones in portrait get a
                // single vertical list.
                recyclerView.setLayoutManager((AppUtils.isTablet(context) || AppUtils.isLandscape(context)) ? new GridLayoutManager(context, 2) : new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }
            // The second lookup is served from viewCache, so the same RecyclerView receives the
            // adapter.
            RecyclerView recyclerView2 = (RecyclerView) findCachedView(ResourceIds.recyclerView);
            if (recyclerView2 != null) {
                // Every id the adapter reports goes straight to onMenuItemSelected.
                recyclerView2.setAdapter(new ProfileAdapter(context, this.menuItems, new FileIndexCallback() {
                    @Override
                    public void onIndexChanged(int id) {
                        ProfileFragment.this.onMenuItemSelected(id);
                    }
                }));
            }
        }
    }

    /**
     * Fills three text views from saved preferences. tvName always gets the raw name. tvUsername
     * gets the name, or the username when the name is null or empty. tvURL gets the account expiry
     * date.
     */
    private final void bindAccountInfo() {
        TextView textView = (TextView) findCachedView(ResourceIds.tvName);
        if (textView != null) {
            textView.setText(AppPreferences2.instance.getName());
        }
        String name = AppPreferences2.instance.getName();
        boolean isEmpty = true;
        // A null name leaves isEmpty true and goes to the username fallback below, as an empty
        // name does.
        if (name != null) {
            if (name.length() != 0) {
                isEmpty = false;
            }
            if (!isEmpty) {
                name = AppPreferences2.instance.getName();
                TextView textView2 = (TextView) findCachedView(ResourceIds.tvUsername);
                if (textView2 != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // The label is wrapped in HTML font and bold tags and turned into styled text
                    // by AppUtils.toHtmlSpanned.
                    stringBuilder.append("<font color='#ffffff'><b>");
                    stringBuilder.append(getString(R.string.name));
                    stringBuilder.append(":</b></font> ");
                    if (name == null) {
                        name = "";
                    }
                    stringBuilder.append(name);
                    textView2.setText(AppUtils.toHtmlSpanned(stringBuilder.toString()));
                }
                // For the "xtream code m3u" login type the expiry line is hidden, but it is still
                // filled in just below.
                if (Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
                    TextView textView3 = (TextView) findCachedView(ResourceIds.tvURL);
                    if (textView3 != null) {
                        textView3.setVisibility(View.GONE);
                    }
                }
                TextView textView4 = (TextView) findCachedView(ResourceIds.tvURL);
                if (textView4 != null) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("<font color='#ffffff'><b>");
                    stringBuilder2.append(getString(R.string.account_expiry_date));
                    stringBuilder2.append("</b></font> ");
                    // A null expiry date is written as an empty string, so only the label shows.
                    String expiryDate = AppUtils.getExpiryDate(getContext());
                    if (expiryDate == null) {
                        expiryDate = "";
                    }
                    stringBuilder2.append(expiryDate);
                    textView4.setText(AppUtils.toHtmlSpanned(stringBuilder2.toString()));
                    return;
                }
                return;
            }
        }
        // Fallback path, for example when the name is "": the username is shown under the same
        // name label, and a null username becomes empty.
        name = AppPreferences2.instance.getUsername();
        TextView textView22 = (TextView) findCachedView(ResourceIds.tvUsername);
        if (textView22 != null) {
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append("<font color='#ffffff'><b>");
            stringBuilder3.append(getString(R.string.name));
            stringBuilder3.append(":</b></font> ");
            if (name == null) {
                name = "";
            }
            stringBuilder3.append(name);
            textView22.setText(AppUtils.toHtmlSpanned(stringBuilder3.toString()));
        }
        if (Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
            TextView textView32 = (TextView) findCachedView(ResourceIds.tvURL);
            if (textView32 != null) {
                textView32.setVisibility(View.GONE);
            }
        }
        TextView textView42 = (TextView) findCachedView(ResourceIds.tvURL);
        if (textView42 != null) {
            StringBuilder stringBuilder22 = new StringBuilder();
            stringBuilder22.append("<font color='#ffffff'><b>");
            stringBuilder22.append(getString(R.string.account_expiry_date));
            stringBuilder22.append("</b></font> ");
            String expiryDate2 = AppUtils.getExpiryDate(getContext());
            if (expiryDate2 == null) {
                expiryDate2 = "";
            }
            stringBuilder22.append(expiryDate2);
            textView42.setText(AppUtils.toHtmlSpanned(stringBuilder22.toString()));
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The menu is filled before setupRecyclerView creates the adapter from it. setupListeners
        // runs after the view exists, so its lookups can succeed.
        populateMenu();
        bindAccountInfo();
        setupListeners();
        // The account arrow is made invisible for the "xtream code m3u" login type, although
        // setupListeners has already given it a click handler.
        if (Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
            ImageView imageView = (ImageView) findCachedView(ResourceIds.iv_next);
            if (imageView != null) {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        setupRecyclerView();
    }

    // Opens the screen or runs the action that belongs to the tapped menu entry id.
    public final void onMenuItemSelected(int i) {
        Intent intent;
        Context context;
        switch (i) {
            case 1:
                closeDashboard();
                startActivity(new Intent(getContext(), MainActivity.class));
                return;
            // Opens the stream list for the catch-up category: id "-1", type "tv_archive", with
            // the "all" label as its name. The CategoryModel is sent under the "model" extra.
            case 2:
                closeDashboard();
                CategoryModel categoryModel = new CategoryModel();
                categoryModel.setCategoryName(getString(R.string.all));
                categoryModel.setCategoryId("-1");
                categoryModel.setCategoryType("tv_archive");
                Intent intent2 = new Intent(getContext(), StreamActivity.class);
                intent2.putExtra("model", categoryModel);
                startActivity(intent2);
                return;
            // Refresh entry: the dialog from clearAllData decides whether data is dropped and
            // imported again.
            case 3:
                closeDashboard();
                clearAllData();
                return;
            case 4:
                // For cases 1 to 4 the drawer is closed before the activity or context is checked.
                // From case 5 onward it is closed only when one is present.
                closeDashboard();
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    intent = new Intent(activity, SettingActivity.class);
                    activity.startActivity(intent);
                    return;
                }
                return;
            case 5:
                FragmentActivity activity2 = getActivity();
                if (activity2 != null) {
                    closeDashboard();
                    intent = new Intent(activity2, ThemeActivity.class);
                    activity2.startActivity(intent);
                    return;
                }
                return;
            case 6:
                FragmentActivity activity3 = getActivity();
                if (activity3 != null) {
                    closeDashboard();
                    startActivity(new Intent(activity3, AboutActivity.class));
                    return;
                }
                return;
            case 7:
                // Logout goes through a dialog rather than acting at once; nothing appears while
                // detached.
                closeDashboard();
                context = getContext();
                if (context != null) {
                    DialogHelperKt.showLogoutDialog(context);
                    return;
                }
                return;
            case 8:
                context = getContext();
                if (context != null) {
                    closeDashboard();
                    intent = new Intent(context, AppLanguageActivity.class);
                    context.startActivity(intent);
                    return;
                }
                return;
            case 9:
                context = getContext();
                if (context != null) {
                    closeDashboard();
                    intent = new Intent(context, RecordingActivity.class);
                    context.startActivity(intent);
                    return;
                }
                return;
            // Playlist entry: same model shape as catch-up, but with category type "playlist",
            // started from the context.
            case 10:
                Context context2 = getContext();
                if (context2 != null) {
                    closeDashboard();
                    CategoryModel categoryModel2 = new CategoryModel();
                    categoryModel2.setCategoryName(getString(R.string.all));
                    categoryModel2.setCategoryId("-1");
                    categoryModel2.setCategoryType("playlist");
                    Intent intent3 = new Intent(getContext(), StreamActivity.class);
                    intent3.putExtra("model", categoryModel2);
                    context2.startActivity(intent3);
                    return;
                }
                return;
            case 11:
                context = getContext();
                if (context != null) {
                    closeDashboard();
                    intent = new Intent(context, ParentalControlActivity.class);
                    context.startActivity(intent);
                    return;
                }
                return;
            case 12:
                context = getContext();
                if (context != null) {
                    closeDashboard();
                    intent = new Intent(context, AddedExternalPlayerActivity.class);
                    context.startActivity(intent);
                    return;
                }
                return;
            case 13:
                context = getContext();
                if (context != null) {
                    closeDashboard();
                    intent = new Intent(context, PlayerSelectionActivity.class);
                    context.startActivity(intent);
                    return;
                }
                return;
            case 14:
                context = getContext();
                if (context != null) {
                    closeDashboard();
                    intent = new Intent(context, EPGActivity.class);
                    context.startActivity(intent);
                    return;
                }
                return;
            case 15:
                context = getContext();
                if (context != null) {
                    closeDashboard();
                    intent = new Intent(context, SpeedTestActivity.class);
                    context.startActivity(intent);
                    return;
                }
                return;
            case 17:
                context = getContext();
                if (context != null) {
                    closeDashboard();
                    // BackUpActivity is started with the action "BackUp" set on the intent.
                    intent = new Intent(context, BackUpActivity.class).setAction("BackUp");
                    context.startActivity(intent);
                    return;
                }
                return;
            // Any id without a case returns without doing anything.
            default:
                return;
        }
    }

    /**
     * Must run after the view is created: the arrow lookup is used without a null check. The
     * manage-profile text is hidden, and tapping the arrow closes the drawer and opens
     * AccountInfoActivity.
     */
    public final void setupListeners() {
        TextView textView = (TextView) findCachedView(ResourceIds.tvManageProfile);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        ((ImageView) findCachedView(ResourceIds.iv_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProfileFragment.this.closeDashboard();
                ProfileFragment.this.startActivity(new Intent(ProfileFragment.this.getContext(), AccountInfoActivity.class));
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_profile, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the map stops views of the destroyed layout from being handed out after the
        // view is created again.
        clearViewCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer fragment, already stored through the Companion, from
        // being cleared when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A miss, including a stored null from an earlier failed lookup, searches the root view
        // again.
        if (view == null) {
            View rootView = getView();
            // Before the view exists or after it is destroyed there is no root view, so null is
            // returned and nothing is cached.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Nullable
        public final ProfileFragment getInstance() {
            return ProfileFragment.getInstance();
        }

        @Nullable
        public final ProfileFragment newInstance() {
            // Every call replaces the shared instance with a new fragment and returns it, so
            // earlier fragments are no longer reachable through getInstance.
            setInstance(new ProfileFragment());
            return getInstance();
        }

        public final void setInstance(@Nullable ProfileFragment profileFragment) {
            ProfileFragment.setInstance(profileFragment);
        }
    }
}
