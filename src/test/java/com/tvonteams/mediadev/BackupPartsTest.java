/*
 * Drives BackUpActivity through run() in two modes picked by the intent action, BackUp or restore;
 * run() ticks five boxes and presses the positive button. The first test seeds a profile, every
 * list, an external player and three settings. It backs up, checks which table names reach the
 * file, changes the settings, restores and reads each part back. The second test restores with no
 * file and then with a truncated one, and checks that the single profile survives both.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zenvizo.xtreamproiptv.activities.BackUpActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.BackupPathUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AppPreferences;
import app.database.ExternalPlayerDatabase;
import app.database.MultiUserDatabase;
import app.database.ParentalControlDb;
import app.database.RecentWatchDb;
import app.database.StreamDbHelper;
import app.resources3.ResourceIds;

/** Backup writes the parts ticked on its screen (lists, settings) to the backup file; restore brings those parts back. */
@RunWith(RobolectricTestRunner.class)
public class BackupPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * performClick toggles a CheckBox, so this ticks the five parts only if each starts unticked;
     * the external-player box is never clicked, which the first test relies on.
     */
    private BackUpActivity run(String action) {
        BackUpActivity screen = Robolectric.buildActivity(BackUpActivity.class, new Intent(action)).setup().get();
        for (int box : new int[]{ResourceIds.checkboxFavorite, ResourceIds.checkboxPlaylist, ResourceIds.checkboxRecentWatch,
                ResourceIds.checkboxParentalControl, ResourceIds.checkboxSettings}) {
            screen.findViewById(box).performClick();
        }
        // The positive button starts the backup or restore chosen by the intent action.
        screen.findViewById(ResourceIds.btn_positive).performClick();
        return screen;
    }

    private static ArrayList<StreamDataModel> list(StreamDataModel model) {
        ArrayList<StreamDataModel> out = new ArrayList<>();
        out.add(model);
        return out;
    }

    @Test
    public void tickedListsAndSettingsAreWrittenAndRestored() throws Exception {
        // Both storage permissions are granted on the shadow application before any screen is
        // built, so the screen's permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppPreferences.instance.setUserId("u1");
        MultiUserDBModel profile = new MultiUserDBModel();
        profile.setName("Home");
        profile.setUsername("demo");
        profile.setPassword("demo123");
        profile.setUrl("http://panel.test/");
        profile.setType("xtream code api");
        new MultiUserDatabase(app).addUser(profile);

        StreamDbHelper streams = new StreamDbHelper(app);
        streams.insertStreams(list(Panel.stream("movie", "201", "Demo Car Chase", "10")), "favourite", false);
        CategoryModel playlist = new CategoryModel();
        playlist.setCategoryId("777");
        playlist.setCategoryName("Weekend");
        playlist.setCategoryType("movie");
        ArrayList<CategoryModel> playlists = new ArrayList<>();
        playlists.add(playlist);
        streams.insertCategories(playlists, "playlist_category", false);
        StreamDataModel inPlaylist = Panel.stream("movie", "202", "Demo Heist", "10");
        // Linking the stream to playlist 777 is what lets the query by 777 after restore find it.
        inPlaylist.setPlaylistCategoryId("777");
        streams.insertStreams(list(inPlaylist), "playlist", false);
        new RecentWatchDb(app).insertMovie(Panel.stream("movie", "203", "Demo Space", "10"), "movie");
        // Inserted after 203, and the restore check expects 204 first, so restore must keep the
        // most recent entry at the top.
        new RecentWatchDb(app).insertMovie(Panel.stream("movie", "204", "Demo Later", "10"), "movie");
        CategoryModel locked = new CategoryModel();
        locked.setCategoryId("10");
        locked.setCategoryName("Action");
        locked.setCategoryType("movie");
        new ParentalControlDb(app).insertCategory(locked, false);
        // The external-player box is not ticked, so its table must be absent from the file, and
        // after restore the player is expected to be gone.
        new ExternalPlayerDatabase(app).insertPlayer("VLC", "org.videolan.vlc");
        AppPreferences.instance.setTimeFormat("hh:mm a");
        AppPreferences.instance.setEpgTimeShift("+2");
        // Three non-default settings; they are changed again before restore, so only a working
        // restore can bring these values back.
        AppPreferences.instance.setHideLiveTv(true);

        run("BackUp");
        File backup = new File(BackupPathUtils.getBackupFilePath());
        // read() returns an empty string while the file is missing or unreadable, so the condition
        // is just false instead of throwing.
        Panel.until(() -> read(backup).contains("\"settings\"") && read(backup).endsWith("}")); // the header is written before the data
        String written = read(backup);
        for (String part : new String[]{"table_favorite", "table_playlist_categories", "table_playlist_stream",
                "table_movie_recent_watch", "table_parental_control", "\"settings\""}) {
            assertTrue(part, written.contains(part));
        }
        assertFalse("external players were not ticked", written.contains("table_external_player"));

        AppPreferences.instance.setTimeFormat("HH:mm");
        AppPreferences.instance.setEpgTimeShift("0");
        // Reset to other values so the assertions after restore can tell restored settings from
        // leftovers.
        AppPreferences.instance.setHideLiveTv(false);
        BackUpActivity restore = run("restore");
        Panel.until(restore::isFinishing);
        // RESULT_OK marks a completed restore; the corrupt-file case below expects
        // RESULT_CANCELED.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(restore).getResultCode());

        assertEquals("201", streams.queryStreams("-3", "favourite", "movie").get(0).getStreamId());
        assertEquals("Weekend", streams.getCategories("playlist_category", "movie").get(0).getCategoryName());
        assertEquals("202", streams.queryStreams("777", "playlist", "movie").get(0).getStreamId());
        assertEquals("the later one stays first", "204", new RecentWatchDb(app).getMovies("movie").get(0).getStreamId());
        assertTrue(new ParentalControlDb(app).categoryExists("movie", "10", false));
        assertFalse(new ExternalPlayerDatabase(app).hasAppName("VLC"));
        assertEquals("hh:mm a", AppPreferences.instance.getTimeFormat());
        assertEquals("+2", AppPreferences.instance.getEpgTimeShift());
        assertTrue(AppPreferences.instance.isHideLiveTv());
    }

    @Test
    public void restoreWithoutABackupFileOrFromACorruptOneKeepsTheProfiles() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Removes any existing restore file so the first restore has nothing to read.
        new File(BackupPathUtils.getRestorePath()).delete();
        MultiUserDBModel profile = new MultiUserDBModel();
        profile.setName("Home");
        profile.setUsername("demo");
        new MultiUserDatabase(app).addUser(profile);

        BackUpActivity restore = run("restore");
        // Checked straight after the click: with no file the screen stays open rather than
        // finishing.
        assertFalse(restore.isFinishing());
        assertEquals(1, new MultiUserDatabase(app).getAllUsers().size());

        File corrupt = new File(BackupPathUtils.getRestorePath());
        // The directory may not exist yet, and Files.write does not create it.
        corrupt.getParentFile().mkdirs();
        // An unclosed JSON array, so parsing fails; the profile count afterwards shows a failed
        // restore leaves existing profiles in place.
        Files.write(corrupt.toPath(), "{\"multi_users\": [".getBytes(StandardCharsets.UTF_8));
        BackUpActivity again = run("restore");
        Panel.until(again::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals(1, new MultiUserDatabase(app).getAllUsers().size());
    }

    /**
     * Any IOException, including a missing file, gives an empty string.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
