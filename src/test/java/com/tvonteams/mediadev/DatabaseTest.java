/*
 * Exercises the SQLite helpers directly, with no screens: a profile round trip through
 * MultiUserDatabase, favourites scoped by the user id in AppPreferences, removal of one m3u series
 * favourite out of two that share a category, and opening recent-watch and parental-control stores
 * left at schema version 1.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.StreamMenuUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AppPreferences;
import app.database.MultiUserDatabase;
import app.database.ParentalControlDb;
import app.database.RecentWatchDb;
import app.database.StreamDbHelper;

/** Profiles and per-user favourites in the app's SQLite stores. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedProfileIsReadBack() {
        MultiUserDBModel model = new MultiUserDBModel();
        model.setName("Home");
        model.setUsername("demo");
        model.setPassword("demo123");
        model.setUrl("http://127.0.0.1:8080/");
        model.setType("xtream code api");
        MultiUserDatabase db = new MultiUserDatabase(context);
        db.addUser(model);

        ArrayList<MultiUserDBModel> users = db.getAllUsers();
        assertEquals(1, users.size());
        MultiUserDBModel read = users.get(0);
        assertEquals("demo", read.getUsername());
        assertEquals("demo123", read.getPassword());
        assertEquals("http://127.0.0.1:8080/", read.getUrl());
        assertEquals("xtream code api", read.getType());
        assertTrue(db.userExists(model));
    }

    @Test
    public void favouriteIsListedForItsUserOnly() {
        StreamDataModel stream = new StreamDataModel();
        stream.setStreamId("101");
        stream.setName("Demo News");
        stream.setStreamType("live");
        ArrayList<StreamDataModel> list = new ArrayList<>();
        list.add(stream);

        AppPreferences.instance.setUserId("user-a");
        StreamDbHelper db = new StreamDbHelper(context);
        // insertStreams is expected to report a positive count for the one stream stored.
        assertTrue(db.insertStreams(list, "favourite", false) > 0);
        ArrayList<StreamDataModel> favourites = db.queryStreams(null, "favourite", "live");
        assertEquals(1, favourites.size());
        assertEquals("101", favourites.get(0).getStreamId());

        // With category 4 selected for the live section, "-3" must return one row while only the
        // favourite copy is stored, and "-1" one row once the same stream is also stored as live.
        AppUtils.setSelectedCategory("live", "4"); // by channel number
        assertEquals(1, db.queryStreams("-3", "live", "live").size());
        db.insertStreams(list, "live", false);
        assertEquals(1, db.queryStreams("-1", "live", "live").size());

        AppPreferences.instance.setUserId("user-b");
        // A fresh helper after switching to user-b must find none of user-a's favourites.
        assertTrue(new StreamDbHelper(context).queryStreams(null, "favourite", "live").isEmpty());
    }

    @Test
    public void m3uSeriesFavouriteIsRemovedAlone() {
        AppPreferences.instance.setLoginType("xtream code m3u");
        ArrayList<StreamDataModel> list = new ArrayList<>();
        // Both series share category 1 and differ in URL and name; removing the first must leave
        // the second as a favourite.
        list.add(Panel.stream("series", "http://m3u.test/series/a.mkv", "Demo A", "1"));
        list.add(Panel.stream("series", "http://m3u.test/series/b.mkv", "Demo B", "1"));
        StreamDbHelper db = new StreamDbHelper(context);
        db.insertStreams(list, "favourite", false);

        // The failure callback is ignored; the hasStream checks below are the outcome.
        StreamMenuUtils.removeFromFavouriteOrPlaylist(context, list.get(0), "favourite", failed -> { });
        assertFalse(db.hasStream(list.get(0), "favourite"));
        assertTrue(db.hasStream(list.get(1), "favourite"));
    }

    @Test
    public void listsStoredByTheFirstVersionOpen() {
        for (String name : new String[]{"recent_watch_databases.db", "parental_controls_databases.db"}) {
            // The databases directory may not exist yet, and openOrCreateDatabase does not create
            // parent directories.
            context.getDatabasePath(name).getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
            // Each file is left empty at version 1 and closed, so the helpers below open it and
            // must bring it to their own schema before the reads can succeed.
            old.setVersion(1);
            old.close();
        }
        assertTrue(new RecentWatchDb(context).getMovies("movie").isEmpty());
        assertEquals("", new ParentalControlDb(context).getPassword("live"));
    }
}
