/*
 * Two Robolectric tests start ImportEPGActivity after Panel.signIn and expect it to open
 * DashboardActivity in both cases. The first test reads the app's epgdatabase.db and its
 * xtreamplayerPreference_helper preferences to check the stored programmes, the "1" status flag
 * and the load timestamp. The second test puts the expired credentials in place before the screen
 * is built, then checks that neither preference key is ever written.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.ImportEPGActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AppPreferences2;

/** Import of the full guide: the panel's xmltv.php goes into the EPG database, the loaded flag and date are stored, then the Dashboard opens. */
@RunWith(RobolectricTestRunner.class)
public class ImportEpgTest {

    @Test
    public void xmltvGuideIsStoredAndMarkedLoaded() throws Exception {
        Panel.signIn();
        ImportEPGActivity screen = Robolectric.buildActivity(ImportEPGActivity.class).setup().get();
        // Peeking leaves the started intent queued, so the assertion below can still take it with
        // getNextStartedActivity.
        Panel.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Context app = RuntimeEnvironment.getApplication();
        List<String> rows = new ArrayList<>();
        // The database is opened read-only from the application's database path, so the check does
        // not go through the app's own helper; try-with-resources closes the cursor before the
        // database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("epgdatabase.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT channel_id, title, start FROM epg", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
        }
        // Each row is flattened to channel|title|start. The start must be fourteen digits, a space
        // and +0000, and a failure prints every row read.
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.matches("news\\.demo\\|News Hour\\|\\d{14} \\+0000")));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("weather.demo|Forecast|")));

        SharedPreferences prefs = app.getSharedPreferences("xtreamplayerPreference_helper", Context.MODE_PRIVATE);
        // The flag is stored as the string "1". The date must have the shape yyyy-MM-dd HH:mm:ss,
        // and the empty-string default fails the match.
        assertEquals("1", prefs.getString("EPGDataStatus", null));
        assertTrue(prefs.getString("epgdataloadeddate", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void refusedGuideOpensTheDashboardWithoutMarkingItLoaded() throws Exception {
        Panel.signIn();
        // These are set after signIn, so they replace the signed-in credentials for this import
        // only.
        AppPreferences2.instance.setUsername("expired");
        AppPreferences2.instance.setPassword("expired123");
        ImportEPGActivity screen = Robolectric.buildActivity(ImportEPGActivity.class).setup().get();
        Panel.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xtreamplayerPreference_helper", Context.MODE_PRIVATE);
        // contains is used rather than getString, so the keys must be absent, not merely holding
        // some other value.
        assertFalse(prefs.contains("EPGDataStatus"));
        assertFalse(prefs.contains("epgdataloadeddate"));
    }
}
