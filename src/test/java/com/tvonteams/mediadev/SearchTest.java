/*
 * Checks that the dashboard's search icon, once the movie section is chosen, opens the stream list
 * in search mode, and that typed text narrows the list by name regardless of case. The import
 * first fills the store from the panel. The dashboard then picks movies. The list is built from
 * the captured intent and waited on until it shows three streams, then one after typing, then
 * three again after cancel. The dashboard section is static, so an @After step sets it back.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.ImportActivity;
import com.zenvizo.xtreamproiptv.activities.StreamActivity;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtils;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.database.AppPreferences;

/** The Dashboard's search icon opens the section's whole stream list with its search bar, which filters by name. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void backHome() {
        AppSettings.setPageSize(5); // the section a fresh process starts on
    }

    @Test
    public void searchIconOpensTheMovieListInSearchModeAndTheBarFiltersByName() throws Exception {
        Panel.signIn();
        AppPreferences.instance.setUserId("u1");
        AppUtils.clearSelections(); // a fresh process starts with empty category caches
        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class).setup().get();
        Panel.until(() -> shadowOf(importer).peekNextStartedActivity() != null);
        // Takes the import's dashboard intent off the queue so the next getNextStartedActivity
        // returns the search screen's intent.
        shadowOf(importer).getNextStartedActivity();

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        home.findViewById(R.id.ll_movie).performClick();
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a device has been up longer than the icon's 1 s double-tap guard
        home.findViewById(R.id.iv_search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StreamActivity.class.getName(), intent.getComponent().getClassName());

        StreamActivity list = Robolectric.buildActivity(StreamActivity.class, intent).setup().get();
        // The search bar is already visible on opening, which is what search mode means here.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_search_appbar).getVisibility());
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        Panel.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        ((EditText) list.findViewById(R.id.et_searchText)).setText("CAR ch");
        Panel.until(() -> grid.getAdapter().getItemCount() == 1);
        // The name is read from the activity's own adapter, the one whose count the test has been
        // watching.
        assertEquals("Demo Car Chase", list.getAdapter().getStreams().get(0).getName());
        list.findViewById(R.id.iv_cancel).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.ll_search_appbar).getVisibility());
        // Cancel hides the bar and drops the filter, so all three streams come back.
        Panel.until(() -> grid.getAdapter().getItemCount() == 3);
    }
}
