/*
 * Robolectric tests of panel login through the whole hand-off chain. Login leads to the import,
 * then the guide import, then the Dashboard. Each step waits with Panel.until for the next started
 * intent and builds the next activity from that same intent, so extras pass along. After the
 * chain, the database counts and the Dashboard lists are checked. A wrong password must start
 * nothing and leave the stored username empty.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.ImportActivity;
import com.zenvizo.xtreamproiptv.activities.ImportEPGActivity;
import com.zenvizo.xtreamproiptv.activities.LoginActivity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.database.AppPreferences2;
import app.database.StreamDbHelper;
import app.resources3.ResourceIds;

/** Log in to the panel stand-in: the account is stored, the import fills the database, hands on to the guide import, and the Dashboard shows it. */
@RunWith(RobolectricTestRunner.class)
public class PanelLoginTest {

    /** The buttons sit behind isPackageAuthorized(), which stays in force: the test begins at the code it guards. */
    private static LoginActivity login(String user, String password) throws Exception {
        // setup() runs the lifecycle up to resume, so the text fields exist before they are
        // filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(ResourceIds.et_username)).setText(user);
        ((EditText) activity.findViewById(ResourceIds.et_password)).setText(password);
        ((EditText) activity.findViewById(ResourceIds.et_name)).setText("Home");
        // loginUser is private, so getDeclaredMethod plus setAccessible is needed. Any exception
        // it throws arrives wrapped in InvocationTargetException and passes out through the test's
        // throws clause.
        Method loginUser = LoginActivity.class.getDeclaredMethod("loginUser", boolean.class);
        loginUser.setAccessible(true);
        loginUser.invoke(activity, false);
        return activity;
    }

    @Test
    public void loginImportsThePanelAndOpensTheDashboard() throws Exception {
        // Starting the server first sets the system properties to its local address before
        // LoginActivity reads them.
        Panel.start();
        LoginActivity activity = login("demo", "demo123");
        Panel.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demo", AppPreferences2.instance.getUsername());
        // The stored username and the "Active" status must already be saved when the import is
        // handed on.
        assertEquals("Active", AppPreferences2.instance.getStatus());

        // Building from the received intent gives the importer the same extras that login put on
        // it.
        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class, next).setup().get();
        Panel.until(() -> shadowOf(importer).peekNextStartedActivity() != null);
        Intent guide = shadowOf(importer).getNextStartedActivity();
        assertEquals(ImportEPGActivity.class.getName(), guide.getComponent().getClassName());
        ImportEPGActivity guideImporter = Robolectric.buildActivity(ImportEPGActivity.class, guide).setup().get();
        Panel.until(() -> shadowOf(guideImporter).peekNextStartedActivity() != null);
        Intent dashboard = shadowOf(guideImporter).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        StreamDbHelper db = new StreamDbHelper(RuntimeEnvironment.getApplication());
        // These figures come from the panel's data: two live streams in category "1", three movies
        // and two live categories.
        assertEquals(2, db.queryStreams("1", "live", "live").size());
        assertEquals(3, db.getStreams("movie").size());
        assertEquals(2, db.getCategories("live", "live").size());

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        RecyclerView recentMovies = home.findViewById(R.id.recyclerViewRecentMovie);
        // The Dashboard fills its recent-movies list asynchronously, so the test polls until the
        // adapter holds the three imported movies.
        Panel.until(() -> recentMovies.getAdapter() != null && recentMovies.getAdapter().getItemCount() == 3);
        home.findViewById(R.id.ll_live).performClick();
        // Clicking ll_live swaps the fragment in the container, and idling commits that change
        // before findFragmentById runs.
        ShadowLooper.idleMainLooper();
        Fragment live = home.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView categories = live.requireView().findViewById(ResourceIds.recyclerView);
        // The condition requires at least, not exactly, the two stored live categories.
        Panel.until(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void wrongPasswordSignsNobodyIn() throws Exception {
        Panel.start();
        LoginActivity activity = login("demo", "wrong");
        // A refusal has no event to wait for, so the test gives the server time to answer and then
        // drains the main looper once.
        Thread.sleep(1500);
        Panel.until(() -> true);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // The username stays "", showing that the rejected login stored nothing.
        assertEquals("", AppPreferences2.instance.getUsername());
    }
}
