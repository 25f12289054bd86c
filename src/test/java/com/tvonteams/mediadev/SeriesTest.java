/*
 * Checks the details screen for series 301. Season 1 is shown first with two episodes, and the
 * season dialog lists two seasons. Picking the second season relabels the season view and lists
 * its episodes with titled rows, and playing the first episode opens the stream player on its
 * series URL. A RecyclerView creates rows only during layout, so each list is measured and laid
 * out before its children are read. The shown episode list is taken from the adapter by reflection
 * so playback can start from it.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.resources3.ResourceIds;
import app.ui.adapters.EpisodeAdapter;

/** Series details: get_series_info's seasons in the picker, the chosen season's episodes, and an episode played. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    @Test
    public void seasonPickerShowsTheSeasonsEpisodesAndAnEpisodePlaysItsUrl() throws Exception {
        // signIn returns the base URL that the expected episode URL at the end is built from.
        String base = Panel.signIn();
        StreamDataModel series = new StreamDataModel();
        series.setSeriesId("301");
        series.setName("Demo Drama");
        series.setStreamType("series");
        SeriesDetailActivity details = Robolectric.buildActivity(SeriesDetailActivity.class,
                new Intent().putExtra("type", "series").putExtra("model", series)).setup().get();
        RecyclerView episodes = details.findViewById(R.id.rv_episodes);
        // Waits until the episode adapter is set before checking the first season's label and
        // count.
        Panel.until(() -> episodes.getAdapter() != null);
        TextView season = details.findViewById(R.id.tv_series_season);
        assertEquals(details.getString(R.string.season_number, 1), season.getText().toString());
        assertEquals(2, episodes.getAdapter().getItemCount());

        season.performClick();
        RecyclerView seasons = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(2, seasons.getAdapter().getItemCount());
        // The dialog list is measured and laid out at 1280 by 720 so its rows exist; child 1 is
        // the second season.
        seasons.measure(0, 0);
        seasons.layout(0, 0, 1280, 720);
        seasons.getChildAt(1).findViewById(R.id.ll_outer).performClick();
        assertEquals(details.getString(R.string.season_number, 2), season.getText().toString());
        episodes.measure(0, 0);
        // Laid out 2000 high so the rows of the newly chosen season exist before the first title
        // is read.
        episodes.layout(0, 0, 1280, 2000);
        // The title joins the series name, the season and episode as two-digit S and E numbers,
        // and the episode title.
        assertEquals("Demo Drama - S02E01 - Return",
                ((TextView) episodes.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // The episode's tap sits behind checkAppIntegrity(), which stays in force: the test begins at the play it guards.
        Field shown = EpisodeAdapter.class.getDeclaredField("episodes");
        // Opens the private field to get the exact list the adapter shows; playEpisode takes it
        // along with the chosen episode.
        shown.setAccessible(true);
        @SuppressWarnings("unchecked")
        ArrayList<EpisodeSeasonModel> list = (ArrayList<EpisodeSeasonModel>) shown.get(episodes.getAdapter());
        StreamUtils.playEpisode(details, list.get(0), list);
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(StreamPlayerActivity.class.getName(), play.getComponent().getClassName());
        StreamPlayerActivity player = Robolectric.buildActivity(StreamPlayerActivity.class, play).setup().get();
        // The first episode of season 2 has id 4003 and an mp4 container, which give the path
        // after the base URL.
        assertEquals(base + "series/demo/demo123/4003.mp4", ((PlayerView) player.findViewById(ResourceIds.playerView))
                .getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }
}
