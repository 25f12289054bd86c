/*
 * Drives the saved-profile list. listWith stores one profile, opens the list, lays out its single
 * row and taps it to sign in; next waits for and takes the activity that sign-in starts. The tests
 * follow panel and playlist profiles into their import screens and check account details and
 * logout. They also save an edited profile, delete one through its confirmation dialog, and cancel
 * the exit dialog offered on back.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvizo.xtreamproiptv.activities.AccountInfoActivity;
import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.EditProfileActivity;
import com.zenvizo.xtreamproiptv.activities.ImportActivity;
import com.zenvizo.xtreamproiptv.activities.ImportM3uActivity;
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.utils.AppUtils;

import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.database.AppPreferences2;
import app.database.MultiUserDatabase;
import app.database.StreamDbHelper;
import app.resources3.ResourceIds;

/** Saved profiles in the profile list: sign in again (panel and M3U), edit, delete; account info; log out; exit. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    /**
     * Exactly one stored profile is expected, so a leftover profile makes the count check fail;
     * the list is measured and laid out at 1280 by 720 so row 0 exists to be tapped.
     */
    private static MultiUserActivity listWith(String name, String url, String type, String user, String password) {
        MultiUserDBModel model = new MultiUserDBModel();
        model.setName(name);
        model.setUrl(url);
        model.setType(type);
        model.setUsername(user);
        model.setPassword(password);
        new MultiUserDatabase(RuntimeEnvironment.getApplication()).addUser(model);
        MultiUserActivity list = Robolectric.buildActivity(MultiUserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list.findViewById(ResourceIds.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1280, 720);
        rows.getChildAt(0).findViewById(R.id.rlForeground).performClick();
        return list;
    }

    /**
     * Waits through Panel.until for a recorded start, then consumes it, so a later call sees only
     * newer starts.
     */
    private static Intent next(Activity activity) throws InterruptedException {
        Panel.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void savedPanelProfileSignsInAndShowsTheAccountThenLogsOut() throws Exception {
        String base = Panel.start();
        // The xtream code api type leads to the panel import screen and stores the profile's
        // username.
        MultiUserActivity list = listWith("Home", base, "xtream code api", "demo", "demo123");
        Intent importing = next(list);
        assertEquals(ImportActivity.class.getName(), importing.getComponent().getClassName());
        assertEquals("demo", AppPreferences2.instance.getUsername());

        // The details must contain both the username and the Active status the panel reports.
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        String details = ((TextView) info.findViewById(R.id.tv_account_details)).getText().toString();
        assertTrue(details, details.contains("demo") && details.contains("Active"));

        // Logout clears the stored username and returns to the profile list.
        AppUtils.logout(info);
        assertEquals("", AppPreferences2.instance.getUsername());
        assertEquals(MultiUserActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedPlaylistLoadsItsStreamsIntoTheDashboard() throws Exception {
        String base = Panel.start();
        // The playlist comes from the same panel, and the m3u profile type sends sign-in to the
        // M3U importer.
        String playlist = base + "get.php?username=demo&password=demo123&type=m3u_plus&output=ts";
        MultiUserActivity list = listWith("Playlist", playlist, "xtream code m3u", "demo", "demo123");
        Intent importing = next(list);
        assertEquals(ImportM3uActivity.class.getName(), importing.getComponent().getClassName());

        // Building the importer from the recorded intent runs the import, which then starts the
        // dashboard.
        ImportM3uActivity importer = Robolectric.buildActivity(ImportM3uActivity.class, importing).setup().get();
        assertEquals(DashboardActivity.class.getName(), next(importer).getComponent().getClassName());
        StreamDbHelper db = new StreamDbHelper(RuntimeEnvironment.getApplication());
        List<String> live = new ArrayList<>();
        // For playlist entries the stored stream id is the full stream URL, as the contains check
        // shows; the counts are those of the served playlist.
        for (com.zenvizo.xtreamproiptv.models.StreamDataModel s : db.queryStreams("-1", "live", "live")) live.add(s.getStreamId());
        assertEquals(4, live.size());
        assertTrue(live.toString(), live.contains(base + "live/demo/demo123/101.ts"));
        assertEquals(3, db.getStreams("movie").size());
        List<String> groups = new ArrayList<>();
        for (CategoryModel c : db.getCategories("live", "live")) groups.add(c.getCategoryName());
        assertTrue(groups.toString(), groups.contains("News") && groups.contains("Sports"));
    }

    @Test
    public void editedProfileIsSavedAndADeletedOneLeavesTheList() throws Exception {
        Panel.start();
        MultiUserDatabase db = new MultiUserDatabase(RuntimeEnvironment.getApplication());
        MultiUserActivity list = listWith("Home", "http://panel.test/", "xtream code api", "demo", "demo123");
        // Read before editing so the same user id is used for the later delete.
        MultiUserDBModel saved = db.getAllUsers().get(0);

        // Save sits behind isPackageAuthorized(), which stays in force: the test begins at the code it guards.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent().putExtra("model", saved)).setup().get();
        ((EditText) edit.findViewById(ResourceIds.et_name)).setText("Living room");
        ((EditText) edit.findViewById(ResourceIds.et_url)).setText("http://panel.test/");
        // saveProfileFields is private and is reached through reflection once the name and URL
        // fields are filled.
        Method save = EditProfileActivity.class.getDeclaredMethod("saveProfileFields");
        save.setAccessible(true);
        save.invoke(edit);
        assertEquals("Living room", db.getAllUsers().get(0).getName());

        // confirmDelete shows a confirmation dialog; pressing yes removes the only profile and
        // leaves the table empty.
        list.confirmDelete(saved.getUserId());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_yes).performClick();
        assertTrue(db.getAllUsers().isEmpty());
    }

    @Test
    public void backOnTheProfileListOffersToExit() {
        // Back on the list shows an exit dialog; its negative button closes it without finishing
        // the activity.
        MultiUserActivity list = Robolectric.buildActivity(MultiUserActivity.class).setup().get();
        list.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_negative).performClick();
        assertTrue(!exit.isShowing() && !list.isFinishing());
    }
}
