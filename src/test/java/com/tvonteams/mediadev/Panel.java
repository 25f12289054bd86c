package com.tvonteams.mediadev;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import org.robolectric.RuntimeEnvironment;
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
