/*
 * Opens MyMoviePlayerActivity on the IJK view, for movies of category 10 and for episode and
 * timeshift URLs. setUp signs in and loads the stored movies before each test. opened builds a
 * screen, gives its view a surface and idles the looper, and playFor advances the looper in 100 ms
 * steps so the position moves. The first test checks that a 30 s resume point is applied, saved on
 * next and used again on return, that fast-forward moves about 10 s per press, and that the
 * subtitle size is saved. The second checks episode and timeshift URLs and that next is hidden for
 * a timeshift.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.MyMoviePlayerActivity;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.IJKPlayerVOD;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.database.AppPreferences;
import app.database.RecentWatchDb;

/** The IJK movie screen (MyMoviePlayerActivity) over the IJK stand-in, with the panel's movies of category 10. */
@RunWith(RobolectricTestRunner.class)
public class IjkMovieTest {
    private String base;
    private ArrayList<StreamDataModel> movies;

    @Before
    public void setUp() throws Exception {
        base = Panel.signIn();
        // Movies are taken by index: entry 1 is 202, with 201 before it and 203 after it, as the
        // URLs below show.
        movies = Panel.storedMovies();
    }

    private static IJKPlayerVOD opened(Intent intent) {
        MyMoviePlayerActivity screen = Robolectric.buildActivity(MyMoviePlayerActivity.class, intent).setup().get();
        IJKPlayerVOD view = screen.findViewById(R.id.video_view);
        Views.surfaceAvailable(view);
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * Runs in whole 100 ms steps: 2000 gives 20 idles and 1500 gives 15.
     */
    private static void playFor(long millis) {
        for (long t = 0; t < millis; t += 100) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * A new RecentWatchDb on each call; the watch time stored there is where the screen resumes
     * from and what it saves to.
     */
    private static RecentWatchDb history() {
        return new RecentWatchDb(RuntimeEnvironment.getApplication());
    }

    @Test
    public void movieResumesMovesNextAndPreviousAndKeepsTheSubtitleSize() throws Exception {
        StreamDataModel watched = Panel.movie("202", "Demo Car Chase", "mp4");
        watched.setWatchtime("30000");
        history().insertMovie(watched, "movie");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMoviePlayerActivity.class)
                .putExtra("type", "movie").putExtra("model", movies.get(1)).putExtra("category_id", "10");
        IJKPlayerVOD view = opened(intent);
        MyMoviePlayerActivity screen = (MyMoviePlayerActivity) view.getContext();
        assertEquals(base + "movie/demo/demo123/202.mp4", Views.ijkPlayer(view).getDataSource());
        playFor(2000); // the controls are up: the resume point is applied once, then it plays on
        // A 30000 resume plus 2000 of play gives 32000, checked with 500 ms of room below and 1000
        // above.
        assertTrue("at " + view.getCurrentPosition(), view.getCurrentPosition() >= 31500 && view.getCurrentPosition() < 33000);

        screen.findViewById(R.id.exo_next).performClick();
        // Pressing next saves the position reached in 202 before 203 is loaded.
        long saved = history().getMovieWatchtime("202");
        assertTrue("saved " + saved, saved >= 31500 && saved < 33000);
        assertEquals(base + "movie/demo/demo123/203.mp4", Views.ijkPlayer(view).getDataSource());
        screen.findViewById(R.id.exo_prev).performClick();
        screen.findViewById(R.id.exo_prev).performClick();
        // The two presses go from 203 to 202 and then to 201.
        assertEquals(base + "movie/demo/demo123/201.mp4", Views.ijkPlayer(view).getDataSource());
        screen.findViewById(R.id.exo_next).performClick();
        playFor(1000);
        assertEquals(base + "movie/demo/demo123/202.mp4", Views.ijkPlayer(view).getDataSource());
        // Returning to 202 resumes at the saved point or later.
        assertTrue("at " + view.getCurrentPosition(), view.getCurrentPosition() >= saved);
        for (int press = 0; press < 2; press++) { // each press of the remote's fast-forward key seeks 10 s, a second later
            long before = view.getCurrentPosition();
            screen.onKeyDown(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
            screen.onKeyUp(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
            playFor(1500);
            long moved = view.getCurrentPosition() - before;
            // A 10 s seek plus 1.5 s of play is 11.5 s, inside the 11 to 13 s window.
            assertTrue("moved " + moved, moved >= 11000 && moved < 13000);
        }

        screen.findViewById(R.id.btn_settings).performClick();
        Spinner size = ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_font_size);
        // The looper is idled once the dialog is up and again after the new selection, so the
        // spinner's listener runs before the preference is read.
        ShadowLooper.idleMainLooper();
        size.setSelection(4);
        ShadowLooper.idleMainLooper();
        // Position 4 of the size spinner stores 18.
        assertEquals(18, AppPreferences.instance.getSubtitleFontSize());
    }

    @Test
    public void episodeAndTimeshiftPlayTheirUrls() throws Exception {
        ExternalPlayerModelClass ijk = new ExternalPlayerModelClass();
        ijk.setAppName("Default Player");
        // Default Player chosen for series and catch-up sends both to the in-app IJK screen opened
        // below.
        AppPreferences.instance.setSeriesPlayer(ijk);
        AppPreferences.instance.setCatchupPlayer(ijk);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        ArrayList<EpisodeSeasonModel> episodes = new ArrayList<>();
        episodes.add(episode(4001, "Pilot"));
        episodes.add(episode(4002, "Secrets"));
        // Episode 4002 is opened with the whole list, and next then moves from entry 1 to entry 0,
        // 4001.
        StreamUtils.playEpisode(host, episodes.get(1), episodes);
        IJKPlayerVOD view = opened(Shadows.shadowOf(host).getNextStartedActivity());
        assertEquals(base + "series/demo/demo123/4002.mp4", Views.ijkPlayer(view).getDataSource());
        ((Activity) view.getContext()).findViewById(R.id.exo_next).performClick();
        assertEquals(base + "series/demo/demo123/4001.mp4", Views.ijkPlayer(view).getDataSource());

        // The timeshift URL is built here and must reach the player unchanged.
        String timeshift = base + "timeshift/demo/demo123/60/2024-01-01:10-00/101.ts";
        StreamUtils.startPlayer(host, timeshift, "News Hour");
        view = opened(Shadows.shadowOf(host).getNextStartedActivity());
        assertEquals(timeshift, Views.ijkPlayer(view).getDataSource());
        // Played without a list, the screen hides next.
        assertEquals(View.GONE, ((Activity) view.getContext()).findViewById(R.id.exo_next).getVisibility());
    }

    private static EpisodeSeasonModel episode(int id, String title) {
        // Only the id, title and mp4 extension are set, giving URLs such as
        // series/demo/demo123/4002.mp4 after the base.
        EpisodeSeasonModel e = new EpisodeSeasonModel();
        e.setId(id);
        e.setTitle(title);
        e.setContainerExtension("mp4");
        return e;
    }
}
