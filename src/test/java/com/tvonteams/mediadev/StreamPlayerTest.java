/*
 * Tests StreamPlayerActivity playing panel movies after a panel sign-in. setUp signs in and loads
 * the stored movie list. open() builds the screen with type "movie", the model and category "10"
 * as extras, and the tests then drive it with keys, clicks and lifecycle steps while reading the
 * ExoPlayer through its PlayerView. Watch positions go through RecentWatchDb: a row inserted
 * before opening sets where playback starts, and leaving the screen writes the position back.
 * Because the player runs on its own thread, play() alternates main-looper time with short real
 * sleeps until a condition holds.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.database.AppPreferences;
import app.database.RecentWatchDb;

/** The ExoPlayer movie screen over the panel's three movies of category 10 (the panel's sample plays 600 s). */
@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {
    private String base;
    /**
     * The URL assertions show index 0 is stream 201 and index 1 is stream 202.
     */
    private ArrayList<StreamDataModel> movies;

    @Before
    public void setUp() throws Exception {
        base = Panel.signIn();
        movies = Panel.storedMovies();
    }

    private ActivityController<StreamPlayerActivity> open(StreamDataModel model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamPlayerActivity.class)
                .putExtra("type", "movie").putExtra("model", model).putExtra("category_id", "10");
        return Robolectric.buildActivity(StreamPlayerActivity.class, intent).setup();
    }

    private static PlayerView view(StreamPlayerActivity screen) {
        return screen.findViewById(app.resources3.ResourceIds.playerView);
    }

    private static String uri(StreamPlayerActivity screen) {
        return view(screen).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** Runs the main looper (and the fake clock the player thread plays by) until the condition holds. */
    private static void play(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that already holds costs nothing;
        // otherwise up to 300 rounds of 10 ms looper time plus 5 ms real sleep, about 3 s of
        // looper time, run before giving up.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // A final check, so a condition met during the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void press(StreamPlayerActivity screen, int key) {
        // Sends a full down/up pair through dispatchKeyEvent, so both the activity and its focused
        // views see a complete press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /**
     * Collects text depth-first, parent before children; used to find a string inside a toast's
     * custom view.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static RecentWatchDb history() {
        return new RecentWatchDb(RuntimeEnvironment.getApplication());
    }

    @Test
    public void movieResumesFromItsWatchTimeAndSavesThePositionOnLeaving() throws Exception {
        StreamDataModel watched = Panel.movie("202", "Demo Car Chase", "mp4");
        // The watch time is a string of milliseconds: "30000" is 30 s, which is why playback is
        // expected to start between 30000 and 31000 ms.
        watched.setWatchtime("30000");
        history().insertMovie(watched, "movie");

        // Index 1 is stream 202, the same id as the history row inserted above.
        ActivityController<StreamPlayerActivity> controller = open(movies.get(1));
        Player player = view(controller.get()).getPlayer();
        assertEquals(base + "movie/demo/demo123/202.mp4", uri(controller.get()));
        play(() -> player.getPlaybackState() == Player.STATE_READY && player.getCurrentPosition() >= 30000);
        // The upper bound shows the position came from the saved watch time and not from a second
        // or more of playing.
        assertTrue(player.getCurrentPosition() < 31000);

        KeyEvent playPause = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // Calls onKeyDown and onKeyUp directly, bypassing dispatch, with changeAction making the
        // matching up event from the same key.
        controller.get().onKeyDown(playPause.getKeyCode(), playPause);
        controller.get().onKeyUp(playPause.getKeyCode(), KeyEvent.changeAction(playPause, KeyEvent.ACTION_UP));
        assertFalse(player.getPlayWhenReady());
        // Turns playback back on so the lifecycle checks below start from a playing state.
        player.setPlayWhenReady(true);
        view(controller.get()).showController();
        press(controller.get(), KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // One fast-forward press is expected to show a 10-second step in the seek overlay.
        assertEquals("+10s", ((TextView) controller.get().findViewById(app.resources3.ResourceIds.tv_seek_overlay)).getText().toString());
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.stop().restart().resume();
        assertTrue(player.getPlayWhenReady());

        player.seekTo(45000);
        // Leaving runs pause, stop and destroy, and the saved position must fall within [45000,
        // 46000) ms, allowing under a second of play after the seek.
        controller.pause().stop().destroy();
        long saved = history().getMovieWatchtime("202");
        assertTrue("saved " + saved, saved >= 45000 && saved < 46000);
    }

    @Test
    public void nextAndPreviousMoveThroughTheCategoryAndTheEndPlaysTheNextWhenAutoPlayIsOn() throws Exception {
        // The automatic move to the next movie at the end, checked below, depends on this
        // preference being on.
        AppPreferences.instance.setAutoPlay(true);
        StreamDataModel watched = Panel.movie("203", "Demo Comedy Night", "mp4");
        // After the screen moves to 203, playback is expected to resume at this 10 s mark.
        watched.setWatchtime("10000");
        history().insertMovie(watched, "movie");
        StreamPlayerActivity screen = open(movies.get(0)).get();
        assertEquals(base + "movie/demo/demo123/201.mp4", uri(screen));

        view(screen).showController();
        screen.findViewById(R.id.exo_nextt).performClick();
        // Next from 201 goes to 202.
        assertEquals(base + "movie/demo/demo123/202.mp4", uri(screen));
        view(screen).showController();
        screen.findViewById(R.id.exo_prevv).performClick();
        view(screen).showController();
        screen.findViewById(R.id.exo_prevv).performClick();
        // Previous twice goes 202 → 201 → 203, so previous on the first movie wraps to the last of
        // the three.
        assertEquals(base + "movie/demo/demo123/203.mp4", uri(screen));

        Player player = view(screen).getPlayer();
        play(() -> player.getPlaybackState() == Player.STATE_READY && player.getCurrentPosition() >= 10000);
        // 599000 ms is one second before the end of the 600 s sample.
        player.seekTo(599000);
        play(() -> player.getPlaybackState() == Player.STATE_ENDED);
        // Once 203 plays to the end, its history row is gone.
        assertFalse(history().containsMovie("203"));
        // Ten seconds of looper time lets a delayed switch run; the next item after 203 wraps to
        // 201.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(base + "movie/demo/demo123/201.mp4", uri(screen));
    }

    @Test
    public void aStreamThePanelRefusesIsRetriedFiveTimesThenReported() throws Exception {
        StreamDataModel missing = Panel.movie("299", "Not On The Panel", "mp4");
        // Category "99" keeps this model out of the category the other tests browse.
        missing.setCategoryId("99");
        StreamPlayerActivity screen = open(missing).get();
        View status = screen.findViewById(app.resources3.ResourceIds.app_video_status);
        // Up to 600 rounds of 100 ms, about a minute of looper time, leaves room for every retry
        // and its delay.
        for (int i = 0; i < 600 && status.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals(screen.getString(R.string.playback_error_message),
                ((TextView) screen.findViewById(app.resources3.ResourceIds.app_video_status_text)).getText().toString());
        // The final toast reads play_back_error followed by " (5/5 )", with that exact spacing.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(screen.getString(R.string.play_back_error) + " (5/5 )"));
    }
}
