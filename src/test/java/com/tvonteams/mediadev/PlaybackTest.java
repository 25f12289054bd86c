/*
 * Checks that play actions reach the right player screen with the panel's stream URL. Each test
 * signs in against the test panel, keeps its base URL and sets the live format to .ts. StreamUtils
 * then starts an activity on a plain host, and the test rebuilds that activity from the recorded
 * intent to read the URL loaded into its player. The URL is the base plus type, account
 * credentials, stream id and format, e.g. live stream 101 with .ts ends in 101.ts.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity;
import com.zenvizo.xtreamproiptv.activities.PlayExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.database.AppPreferences;
import app.database.StreamDbHelper;

/** Play actions begin behind checkAppIntegrity() and isActive, at StreamUtils: the chosen player gets the panel's URL. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Base URL returned by Panel.signIn, prefixed to every expected stream URL.
     */
    private String base;

    @Before
    public void signIn() throws Exception {
        base = Panel.signIn();
        AppPreferences.instance.setLiveFormat(".ts");
    }

    /**
     * Pops the next activity the host started, or null; each call consumes one recorded start.
     */
    private static Intent started(Activity host) {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void liveChannelPlaysItsUrlAndChannelUpMovesOn() {
        // Both channels are stored so channel up on the player can move from 101 to 102 within
        // category 1.
        ArrayList<StreamDataModel> channels = new ArrayList<>();
        channels.add(Panel.stream("live", "101", "Demo News", "1"));
        channels.add(Panel.stream("live", "102", "Demo Weather", "1"));
        new StreamDbHelper(RuntimeEnvironment.getApplication()).insertStreams(channels, "live", false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        StreamUtils.playLiveStream(host, channels.get(0), "1", "live");
        Intent intent = started(host);
        assertEquals(StreamLivePlayerActivity.class.getName(), intent.getComponent().getClassName());
        StreamLivePlayerActivity screen = Robolectric.buildActivity(StreamLivePlayerActivity.class, intent).setup().get();
        Player player = ((PlayerView) screen.findViewById(R.id.live_player_view)).getPlayer();
        assertEquals(base + "live/demo/demo123/101.ts", player.getCurrentMediaItem().playbackProperties.uri.toString());

        screen.findViewById(R.id.btn_channel_up).performClick();
        player = ((PlayerView) screen.findViewById(R.id.live_player_view)).getPlayer();
        assertEquals(base + "live/demo/demo123/102.ts", player.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void liveChannelOnTheDefaultFormatReachesThePanelsStream() throws Exception {
        AppPreferences.instance.setLiveFormat(""); // "Default" in Settings: no extension
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StreamUtils.playLiveStream(host, Panel.stream("live", "101", "Demo News", "1"), "1", "live");
        StreamLivePlayerActivity screen = Robolectric.buildActivity(StreamLivePlayerActivity.class, started(host)).setup().get();
        Player player = ((PlayerView) screen.findViewById(R.id.live_player_view)).getPlayer();
        assertEquals(base + "live/demo/demo123/101", player.getCurrentMediaItem().playbackProperties.uri.toString());
        // Polls up to 1000 times, each advancing the main looper 10 ms and sleeping 5 ms of real
        // time, so the panel's stream must become ready within those bounds.
        for (int i = 0; i < 1000 && player.getPlaybackState() != Player.STATE_READY; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals(Player.STATE_READY, player.getPlaybackState());
    }

    @Test
    public void theChosenPlayerDecidesTheScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExternalPlayerModelClass ijk = new ExternalPlayerModelClass();
        ijk.setAppName("Default Player");
        AppPreferences.instance.setLivePlayer(ijk);
        StreamUtils.playLiveStream(host, Panel.stream("live", "101", "Demo News", "1"), "1", "live");
        assertEquals(IJKLivePlayerActivity.class.getName(), started(host).getComponent().getClassName());

        ExternalPlayerModelClass vlc = new ExternalPlayerModelClass();
        vlc.setAppName("VLC");
        vlc.setPackageName("org.videolan.vlc");
        AppPreferences.instance.setLivePlayer(vlc);
        StreamUtils.playLiveStream(host, Panel.stream("live", "101", "Demo News", "1"), "1", "live");
        Intent external = started(host);
        assertEquals(PlayExternalPlayerActivity.class.getName(), external.getComponent().getClassName());
        assertEquals(base + "live/demo/demo123/101.ts", external.getStringExtra("url"));
        assertEquals("org.videolan.vlc", external.getStringExtra("package_name"));
    }

    @Test
    public void movieOpensTheMoviePlayerWithItsUrl() {
        // Movie URLs take the movie's own extension instead of the live format, so stream 202 with
        // mkv ends in 202.mkv.
        StreamDataModel movie = Panel.movie("202", "Demo Car Chase", "mkv");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StreamUtils.playMovieStream(host, movie, "10", "movie");
        Intent intent = started(host);
        assertEquals(StreamPlayerActivity.class.getName(), intent.getComponent().getClassName());
        StreamPlayerActivity screen = Robolectric.buildActivity(StreamPlayerActivity.class, intent).setup().get();
        Player player = ((PlayerView) screen.findViewById(app.resources3.ResourceIds.playerView)).getPlayer();
        assertEquals(base + "movie/demo/demo123/202.mkv", player.getCurrentMediaItem().playbackProperties.uri.toString());
    }
}
