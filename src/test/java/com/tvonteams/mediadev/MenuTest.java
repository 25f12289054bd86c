/*
 * Robolectric test of the drawer's profile menu on DashboardActivity. Stored credentials come
 * first, then the activity is built and the looper idled so the drawer fragment exists. Its
 * RecyclerView is laid out before use. choose finds the row whose text matches a label, clicks the
 * first clickable view inside it, and takes the intent that click started.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvizo.xtreamproiptv.activities.BackUpActivity;
import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.EPGActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.database.AppPreferences2;
import app.resources3.ResourceIds;

/** The profile menu in the Dashboard's drawer reaches the TV guide and Backup, which it handles. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Depth-first search, checking a view before its children. It returns the view itself if it
     * has a listener, otherwise the first such descendant, or null if there is none.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Matches only the whole text of a TextView, through contentEquals, searching the tree
     * recursively.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Walks only the list's current child views, so rows that were never laid out cannot be found.
     * Throws AssertionError when no row has the label.
     */
    private static Intent choose(DashboardActivity home, RecyclerView menu, String label) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (hasText(menu.getChildAt(i), label)) {
                clickable(menu.getChildAt(i)).performClick();
                // getNextStartedActivity removes the intent from the queue, so a later choose call
                // sees only the intent its own click started.
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    @Test
    public void tvGuideAndBackupOpenFromTheMenu() {
        AppPreferences2.instance.setUrl("http://panel.test/");
        AppPreferences2.instance.setUsername("demo");
        AppPreferences2.instance.setPassword("demo123");
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Idling runs pending fragment work so that findFragmentById can return the drawer
        // fragment.
        ShadowLooper.idleMainLooper();
        Fragment profile = home.getSupportFragmentManager().findFragmentById(R.id.ll_drawer);
        assertNotNull(profile);
        RecyclerView menu = profile.requireView().findViewById(ResourceIds.recyclerView);
        // choose reads only existing children, so the list is laid out at this size first.
        Views.layout(menu, 800, 4000);

        assertEquals(EPGActivity.class.getName(), choose(home, menu, home.getString(R.string.tv_guide)).getComponent().getClassName());
        Intent backup = choose(home, menu, home.getString(R.string.back_up));
        assertEquals(BackUpActivity.class.getName(), backup.getComponent().getClassName());
        // Backup is opened with the intent action "BackUp", as well as the BackUpActivity
        // component.
        assertEquals("BackUp", backup.getAction());
    }
}
