package com.tvonteams.mediadev;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.database.AppPreferences;
import app.database.AppPreferences2;
import app.database.StreamDbHelper;

/** Starts the panel stand-in (stubs/panel, default package) once, points the app's settings at it, and waits for async answers. */
final class Panel {
    private static Integer port;

    private Panel() {
    }

    static synchronized String start() throws Exception {
        if (port == null) {
            Object server = Class.forName("PanelServer").getMethod("start", String.class, int.class)
                    .invoke(null, "stubs/panel/panel.json", 0);
            port = (Integer) server.getClass().getMethod("port").invoke(server);
        }
        String base = "http://127.0.0.1:" + port + "/";
        System.setProperty("app.portal.url", base);
        System.setProperty("app.store.url", base + "store/details?id=");
        return base;
    }

    /** Starts the panel and stores its demo account as the signed-in panel (API) profile. */
    static String signIn() throws Exception {
        String base = start();
        AppPreferences2.instance.setUrl(base);
        AppPreferences2.instance.setUsername("demo");
        AppPreferences2.instance.setPassword("demo123");
        AppPreferences.instance.setLoginType("xtream code api");
        return base;
    }

    /** A stream of the panel's data as the app's lists hand it on. */
    static StreamDataModel stream(String type, String id, String name, String categoryId) {
        StreamDataModel model = new StreamDataModel();
        model.setStreamId(id);
        model.setName(name);
        model.setStreamType(type);
        model.setCategoryId(categoryId);
        return model;
    }

    /** A movie of the panel's category 10. */
    static StreamDataModel movie(String id, String name, String extension) {
        StreamDataModel model = stream("movie", id, name, "10");
        model.setContainerExtension(extension);
        return model;
    }

    /** The panel's three movies of category 10, stored as the import stores them. */
    static ArrayList<StreamDataModel> storedMovies() {
        ArrayList<StreamDataModel> movies = new ArrayList<>();
        movies.add(movie("201", "Demo Action Movie", "mp4"));
        movies.add(movie("202", "Demo Car Chase", "mp4"));
        movies.add(movie("203", "Demo Comedy Night", "mp4"));
        new StreamDbHelper(RuntimeEnvironment.getApplication()).insertStreams(movies, "movie", false);
        return movies;
    }

    /** The playlist "Weekend" (id 900), stored with movies 500, 501, ... named [names], added in that order. */
    static CategoryModel playlist(String... names) {
        StreamDbHelper db = new StreamDbHelper(RuntimeEnvironment.getApplication());
        CategoryModel playlist = new CategoryModel();
        playlist.setCategoryId("900");
        playlist.setCategoryName("Weekend");
        playlist.setCategoryType("playlist");
        db.insertCategories(new ArrayList<>(List.of(playlist)), "playlist_category", false);
        ArrayList<StreamDataModel> streams = new ArrayList<>();
        for (String name : names) {
            StreamDataModel stream = movie(String.valueOf(500 + streams.size()), name, "mp4");
            stream.setPlaylistCategoryId("900");
            streams.add(stream);
        }
        db.insertStreams(streams, "playlist", false);
        return playlist;
    }

    /** Plays [channel] in the live player for a minute and leaves it. Play sits behind checkAppIntegrity(), which stays in force: this begins at the play it guards. */
    static void watchLive(StreamDataModel channel) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StreamUtils.playLiveStream(host, channel, "1", "live");
        ActivityController<StreamLivePlayerActivity> player =
                Robolectric.buildActivity(StreamLivePlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ((PlayerView) player.get().findViewById(R.id.live_player_view)).getPlayer().seekTo(60_000);
        player.pause().stop().destroy();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
