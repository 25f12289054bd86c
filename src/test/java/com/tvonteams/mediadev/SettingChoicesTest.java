/*
 * Checks the settings screen's category layout, hidden section, player, time format, decoder and
 * EPG shift choices. Each tap is stored in preferences and shows as checked on a newly opened
 * settings screen. Each choice also changes what the dashboard, the date helpers or the live
 * player do. Helpers open the screen with the main looper drained, read a toggle and collect every
 * TextView text under a view. An @After step resets the static dashboard section and the movie
 * category cache.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity;
import com.zenvizo.xtreamproiptv.utils.DateUtils;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.category.OnlyCategoryFragment;
import app.database.AppPreferences;
import app.database.AppPreferences2;
import app.database.StreamDbHelper;
import app.resources3.ResourceIds;

/** The settings screen's other choices: each is stored, shown again on reopening and read where the code reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingChoicesTest {

    /**
     * Drains the main looper after setup so any work the screen posts while opening has run before
     * its views are read.
     */
    private static SettingActivity open() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Serves check boxes and radio buttons alike, because both are CompoundButton.
     */
    private static boolean checked(SettingActivity screen, int id) {
        return screen.<android.widget.CompoundButton>findViewById(id).isChecked();
    }

    /**
     * Collects texts depth first in child order, so every visible label inside a list's rows ends
     * up in out.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The Dashboard's section and the category cache are static: leave them as a fresh start has them. */
    @After
    public void leaveStartState() {
        com.zenvizo.xtreamproiptv.utils.AppSettings.setPageSize(5);
        // Clears the cached movie categories that the dashboard filled from the rows this test
        // inserted.
        com.zenvizo.xtreamproiptv.utils.cache.MovieCache.Companion.getInstance().setCategories(null);
    }

    @Test
    public void categoryLayoutAndHiddenSectionsAreStoredShownAndRead() throws Exception {
        // No login type is set here; the movie data goes straight into the database as one
        // category, Action with id 10, holding one movie.
        AppPreferences2.instance.setUrl("http://panel.test/");
        AppPreferences2.instance.setUsername("demo");
        AppPreferences2.instance.setPassword("demo123");
        CategoryModel action = new CategoryModel();
        action.setCategoryId("10");
        action.setCategoryName("Action");
        ArrayList<CategoryModel> categories = new ArrayList<>();
        categories.add(action);
        StreamDbHelper db = new StreamDbHelper(RuntimeEnvironment.getApplication());
        db.insertCategories(categories, "movie", false);
        StreamDataModel movie = new StreamDataModel();
        movie.setStreamId("201");
        movie.setName("Demo Car Chase");
        movie.setStreamType("movie");
        movie.setCategoryId("10");
        ArrayList<StreamDataModel> movies = new ArrayList<>();
        movies.add(movie);
        db.insertStreams(movies, "movie", false);

        SettingActivity settings = open();
        // Each tap flips its box from unchecked, and the value is stored at once, as the asserts
        // right after show without reopening.
        settings.findViewById(R.id.checkbox_movie_cat).performClick();
        settings.findViewById(R.id.checkbox_hide_all_movie_cat).performClick();
        settings.findViewById(R.id.checkbox_hide_live_tv).performClick();
        assertTrue(AppPreferences.instance.getMovieType());
        assertTrue(AppPreferences.instance.isHideAllMovieCat());
        assertTrue(AppPreferences.instance.isHideLiveTv());

        SettingActivity again = open();
        assertTrue(checked(again, R.id.checkbox_movie_cat));
        assertTrue(checked(again, R.id.checkbox_hide_all_movie_cat));
        assertTrue(checked(again, R.id.checkbox_hide_live_tv));
        // The series box was never tapped, so it must stay unchecked on reopening; this shows the
        // choices do not spill into one another.
        assertFalse(checked(again, R.id.checkbox_series_cat));

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // With live TV hidden, the live tile is gone while the playlist tile stays.
        assertEquals(View.GONE, home.findViewById(R.id.ll_live).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_playlist).getVisibility());
        home.findViewById(R.id.ll_movie).performClick();
        ShadowLooper.idleMainLooper();
        // Scans the fragments for the category-only one that the movie tap should have shown.
        OnlyCategoryFragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnlyCategoryFragment) shown = (OnlyCategoryFragment) f;
        }
        assertTrue("movies in the category-only layout", shown != null);
        RecyclerView list = shown.requireView().findViewById(ResourceIds.recyclerView);
        Panel.until(() -> list.getAdapter() != null);
        // Views.layout is given 800 by 2000 so the list's rows exist and their texts can be
        // collected.
        Views.layout(list, 800, 2000);
        List<String> names = new ArrayList<>();
        texts(list, names);
        assertTrue(names.toString(), names.contains("Action"));
        // With all movie categories hidden, the All entry is missing while Action is listed.
        assertFalse(names.toString(), names.contains(home.getString(R.string.all)));
    }

    @Test
    public void playerTimeFormatDecoderAndEpgShiftAreStoredShownAndRead() throws Exception {
        SettingActivity settings = open();
        settings.<RadioButton>findViewById(R.id.radio_vlc).performClick();
        settings.<RadioButton>findViewById(R.id.radio_12).performClick();
        settings.<RadioButton>findViewById(R.id.radio_software_decoder).performClick();
        Spinner shift = settings.findViewById(R.id.spinner);
        String[] shifts = settings.getResources().getStringArray(R.array.epg_time_shift_array);
        // The index is looked up by the label +2, so the test does not depend on where +2 sits in
        // the array.
        shift.setSelection(java.util.Arrays.asList(shifts).indexOf("+2"));
        // Lets any posted selection handling run before the stored values are read.
        ShadowLooper.idleMainLooper();
        assertEquals("vlc", AppPreferences.instance.getSelectedPlayer());
        // The 12-hour choice stores the pattern hh:mm a, and the software decoder choice stores
        // false for isDecoder.
        assertEquals("hh:mm a", AppPreferences.instance.getTimeFormat());
        assertFalse(AppPreferences.instance.isDecoder());
        assertEquals("+2", AppPreferences.instance.getEpgTimeShift());

        SettingActivity again = open();
        assertTrue(checked(again, R.id.radio_vlc));
        assertTrue(checked(again, R.id.radio_12));
        assertTrue(checked(again, R.id.radio_software_decoder));
        assertEquals("+2", again.<Spinner>findViewById(R.id.spinner).getSelectedItem().toString());

        long noon = 1767268800000L; // 2026-01-01 12:00:00 UTC
        // formatTimestamp must follow the stored 12-hour pattern in the default locale.
        assertEquals(new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new java.util.Date(noon)),
                DateUtils.formatTimestamp(noon));
        // With shift +2, parsing 12:00:00 as UTC gives the noon instant plus 2 × 3,600,000 =
        // 7,200,000 ms.
        assertEquals(noon + 2 * 3600000L, DateUtils.parseUtcToLocalMillis("2026-01-01 12:00:00"));

        Panel.signIn();
        ExternalPlayerModelClass ijk = new ExternalPlayerModelClass();
        // A live player named Default Player makes playLiveStream start the IJK live player that
        // is built from the next intent.
        ijk.setAppName("Default Player");
        AppPreferences.instance.setLivePlayer(ijk);
        StreamDataModel channel = new StreamDataModel();
        channel.setStreamId("101");
        channel.setName("Demo News");
        channel.setStreamType("live");
        channel.setCategoryId("1");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        StreamUtils.playLiveStream(host, channel, "1", "live");
        IJKLivePlayerActivity player = Robolectric.buildActivity(IJKLivePlayerActivity.class,
                org.robolectric.Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // With the software decoder stored, the player shows the software marker and hides the
        // hardware one.
        assertEquals(View.VISIBLE, player.findViewById(ResourceIds.exo_decoder_sw).getVisibility());
        assertEquals(View.GONE, player.findViewById(ResourceIds.exo_decoder_hw).getVisibility());
    }
}
