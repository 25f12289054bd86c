package com.tvonteams.mediadev;

import android.content.Intent;
import android.widget.TextView;

import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.AppPreferences;
import app.database.AppPreferences2;
import app.resources3.ResourceIds;

/** Movie details come from the panel's get_vod_info. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    @Test
    public void movieDetailsShowTheDirectorAndGenre() throws Exception {
        AppPreferences2.instance.setUrl(Panel.start());
        AppPreferences2.instance.setUsername("demo");
        AppPreferences2.instance.setPassword("demo123");
        AppPreferences.instance.setLoginType("xtream code api");
        StreamDataModel movie = new StreamDataModel();
        movie.setStreamId("202");
        movie.setName("Demo Car Chase");
        movie.setStreamType("movie");
        movie.setCategoryId("10");
        MovieDetailActivity details = Robolectric.buildActivity(MovieDetailActivity.class,
                new Intent().putExtra("type", "movie").putExtra("model", movie)).setup().get();
        TextView director = details.findViewById(ResourceIds.tv_director);
        TextView genre = details.findViewById(ResourceIds.tv_genre);
        Panel.until(() -> "Bob Director".contentEquals(director.getText()) && "Action, Thriller".contentEquals(genre.getText()));
    }
}
