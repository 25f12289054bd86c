/*
 * Signs in to the panel, opens the movie details screen for stream 202 and checks the details the
 * screen fills in, then clicks the heart twice to add and remove the favourite. The screen's text
 * is waited on with Panel.until before it is read. The database helper is created after the
 * activity and read with the favourite and movie keys, so each click can be checked against the
 * stored rows.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AppPreferences;
import app.database.StreamDbHelper;
import app.resources3.ResourceIds;

/** Movie details come from the panel's get_vod_info; its heart adds and removes the favourite. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    @Test
    public void movieDetailsShowTheDirectorGenreAndReleaseDateAndToggleTheFavourite() throws Exception {
        Panel.signIn();
        // Director, genre and release date are never set on this model, so the values asserted
        // below cannot come from the intent extras.
        StreamDataModel movie = new StreamDataModel();
        movie.setStreamId("202");
        movie.setName("Demo Car Chase");
        movie.setStreamType("movie");
        AppPreferences.instance.setUserId("u1");
        movie.setCategoryId("10");
        MovieDetailActivity details = Robolectric.buildActivity(MovieDetailActivity.class,
                new Intent().putExtra("type", "movie").putExtra("model", movie)).setup().get();
        TextView director = details.findViewById(ResourceIds.tv_director);
        TextView genre = details.findViewById(ResourceIds.tv_genre);
        // Director and genre are waited on together, and the release date is asserted right after
        // without a wait of its own, so it must arrive with them.
        Panel.until(() -> "Bob Director".contentEquals(director.getText()) && "Action, Thriller".contentEquals(genre.getText()));
        assertEquals("2022-11-20", ((TextView) details.findViewById(ResourceIds.tv_release_date)).getText().toString());

        StreamDbHelper db = new StreamDbHelper(RuntimeEnvironment.getApplication());
        TextView label = details.findViewById(ResourceIds.tv_favourite);
        // Before any click the label offers to add, so no favourite row for 202 is expected yet.
        assertEquals("Add to favourites", label.getText().toString());
        details.findViewById(ResourceIds.ll_heart_favourite).performClick();
        // The first click stores the movie: the first favourite movie row is 202 and the label
        // turns into the remove text.
        assertEquals("202", db.queryStreams(null, "favourite", "movie").get(0).getStreamId());
        assertEquals("Remove from favourites", label.getText().toString());
        details.findViewById(ResourceIds.ll_heart_favourite).performClick();
        // The second click on the same view removes the row again, leaving no favourite movie at
        // all.
        assertTrue(db.queryStreams(null, "favourite", "movie").isEmpty());
    }
}
