/*
 * Imports the signed-in panel, then opens the dashboard and checks its home rows. Each test runs
 * importPanel first: it signs in, sets the user, clears cached selections, sets a page size of 5
 * and waits until the importer has started another activity. The first test seeds a watched movie
 * and a movie playlist, then checks the series, movie, backdrop, continue-watching and playlist
 * rows, and renames and deletes the playlist through its dialogs. The second test sorts a playlist
 * A to Z on its own screen and reads the first title in that playlist's home row.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.ImportActivity;
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity;
import com.zenvizo.xtreamproiptv.activities.StreamActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.database.AppPreferences;
import app.database.RecentWatchDb;
import app.database.StreamDbHelper;

/** The Dashboard's home after the panel import: recently added movies and series, backdrops, continue watching, playlists. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static void importPanel() throws Exception {
        Panel.signIn();
        AppPreferences.instance.setUserId("u1");
        AppUtils.clearSelections(); // a fresh process starts with no cached backdrops, on the home section
        AppSettings.setPageSize(5);
        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class).setup().get();
        // peek leaves the started intent in place; the test only needs to know the importer has
        // moved on.
        Panel.until(() -> shadowOf(importer).peekNextStartedActivity() != null);
    }

    /**
     * Lays the list out at 1280 by 2000 from an unspecified measure so its rows exist as children;
     * getChildAt returns null for an index past the rows laid out.
     */
    private static View row(RecyclerView list, int index) {
        list.measure(0, 0);
        list.layout(0, 0, 1280, 2000);
        return list.getChildAt(index);
    }

    @Test
    public void homeListsSeriesBackdropsWatchedMoviesAndPlaylistsThatAreRenamedAndDeleted() throws Exception {
        importPanel();
        StreamDbHelper db = new StreamDbHelper(RuntimeEnvironment.getApplication());
        StreamDataModel movie = db.getStreams("movie").get(0);
        // The movie gets a watch time of 60000 before it is stored, and the continue-watching row
        // later holds exactly this one entry.
        movie.setWatchtime("60000");
        new RecentWatchDb(RuntimeEnvironment.getApplication()).insertMovie(movie, "movie");
        CategoryModel playlist = new CategoryModel();
        // Id 900 ties this category to the entry stored below through setPlaylistCategoryId.
        playlist.setCategoryId("900");
        playlist.setCategoryName("Weekend");
        playlist.setCategoryType("movie");
        ArrayList<CategoryModel> playlists = new ArrayList<>();
        playlists.add(playlist);
        db.insertCategories(playlists, "playlist_category", false);
        movie.setPlaylistCategoryId("900");
        ArrayList<StreamDataModel> entries = new ArrayList<>();
        entries.add(movie);
        db.insertStreams(entries, "playlist", false);

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView series = home.findViewById(R.id.recyclerViewRecentSeries);
        Panel.until(() -> series.getAdapter() != null);
        // Only the series adapter is waited on; the other rows are asserted straight after it.
        assertEquals(2, series.getAdapter().getItemCount());
        RecyclerView movies = home.findViewById(R.id.recyclerViewRecentMovie);
        assertTrue(movies.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_outer_recent_movie).getVisibility());
        ViewPager backdrops = home.findViewById(R.id.viewPager);
        assertEquals(1, backdrops.getAdapter().getCount());
        // The single backdrop page leads to series details when clicked.
        backdrops.getChildAt(0).performClick();
        assertEquals(SeriesDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        RecyclerView watched = home.findViewById(R.id.recyclerViewRecentWatchMovie);
        assertEquals(1, watched.getAdapter().getItemCount());

        RecyclerView rows = home.findViewById(R.id.recyclerViewPlaylist);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Row 0 is Weekend, the only playlist stored.
        row(rows, 0).findViewById(R.id.ivRename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_rename_playlist)).setText("Sunday");
        rename.findViewById(R.id.btn_positive).performClick();
        // The new name is in the playlist_category table right after the click, with no looper
        // idle.
        assertEquals("Sunday", db.getCategories("playlist_category", "movie").get(0).getCategoryName());

        row(rows, 0).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Idling lets the dashboard update its playlist section before the table and its
        // visibility are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(db.getCategories("playlist_category", "movie").isEmpty());
        // With no playlist left, the whole playlist section is hidden, not just emptied.
        assertEquals(View.GONE, home.findViewById(R.id.ll_Playlist).getVisibility());
    }

    @Test
    public void playlistRowTakesTheSortChosenInThePlaylist() throws Exception {
        importPanel();
        CategoryModel playlist = Panel.playlist("Alpha", "Bravo", "Charlie");
        StreamActivity list = Robolectric.buildActivity(StreamActivity.class, new Intent().putExtra("model", playlist)).setup().get();
        list.findViewById(R.id.iv_option).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_atoz)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView rows = home.findViewById(R.id.recyclerViewPlaylist);
        Panel.until(() -> rows.getAdapter() != null);
        // Each playlist row holds its own inner RecyclerView, which has to be laid out before its
        // first child can be read.
        RecyclerView row = row(rows, 0).findViewById(R.id.recyclerView);
        Views.layout(row, 1280, 400);
        assertEquals("Alpha", ((TextView) row.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()); // newest first: Charlie
    }
}
