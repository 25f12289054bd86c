/*
 * Checks parental locks on movie categories end to end under Robolectric. The test seeds two movie
 * categories with one stream each, stores a parental password, opens the parental screen with it
 * and taps the Action row in the movie tab to lock it. It then opens that category's first movie
 * from the dashboard, where a wrong password starts nothing and the right one starts the detail
 * screen. Finally it turns on the hide option in settings, so a fresh dashboard lists Drama but
 * not Action. The helpers below walk view trees by text or type and answer whichever dialog was
 * shown last.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity;
import com.zenvizo.xtreamproiptv.activities.ParentalControlActivity;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.category.CategoryFragment;
import app.category.ParentalCategoryFragment;
import app.database.AppPreferences;
import app.database.AppPreferences2;
import app.database.ParentalControlDb;
import app.database.StreamDbHelper;
import app.resources3.ResourceIds;

/** Categories locked per type from the parental tabs: their streams ask for the password, and 'hide locked categories' leaves them out. */
@RunWith(RobolectricTestRunner.class)
public class ParentalLockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The list row (direct child of the list) that shows the text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only children currently laid out are searched, so callers lay the list out first; a null
        // result is what the hidden-category check expects for the locked row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first search for any TextView whose text equals the string exactly; contentEquals
     * compares the CharSequence directly, so styled text matches too.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Depth-first in child order: returns the view itself or the first descendant of the class, or
     * null; used to reach the movie list nested inside a category row.
     */
    private static <T> T find(View view, Class<T> kind) {
        if (kind.isInstance(view)) return kind.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), kind);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Fills the password field of the most recently shown dialog and presses its positive button,
     * so it must follow the action that opened that dialog.
     */
    private static void answer(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPwd)).setText(password);
        dialog.findViewById(R.id.btn_positive).performClick();
    }

    /**
     * Inserts one movie category holding one movie named after it, e.g. (10, Action, 201) gives
     * category 10 with stream 201 called Action Movie.
     */
    private static void seed(StreamDbHelper db, String categoryId, String name, String streamId) {
        CategoryModel category = new CategoryModel();
        category.setCategoryId(categoryId);
        category.setCategoryName(name);
        ArrayList<CategoryModel> categories = new ArrayList<>();
        categories.add(category);
        db.insertCategories(categories, "movie", false);
        StreamDataModel movie = new StreamDataModel();
        movie.setStreamId(streamId);
        movie.setName(name + " Movie");
        movie.setStreamType("movie");
        movie.setCategoryId(categoryId);
        ArrayList<StreamDataModel> movies = new ArrayList<>();
        movies.add(movie);
        db.insertStreams(movies, "movie", false);
    }

    /**
     * Opens the movie section, idles the looper so the fragment transaction runs, keeps the last
     * CategoryFragment found, and lays the preview list out at 1000 by 3000 once it has an
     * adapter.
     */
    private RecyclerView movieCategories(DashboardActivity home) throws Exception {
        home.findViewById(R.id.ll_movie).performClick();
        ShadowLooper.idleMainLooper();
        CategoryFragment movies = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment) movies = (CategoryFragment) f;
        }
        assertNotNull(movies);
        RecyclerView list = movies.requireView().findViewById(R.id.rv_category_preview);
        Panel.until(() -> list.getAdapter() != null);
        Views.layout(list, 1000, 3000);
        return list;
    }

    /** The Dashboard's section and the category cache are static: leave them as a fresh start has them. */
    @After
    public void leaveStartState() {
        // Runs after the test so later tests see a page size of 5.
        com.zenvizo.xtreamproiptv.utils.AppSettings.setPageSize(5);
    }

    /**
     * The account is written straight into preferences and the database is seeded locally, so no
     * panel server is started here.
     */
    @Test
    public void lockedCategoryAsksForThePasswordAndIsHiddenWhenChosen() throws Exception {
        AppPreferences2.instance.setUrl("http://panel.test/");
        AppPreferences2.instance.setUsername("demo");
        AppPreferences2.instance.setPassword("demo123");
        AppPreferences.instance.setUserId("u1");
        StreamDbHelper db = new StreamDbHelper(app);
        seed(db, "10", "Action", "201");
        seed(db, "11", "Drama", "202");
        // The parental password is stored as a category whose image URL holds it, so the parental
        // screen asks for 1234 and answer supplies it.
        CategoryModel password = new CategoryModel();
        password.setImageUrl("1234");
        new ParentalControlDb(app).insertCategory(password, true);

        ParentalControlActivity parental = Robolectric.buildActivity(ParentalControlActivity.class).setup().get();
        answer("1234");
        ShadowLooper.idleMainLooper();
        // The movie tab is picked out by its type argument.
        ParentalCategoryFragment movieTab = null;
        for (Fragment f : parental.getSupportFragmentManager().getFragments()) {
            if (f instanceof ParentalCategoryFragment && "movie".equals(f.requireArguments().getString("type"))) {
                movieTab = (ParentalCategoryFragment) f;
            }
        }
        assertNotNull(movieTab);
        RecyclerView locks = movieTab.requireView().findViewById(ResourceIds.recyclerView);
        Panel.until(() -> locks.getAdapter() != null);
        Views.layout(locks, 1000, 3000);
        // Tapping the row's outer layout locks it; the checks show the lock is keyed by type and
        // id: movie 10 is stored, series 10 and movie 11 are not.
        row(locks, "Action").findViewById(R.id.rlOuter).performClick();
        ParentalControlDb lockStore = new ParentalControlDb(app);
        assertTrue(lockStore.categoryExists("movie", "10", false));
        assertFalse(lockStore.categoryExists("series", "10", false));
        assertFalse(lockStore.categoryExists("movie", "11", false));

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView categories = movieCategories(home);
        RecyclerView actionMovies = find(row(categories, "Action"), RecyclerView.class);
        Views.layout(actionMovies, 1000, 3000);
        // Earlier starts are cleared so the null check sees only what the movie click starts.
        shadowOf(home).clearNextStartedActivities();
        actionMovies.getChildAt(0).findViewById(R.id.ll_outer).performClick();
        // With 9999 nothing starts; the next answer uses whichever dialog is latest, and 1234 then
        // starts the movie detail screen.
        answer("9999");
        assertNull(shadowOf(home).getNextStartedActivity());
        answer("1234");
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), opened.getComponent().getClassName());

        // The checkbox turns on hiding locked categories; a newly built dashboard then omits
        // Action and keeps unlocked Drama.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.checkbox_parental).performClick();
        assertTrue(AppPreferences.instance.isHideParentalLockedCat());
        RecyclerView shown = movieCategories(Robolectric.buildActivity(DashboardActivity.class).setup().get());
        assertNull(row(shown, "Action"));
        assertNotNull(row(shown, "Drama"));
    }
}
