/*
 * Drives the Dashboard against a panel imported before each test: each test seeds extra rows into
 * the stream database or changes AppPreferences, opens DashboardActivity, clicks a section tab and
 * reads the titles of the laid-out rows. section switches the tab and returns the laid-out
 * RecyclerView, titles reads one TextView from each child, and open follows the intent the
 * Dashboard started into a StreamActivity. The import in importPanel must finish first, since the
 * sections read what it stored.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.ImportActivity;
import com.zenvizo.xtreamproiptv.activities.StreamActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.category.CategoryFragment;
import app.database.AppPreferences;
import app.database.ParentalControlDb;
import app.database.RecentWatchDb;
import app.database.StreamDbHelper;

/** The Dashboard's sections: their categories as the settings say, and a category's stream list. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private final StreamDbHelper db = new StreamDbHelper(RuntimeEnvironment.getApplication());

    @Before
    public void importPanel() throws Exception {
        Panel.signIn();
        AppPreferences.instance.setUserId("u1");
        AppUtils.clearSelections(); // a fresh process starts with empty category caches
        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class).setup().get();
        // The import counts as finished once ImportActivity has started its next screen; that
        // intent is only peeked, not consumed.
        Panel.until(() -> shadowOf(importer).peekNextStartedActivity() != null);
    }

    /**
     * The tab click commits a fragment transaction that runs only when the main looper idles, and
     * the list id depends on whether a CategoryFragment took the container. A RecyclerView creates
     * no child views until it is measured and laid out, so the 1280 by 10000 pass is what gives
     * titles its rows; the tall height lets every row of these short lists fit.
     */
    private static RecyclerView section(DashboardActivity home, int tab) throws InterruptedException {
        home.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = fragment.requireView().findViewById(
                fragment instanceof CategoryFragment ? R.id.rv_category_preview : R.id.recyclerView);
        Panel.until(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1280, 10000);
        return list;
    }

    /**
     * Reads only attached children, so it sees exactly the rows the layout in section produced, in
     * screen order; a child without titleId would throw a NullPointerException.
     */
    private static List<String> titles(RecyclerView list, int titleId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return names;
    }

    /**
     * Consumes the Dashboard's next started intent, checks it targets StreamActivity, and builds
     * that activity from the same intent so it gets the extras the Dashboard chose; returns once
     * the grid has an adapter.
     */
    private static StreamActivity open(DashboardActivity home) throws InterruptedException {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StreamActivity.class.getName(), intent.getComponent().getClassName());
        StreamActivity streams = Robolectric.buildActivity(StreamActivity.class, intent).setup().get();
        RecyclerView grid = streams.findViewById(R.id.recyclerView);
        Panel.until(() -> grid.getAdapter() != null);
        return streams;
    }

    @After
    public void backHome() {
        AppSettings.setPageSize(5); // the section a fresh process starts on
    }

    @Test
    public void moviesListAllFavouritesRecentTheirCategoriesAndUncategorisedAndACategoryOpensItsMovies() throws Exception {
        // Takes movies the import stored, gives the first a favourite copy and the second a
        // recent-watch entry; the extra movie is stored without a category id, which is what the
        // Uncategorized row is expected to list.
        ArrayList<StreamDataModel> movies = db.queryStreams("10", "movie", "movie");
        db.insertStreams(new ArrayList<>(movies.subList(0, 1)), "favourite", false);
        new RecentWatchDb(RuntimeEnvironment.getApplication()).insertMovie(movies.get(1), "movie");
        StreamDataModel loose = new StreamDataModel();
        loose.setStreamId("299");
        loose.setName("Loose Movie");
        loose.setStreamType("movie");
        db.insertStreams(new ArrayList<>(Arrays.asList(loose)), "movie", false);

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView rows = section(home, R.id.ll_movie);
        // Expected order: the three fixed rows first, then the imported categories, then
        // Uncategorized last.
        assertEquals(Arrays.asList("All", "Favourites", "Recently watched", "Action Movies", "Comedy Movies", "Uncategorized"),
                titles(rows, R.id.tv_title));
        RecyclerView favourites = rows.getChildAt(1).findViewById(R.id.recyclerView);
        assertEquals(1, favourites.getAdapter().getItemCount());

        // By the order above, child 3 is the Action Movies row; its more button opens that
        // category, which must hold two movies.
        rows.getChildAt(3).findViewById(R.id.tv_more).performClick();
        StreamActivity action = open(home);
        assertEquals("Action Movies", ((TextView) action.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, ((RecyclerView) action.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void categoryOnlyLayoutLeavesOutHiddenAllAndLockedCategories() throws Exception {
        // Hiding the All category and parentally locked categories, and then locking Sports, must
        // leave News as the only live row.
        AppPreferences.instance.setLiveType(true);
        AppPreferences.instance.setHideAllLiveCat(true);
        AppPreferences.instance.setHideParentalLockedCat(true);
        CategoryModel sports = db.getCategories("live", "live").get(1);
        assertEquals("Sports", sports.getCategoryName());
        new ParentalControlDb(RuntimeEnvironment.getApplication()).insertCategory(sports, false);

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView rows = section(home, R.id.ll_live);
        assertEquals(Arrays.asList("News"), titles(rows, R.id.text));

        // In this layout a row is opened by clicking its outer view rather than a more button.
        rows.getChildAt(0).findViewById(R.id.rlOuter).performClick();
        StreamActivity news = open(home);
        assertEquals(2, ((RecyclerView) news.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void hidingLiveTvShowsThePlaylistSectionInItsPlace() throws Exception {
        // A playlist category with id 900 and one imported channel pointed at it give the playlist
        // section exactly one row, Weekend.
        CategoryModel playlist = new CategoryModel();
        playlist.setCategoryId("900");
        playlist.setCategoryName("Weekend");
        playlist.setCategoryType("live");
        db.insertCategories(new ArrayList<>(Arrays.asList(playlist)), "playlist_category", false);
        StreamDataModel channel = db.queryStreams("1", "live", "live").get(0);
        channel.setPlaylistCategoryId("900");
        db.insertStreams(new ArrayList<>(Arrays.asList(channel)), "playlist", false);
        AppPreferences.instance.setHideLiveTv(true);

        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity home = dashboard.get();
        assertEquals(View.GONE, home.findViewById(R.id.ll_live).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_playlist).getVisibility());
        RecyclerView rows = section(home, R.id.ll_playlist);
        assertEquals(Arrays.asList("Weekend"), titles(rows, R.id.tv_title));
        // Playlist rows carry a visible rename control.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ivRename).getVisibility());
        dashboard.pause().resume(); // back from a stream, the playlist section stays open
        // Idling lets any fragment change posted during resume run before the container is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CategoryFragment);
    }
}
