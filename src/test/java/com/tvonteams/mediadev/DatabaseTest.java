package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AppPreferences;
import app.database.MultiUserDatabase;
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
        assertTrue(db.insertStreams(list, "favourite", false) > 0);
        ArrayList<StreamDataModel> favourites = db.queryStreams(null, "favourite", "live");
        assertEquals(1, favourites.size());
        assertEquals("101", favourites.get(0).getStreamId());

        AppPreferences.instance.setUserId("user-b");
        assertTrue(new StreamDbHelper(context).queryStreams(null, "favourite", "live").isEmpty());
    }
}
