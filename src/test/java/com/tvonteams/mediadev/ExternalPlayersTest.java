/*
 * Checks that streams are handed to other apps, and how those apps are added, chosen and removed.
 * The first test calls StreamUtils directly: the vlc and mx keys start a VIEW intent aimed at a
 * fixed package. A saved movie player goes through PlayExternalPlayerActivity, which passes the
 * same intent on and finishes. The second test installs an app with a video VIEW filter, adds it
 * from the player list, selects it for movies in the selection spinner, then removes it through a
 * popup menu and a confirmation. The added player lives in ExternalPlayerDatabase, which carries
 * it from one screen to the next.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvizo.xtreamproiptv.activities.AddedExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.activities.PlayExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.activities.PlayerSelectionActivity;
import com.zenvizo.xtreamproiptv.activities.ShowExternalPlayerListActivity;
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import app.database.AppPreferences;
import app.database.ExternalPlayerDatabase;

/** Playing in other apps (VLC, MX, players the user added), and adding, choosing and removing those players. */
@RunWith(RobolectricTestRunner.class)
public class ExternalPlayersTest {
    /**
     * Base URL returned by the sign-in, set again before each test; stream URLs are built by
     * appending a path to it.
     */
    private String base;

    @Before
    public void signIn() throws Exception {
        base = Panel.signIn();
    }

    private static void assertView(Intent intent, String url, String pkg) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertEquals("video/*", intent.getType());
        assertEquals(pkg, intent.getPackage());
    }

    @Test
    public void vlcMxAndAddedPlayersGetTheStreamUrl() {
        // A bare Activity is enough as host, since the intents it starts are read back from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = base + "movie/demo/demo123/202.mkv";
        StreamUtils.playExternal(host, url, "vlc");
        assertView(shadowOf(host).getNextStartedActivity(), url, "org.videolan.vlc");
        StreamUtils.playExternal(host, url, "mx");
        assertView(shadowOf(host).getNextStartedActivity(), url, "com.mxtech.videoplayer.ad");

        ExternalPlayerModelClass justPlayer = new ExternalPlayerModelClass();
        justPlayer.setAppName("Just Player");
        justPlayer.setPackageName("com.brouken.player");
        AppPreferences.instance.setMoviePlayer(justPlayer);
        // With a player saved, the movie is not sent to it directly: the next started intent is
        // the PlayExternalPlayerActivity screen.
        StreamUtils.playMovieStream(host, Panel.movie("202", "Demo Car Chase", "mkv"), "10", "movie");
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayExternalPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Only create() is run, so the screen must start the external app and finish during
        // creation for the checks below to pass.
        PlayExternalPlayerActivity screen = Robolectric.buildActivity(PlayExternalPlayerActivity.class, play).create().get();
        assertView(shadowOf(screen).getNextStartedActivity(), url, "com.brouken.player");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void installedPlayerIsAddedChosenForMoviesAndRemoved() {
        // an installed app that plays video URLs
        PackageInfo info = new PackageInfo();
        info.packageName = "org.videolan.vlc";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "org.videolan.vlc";
        info.applicationInfo.nonLocalizedLabel = "VLC";
        // The package name is set on both PackageInfo and its ApplicationInfo, and the label VLC
        // is the name the spinner and preferences show later.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName vlc = new ComponentName("org.videolan.vlc", "org.videolan.vlc.StartActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(vlc);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        try {
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType throws a checked exception only for a malformed type; it is rethrown
            // unchecked because the test method declares no throws.
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(vlc, filter);

        ShowExternalPlayerListActivity list = Robolectric.buildActivity(ShowExternalPlayerListActivity.class).setup().get();
        RecyclerView installed = list.findViewById(R.id.rv_players);
        // A RecyclerView has no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this.
        layout(installed);
        assertEquals(1, installed.getAdapter().getItemCount());
        installed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_outer).performClick();
        // Tapping the row stores the player and closes the list screen.
        assertTrue(list.isFinishing());
        assertEquals("org.videolan.vlc", new ExternalPlayerDatabase(list).getAllPlayers().get(0).getPackageName());

        PlayerSelectionActivity selection = Robolectric.buildActivity(PlayerSelectionActivity.class).setup().get();
        Spinner movies = selection.findViewById(app.resources3.ResourceIds.spinner_movie);
        assertEquals(3, movies.getCount()); // Native Player, Default Player, VLC
        // Position 2 is the added app, after the two built-in entries.
        movies.setSelection(2);
        // The selection listener is reached through the main looper, so it is idled before the
        // preferences are read.
        ShadowLooper.idleMainLooper();
        assertEquals("VLC", AppPreferences.instance.getMoviePlayerName());
        assertEquals("org.videolan.vlc", AppPreferences.instance.getMoviePlayerPackageName());
        // Choosing a movie player leaves the live player at its default name.
        assertEquals("Native Player", AppPreferences.instance.getLivePlayerName());

        AddedExternalPlayerActivity added = Robolectric.buildActivity(AddedExternalPlayerActivity.class).setup().get();
        RecyclerView players = added.findViewById(R.id.rv_players);
        layout(players);
        assertEquals(1, players.getAdapter().getItemCount());
        players.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_outer).performClick();
        // The row click opens a popup menu; its listener is called directly with the remove item
        // instead of clicking the entry.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.nav_remove));
        // Removal waits for a confirmation dialog, and btn_yes confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new ExternalPlayerDatabase(added).getAllPlayers().isEmpty());
        // Once the last player is gone, the empty-list text is shown.
        assertEquals(View.VISIBLE, added.findViewById(R.id.tv_no_players).getVisibility());
    }

    /**
     * measure(0, 0) passes an unspecified spec of size 0; the 1000 by 1000 layout then binds the
     * visible rows.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
    }
}
