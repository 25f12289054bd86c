/*
 * Unit checks of the rules that lists and players rest on. They cover how stream, series and
 * timeshift URLs are built from the stored panel URL and credentials, and how an m3u login keeps a
 * stream's own URL. They also check that the integrity check agrees with the package check, and
 * how the parental category filter and stored category choices shape the list queries. A @Before
 * step stores the same login before each test, and a helper builds a minimal stream model.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenvizo.xtreamproiptv.models.CategoryItem;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.DialogHelperKt;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AppPreferences;
import app.database.AppPreferences2;
import app.database.ParentalControlDb;
import app.database.SqlQueries;

/** The rules the lists and players rest on: stream URLs, the integrity check, the category filter and the sort choices. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Runs before each test so every URL is built from the same base, user and password; the
     * xtream code api login type is what makes these URLs panel-built.
     */
    @Before
    public void signIn() {
        AppPreferences2.instance.setUrl("http://panel.test/");
        AppPreferences2.instance.setUsername("demo");
        AppPreferences2.instance.setPassword("demo123");
        AppPreferences.instance.setLoginType("xtream code api");
    }

    private static StreamDataModel stream(String id, String type, String ext) {
        StreamDataModel model = new StreamDataModel();
        model.setStreamId(id);
        model.setStreamType(type);
        model.setContainerExtension(ext);
        return model;
    }

    @Test
    public void panelUrlsForEachTypeAndM3uOwnUrls() {
        AppPreferences.instance.setLiveFormat(".m3u8");
        // The live URL takes its extension from the stored live format, while the movie below
        // takes its container extension.
        assertEquals("http://panel.test/live/demo/demo123/101.m3u8", StreamUtils.resolveStreamUrl(stream("101", "live", null)));
        assertEquals("http://panel.test/movie/demo/demo123/201.mkv", StreamUtils.resolveStreamUrl(stream("201", "movie", "mkv")));
        EpisodeSeasonModel episode = new EpisodeSeasonModel();
        episode.setId(4001);
        episode.setContainerExtension("mp4");
        assertEquals("http://panel.test/series/demo/demo123/4001.mp4", StreamUtils.buildSeriesUrl(episode));
        // The programme runs from 10:00 to 10:45, so the URL carries the duration 45 and the start
        // as 2026-12-18:10-00, followed by the stream id and .ts.
        CategoryItem programme = new com.google.gson.Gson().fromJson(
                "{\"start\":\"2026-12-18 10:00:00\",\"end\":\"2026-12-18 10:45:00\"}", CategoryItem.class);
        assertEquals("http://panel.test/timeshift/demo/demo123/45/2026-12-18:10-00/101.ts",
                StreamUtils.buildTimeshiftUrl(programme, "101"));

        // With the m3u login type, the stream id already holds the full URL and comes back
        // unchanged.
        AppPreferences.instance.setLoginType("xtream code m3u");
        assertEquals("http://host/x/y.ts", StreamUtils.resolveStreamUrl(stream("http://host/x/y.ts", "live", null)));
    }

    @Test
    public void integrityCheckAnswersAsThePackageCheck() {
        // Pins the exact output of the letters-to-numbers encoding for this input.
        assertEquals("3151352411316125192018511311616", AppUtils.encodeLettersToNumbers("comexamplestreamapp"));
        assertEquals(DialogHelperKt.isPackageAuthorized(), AppUtils.checkAppIntegrity());
        // Under Robolectric the check answers false, and the line above ties that answer to the
        // package check.
        assertFalse(AppUtils.checkAppIntegrity());
    }

    @Test
    public void lockedCategoriesAreLeftOutAndSortChoicesAreStoredPerType() {
        // Queries are scoped by user id, which is why the favourite query below filters on
        // userid='u1'.
        AppPreferences.instance.setUserId("u1");
        CategoryModel news = new CategoryModel();
        news.setCategoryId("1");
        news.setCategoryName("News");
        news.setCategoryType("live");
        CategoryModel sports = new CategoryModel();
        sports.setCategoryId("2");
        sports.setCategoryName("Sports");
        sports.setCategoryType("live");
        // Stores Sports in the parental control table, so the filter on the next lines leaves only
        // News, whose id is 1.
        new ParentalControlDb(RuntimeEnvironment.getApplication()).insertCategory(sports, false);
        ArrayList<CategoryModel> all = new ArrayList<>();
        all.add(news);
        all.add(sports);
        ArrayList<CategoryModel> shown = AppUtils.filterCategories(RuntimeEnvironment.getApplication(), all, "live", false);
        assertEquals(1, shown.size());
        assertEquals("1", shown.get(0).getCategoryId());

        AppUtils.setSelectedCategory("movie", "3");
        // toCategoryType maps live to the key that resolveCategoryId reads back under
        // live_category, as the second assertion below shows.
        AppUtils.setSelectedCategory(AppUtils.toCategoryType("live"), "2");
        assertEquals("3", SqlQueries.INSTANCE.resolveCategoryId("movie"));
        assertEquals("2", SqlQueries.INSTANCE.resolveCategoryId("live_category"));
        // With choice 3 stored for favourite, the favourite movie query orders by name descending;
        // the string is compared exactly, double space included.
        AppUtils.setSelectedCategory("favourite", "3");
        assertEquals("SELECT * FROM table_favorite WHERE userid='u1' AND stream_type='movie' ORDER BY name  DESC",
                SqlQueries.INSTANCE.buildListQuery(null, "favourite", "movie"));
        // After the reset, the movie choice stored as 3 above resolves to 0.
        AppUtils.resetSelections();
        assertEquals("0", SqlQueries.INSTANCE.resolveCategoryId("movie"));
    }
}
