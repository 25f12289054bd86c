/*
 * Robolectric tests for personal lists: favourites, playlists, recently watched movies and
 * channels, and the playlist dialog's refusals. Before each test an ImportActivity run fills the
 * stream store with a page size of 5. The tests then drive the Dashboard and StreamActivity
 * through clicks, long-presses, popup menus and dialogs. Because RecyclerViews only attach
 * children after a measure and layout, the helpers lay lists out by hand and scroll to cards
 * before reading them. Results are checked both on screen and in the stores, through
 * StreamDbHelper and RecentWatchDb queries.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.ImportActivity;
import com.zenvizo.xtreamproiptv.activities.StreamActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.PlaylistDialog;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.database.AppPreferences;
import app.database.RecentWatchDb;
import app.database.StreamDbHelper;
import app.resources3.ResourceIds;

/** Personal lists from the streams' menus: favourites, playlists and recently watched. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * All database checks in the tests go through this helper's queryStreams and getCategories. It
     * is built on the application context.
     */
    private final StreamDbHelper db = new StreamDbHelper(RuntimeEnvironment.getApplication());

    @Before
    public void importPanel() throws Exception {
        // Each test starts from a finished import. The importer's started activity is awaited and
        // then taken off its queue; that activity is not built.
        Panel.signIn();
        AppPreferences.instance.setUserId("u1");
        // AppUtils.clearSelections resets state that persists across tests in the same test
        // process.
        AppUtils.clearSelections(); // a fresh process starts with empty category caches, on the home section
        AppSettings.setPageSize(5);
        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class).setup().get();
        Panel.until(() -> shadowOf(importer).peekNextStartedActivity() != null);
        shadowOf(importer).getNextStartedActivity();
    }

    @After
    public void backHome() {
        AppSettings.setPageSize(5);
    }

    /** The section's category rows (CategoryFragment), laid out. */
    private static RecyclerView section(DashboardActivity home, int tab) throws InterruptedException {
        // The tab click swaps the fragment in R.id.container. Idling the main looper lets that
        // transaction run before findFragmentById reads it.
        home.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView rows = fragment.requireView().findViewById(R.id.rv_category_preview);
        // Waits until the fragment has set an adapter, so the rows exist before they are laid out.
        Panel.until(() -> rows.getAdapter() != null);
        layout(rows);
        return rows;
    }

    /**
     * Passing 0 to measure gives an unspecified spec with size 0 for both axes. The layout then
     * uses a 1280 by 10000 box, so the tall height attaches enough rows for getChildAt to reach
     * them.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1280, 10000);
    }

    /** The streams of the row titled [title]. */
    private static RecyclerView row(RecyclerView rows, String title) {
        // Only children that are attached after layout are searched. A title beyond them fails
        // with the list of titles that were seen.
        layout(rows);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            titles.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            if (title.equals(titles.get(titles.size() - 1))) return row.findViewById(R.id.recyclerView);
        }
        fail(title + " not in " + titles);
        // fail throws, so this null is never returned.
        return null;
    }

    /** The card at [index]: each card is as wide as its list, so the list is scrolled to it. */
    private static View card(RecyclerView streams, int index) {
        // Each card fills the list's width, so only the scrolled-to position is sure to be
        // attached. findViewHolderForAdapterPosition would return null for any other position.
        streams.scrollToPosition(index);
        layout(streams);
        return streams.findViewHolderForAdapterPosition(index).itemView;
    }

    private static List<String> names(RecyclerView streams) {
        List<String> names = new ArrayList<>();
        // The loop runs to the adapter's item count, not the child count, and scrolls to each
        // card, so cards that are off screen are read too.
        for (int i = 0; i < streams.getAdapter().getItemCount(); i++) {
            names.add(((TextView) card(streams, i).findViewById(R.id.tv_title)).getText().toString());
        }
        return names;
    }

    /** Long-presses a stream card and picks [itemId] in the options menu that opens. */
    private static void menu(RecyclerView streams, int index, int itemId) {
        card(streams, index).findViewById(R.id.ll_outer).performLongClick();
        // The popup is the latest one shadowed on the application, and its ListView is found
        // through Views.listIn.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = Views.listIn(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by MenuItem id, not by position, so menus that show fewer or
            // reordered entries still work.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
                // Idling after the click runs whatever the menu action posted before the caller
                // checks results.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("menu item not shown");
    }

    /** Live's default category-only layout: picks the category named [name] and opens its stream list. */
    private static RecyclerView openLive(DashboardActivity home, String name) throws InterruptedException {
        home.findViewById(R.id.ll_live).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView categories = home.getSupportFragmentManager().findFragmentById(R.id.container)
                .requireView().findViewById(R.id.recyclerView);
        Panel.until(() -> categories.getAdapter() != null);
        layout(categories);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View category = categories.getChildAt(i);
            // contentEquals compares the category name with the CharSequence from getText without
            // converting it.
            if (name.contentEquals(((TextView) category.findViewById(R.id.text)).getText())) {
                category.findViewById(R.id.rlOuter).performClick();
                // Robolectric records the started intent without launching it, so StreamActivity
                // is built here from the Dashboard's next started intent.
                StreamActivity list = Robolectric.buildActivity(StreamActivity.class,
                        shadowOf(home).getNextStartedActivity()).setup().get();
                RecyclerView grid = list.findViewById(R.id.recyclerView);
                Panel.until(() -> grid.getAdapter() != null);
                return grid;
            }
        }
        fail(name + " not listed");
        return null;
    }

    @Test
    public void menuAddsAFavouriteThatTheFavouritesCategoryListsAndRemovesIt() throws Exception {
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // "All" is the Live category that lists every channel, and its first card is the one made
        // a favourite.
        RecyclerView all = openLive(home, "All");
        String name = names(all).get(0);
        menu(all, 0, R.id.favoirte);
        // The first live favourite in the store must be the chosen stream, and its card must now
        // show the heart.
        assertEquals(name, db.queryStreams(null, "favourite", "live").get(0).getName());
        assertEquals(View.VISIBLE, card(all, 0).findViewById(R.id.iv_heart).getVisibility());

        // Switching to the home tab first means the Live click inside openLive changes the section
        // again.
        home.findViewById(R.id.ll_home).performClick();
        RecyclerView favourites = openLive(home, "Favourites");
        assertEquals(List.of(name), names(favourites));
        menu(favourites, 0, R.id.unfavorite);
        assertTrue(db.queryStreams(null, "favourite", "live").isEmpty());
        // After unfavouring, the card is still in the Favourites list, since card would throw on a
        // missing holder; only its heart is hidden.
        assertEquals(View.GONE, card(favourites, 0).findViewById(R.id.iv_heart).getVisibility());
    }

    @Test
    public void newPlaylistGetsStreamsFromTheMenuWhichAreRemovedThenItIsRenamedAndDeleted() throws Exception {
        AppPreferences.instance.setHideLiveTv(true);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView all = row(section(home, R.id.ll_movie), "All");
        List<String> movies = names(all);
        menu(all, 0, R.id.add_to_playlist);
        // The add-to-playlist dialog's new-playlist entry opens a second dialog, and
        // getLatestDialog returns whichever dialog is newest.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_new_playlist).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_create_playlist)).setText(" Weekend ");
        create.findViewById(R.id.btn_create).performClick();
        // After creation the latest dialog lists the playlists. Clicking its first row adds movie
        // 0 to Weekend.
        RecyclerView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.playlist_recyclerView);
        layout(playlists);
        playlists.getChildAt(0).findViewById(R.id.ll_outer).performClick();
        // A fresh dialog adds movie 1, and its first row is checked to be Weekend before the
        // click.
        menu(all, 1, R.id.add_to_playlist);
        playlists = ShadowDialog.getLatestDialog().findViewById(R.id.playlist_recyclerView);
        layout(playlists);
        assertEquals("Weekend", ((TextView) playlists.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        playlists.getChildAt(0).findViewById(R.id.ll_outer).performClick();

        RecyclerView rows = section(home, R.id.ll_playlist);
        RecyclerView weekend = row(rows, "Weekend");
        // Movie 1 was added last, so it is expected at the top, ahead of movie 0.
        assertEquals(List.of(movies.get(1), movies.get(0)), names(weekend)); // newest first
        // Removing the top card, movie 1, after the yes button must leave only movie 0 in the
        // stored playlist.
        menu(weekend, 0, R.id.remove_from_playlist);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Playlists are stored as categories of type "playlist_category" under "movie", and this
        // one is the only one.
        CategoryModel playlist = db.getCategories("playlist_category", "movie").get(0);
        List<String> left = new ArrayList<>();
        for (StreamDataModel s : db.queryStreams(playlist.getCategoryId(), "playlist", "playlist")) left.add(s.getName());
        assertEquals(movies.subList(0, 1), left);

        // The Playlists section reloads to a single row once its data refreshes.
        Panel.until(() -> rows.getAdapter().getItemCount() == 1);
        layout(rows);
        rows.getChildAt(0).findViewById(R.id.ivRename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_rename_playlist)).setText("Sunday");
        rename.findViewById(R.id.btn_positive).performClick();
        assertEquals("Sunday", db.getCategories("playlist_category", "movie").get(0).getCategoryName());
        // Each check lays the list out again, because the refresh rebinds the row and getChildAt
        // only sees laid-out children.
        Panel.until(() -> {
            layout(rows);
            return rows.getChildCount() == 1 && "Sunday".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        });
        rows.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Deleting removes both the playlist category and its stream entries, and the section's
        // adapter drops to zero rows.
        assertTrue(db.getCategories("playlist_category", "movie").isEmpty());
        assertTrue(db.queryStreams(playlist.getCategoryId(), "playlist", "playlist").isEmpty());
        Panel.until(() -> rows.getAdapter().getItemCount() == 0);
    }

    /** The names the playlist's stream list shows once it has (re)loaded. */
    private static List<String> shown(RecyclerView grid, RecyclerView.Adapter<?> before) throws InterruptedException {
        // A reload is detected by the adapter being replaced. Passing the previous adapter makes
        // the helper skip stale rows, and null accepts the first adapter.
        Panel.until(() -> grid.getAdapter() != null && grid.getAdapter() != before);
        layout(grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        return names;
    }

    @Test
    public void playlistStreamsTakeTheSortDialogsAToZAndZToA() throws Exception {
        CategoryModel playlist = Panel.playlist("Bravo", "Charlie", "Alpha");
        StreamActivity list = Robolectric.buildActivity(StreamActivity.class, new Intent().putExtra("model", playlist)).setup().get();
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        // The names were given as Bravo, Charlie, Alpha, so newest first gives the reverse order.
        assertEquals(List.of("Alpha", "Charlie", "Bravo"), shown(grid, null)); // newest first
        // Each pass opens the options dialog, checks one radio button and confirms. The adapter
        // captured beforehand lets shown wait for the re-sorted list.
        for (int choice : new int[]{R.id.rb_atoz, R.id.rb_ztoa}) {
            RecyclerView.Adapter<?> before = grid.getAdapter();
            list.findViewById(R.id.iv_option).performClick();
            ((RadioButton) ShadowDialog.getLatestDialog().findViewById(choice)).setChecked(true);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
            assertEquals(choice == R.id.rb_atoz ? List.of("Alpha", "Bravo", "Charlie") : List.of("Charlie", "Bravo", "Alpha"), shown(grid, before));
        }
        RecyclerView.Adapter<?> before = grid.getAdapter();
        // After Z to A the first card is Charlie. Removing it must leave Bravo and Alpha, still in
        // Z-to-A order.
        menu(grid, 0, R.id.remove_from_playlist);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(List.of("Bravo", "Alpha"), shown(grid, before));
    }

    @Test
    public void watchTimeFromThePlayerListsTheMovieUnderContinueWatchingAndRecentUntilDeleted() throws Exception {
        // The first stored movie of category "10" is played.
        StreamDataModel movie = db.queryStreams("10", "movie", "movie").get(0);
        // Play sits behind checkAppIntegrity(), which stays in force: the test begins at the play it guards.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // playMovieStream only starts an intent from the plain host Activity. The player activity
        // is then built from that intent with setup.
        StreamUtils.playMovieStream(host, movie, "10", "movie");
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<StreamPlayerActivity> player = Robolectric.buildActivity(StreamPlayerActivity.class, intent).setup();
        ((PlayerView) player.get().findViewById(ResourceIds.playerView)).getPlayer().seekTo(120_000);
        player.pause().stop().destroy();
        long watched = new RecentWatchDb(RuntimeEnvironment.getApplication()).getMovieWatchtime(movie.getStreamId());
        // The saved time must be at least the 120,000 ms seek and below 125,000 ms, which leaves a
        // few seconds for playback past the seek.
        assertTrue(String.valueOf(watched), watched >= 120_000 && watched < 125_000);

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView watching = home.findViewById(R.id.recyclerViewRecentWatchMovie);
        Panel.until(() -> watching.getAdapter() != null);
        // The Dashboard's continue-watching list on the home section holds exactly the one movie.
        assertEquals(1, watching.getAdapter().getItemCount());

        // The Movies section has a Recently watched row, and its single card is the played movie.
        RecyclerView recent = row(section(home, R.id.ll_movie), "Recently watched");
        assertEquals(List.of(movie.getName()), names(recent));
        menu(recent, 0, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(new RecentWatchDb(RuntimeEnvironment.getApplication()).getMovies("movie").isEmpty());
        // Both the store and the row's adapter are empty after confirming, without reopening the
        // section.
        assertEquals(0, recent.getAdapter().getItemCount());
    }

    @Test
    public void watchedChannelIsListedByLivesRecentWatchCategory() throws Exception {
        AppPreferences.instance.setLiveFormat(".ts");
        // The first stored channel of category "1" is watched.
        StreamDataModel channel = db.queryStreams("1", "live", "live").get(0);
        Panel.watchLive(channel);

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView recent = openLive(home, "Recently watched");
        assertEquals(List.of(channel.getName()), names(recent));
    }

    private static String toast() {
        // The toast's text is read from R.id.text in its view, not from the shadow's plain toast
        // text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static Dialog newPlaylist(Activity host, StreamDataModel movie, String name) {
        // Opens the playlist dialog for the movie with null as the third argument, then follows
        // its new-playlist entry to the create dialog.
        PlaylistDialog.instance.showPlaylistDialog(host, movie, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_new_playlist).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_create_playlist)).setText(name);
        create.findViewById(R.id.btn_create).performClick();
        return create;
    }

    @Test
    public void playlistDialogRefusesAnEmptyOrTakenNameAndAStreamAlreadyInThePlaylist() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StreamDataModel movie = db.queryStreams("10", "movie", "movie").get(0);
        // A name of only spaces sets an error on the EditText, and the create dialog is still the
        // one returned.
        Dialog create = newPlaylist(host, movie, "  ");
        EditText name = create.findViewById(R.id.et_create_playlist);
        assertEquals(host.getString(R.string.please_enter_the_new_playlist_name), name.getError().toString());
        name.setText("Weekend");
        // The same create dialog is reused with a valid name, which makes the first and only
        // playlist.
        create.findViewById(R.id.btn_create).performClick();
        assertEquals(1, db.getCategories("playlist_category", "movie").size());

        // A second playlist named Weekend is refused with a toast, and the count stays at 1.
        newPlaylist(host, movie, "Weekend");
        assertEquals(host.getString(R.string.playlist_name_exist_error), toast());
        assertEquals(1, db.getCategories("playlist_category", "movie").size());

        String playlistId = db.getCategories("playlist_category", "movie").get(0).getCategoryId();
        // The movie is added twice through the first row of the playlist dialog. The second add
        // shows the already-added toast, and the playlist keeps one stream.
        for (int i = 0; i < 2; i++) {
            PlaylistDialog.instance.showPlaylistDialog(host, movie, null);
            RecyclerView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.playlist_recyclerView);
            layout(playlists);
            playlists.getChildAt(0).findViewById(R.id.ll_outer).performClick();
        }
        assertEquals(host.getString(R.string.already_added), toast());
        assertEquals(1, db.queryStreams(playlistId, "playlist", "playlist").size());
    }
}
