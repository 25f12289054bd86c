/*
 * Walks the parental password through its life. A first entry with a mismatched confirmation saves
 * nothing, and a matching one saves it. Later entries open the tabs only for the saved password,
 * and the last tab changes it. Each entry builds a fresh activity and answers the dialog it shows.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import androidx.viewpager.widget.ViewPager;

import com.zenvizo.xtreamproiptv.activities.ParentalControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.category.PasswordUpdateFragment;
import app.database.AppPreferences;
import app.database.ParentalControlDb;
import app.resources3.ResourceIds;

/** Parental control: the password is set on first entry, then asked for; only the right one opens the tabs, where it can be changed. */
@RunWith(RobolectricTestRunner.class)
public class ParentalTest {

    /**
     * Fills the dialog shown on setup; the confirm field is filled only when confirm is non-null,
     * which the test does for first-time setup.
     */
    private static ParentalControlActivity enter(String password, String confirm) {
        ParentalControlActivity screen = Robolectric.buildActivity(ParentalControlActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPwd)).setText(password);
        if (confirm != null) ((EditText) dialog.findViewById(R.id.etConfirmPass)).setText(confirm);
        dialog.findViewById(R.id.btn_positive).performClick();
        return screen;
    }

    /**
     * Tabs count as shown once the pager has an adapter with at least one page; a refused password
     * leaves it without one or empty.
     */
    private static boolean tabsShown(ParentalControlActivity screen) {
        ViewPager pager = screen.findViewById(ResourceIds.viewPager);
        return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
    }

    @Test
    public void passwordIsSetRequiredAndChanged() {
        AppPreferences.instance.setUserId("u1");
        assertFalse(tabsShown(enter("1234", "4321")));
        // A mismatched confirmation opens no tabs and does not store the typed password.
        assertEquals("", new ParentalControlDb(RuntimeEnvironment.getApplication()).getPassword(""));

        enter("1234", "1234");
        assertEquals("1234", new ParentalControlDb(RuntimeEnvironment.getApplication()).getPassword(""));

        assertFalse(tabsShown(enter("9999", null)));
        ParentalControlActivity opened = enter("1234", null);
        assertTrue(tabsShown(opened));

        ViewPager pager = opened.findViewById(ResourceIds.viewPager);
        // The password page is the last one, e.g. with four tabs the index is 3; idling lets the
        // pager create that fragment before its view is searched.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        View update = null;
        for (Fragment f : opened.getSupportFragmentManager().getFragments()) {
            if (f instanceof PasswordUpdateFragment) update = f.requireView();
        }
        ((EditText) update.findViewById(ResourceIds.etOldPassword)).setText("1234");
        ((EditText) update.findViewById(ResourceIds.etNewPassword)).setText("5678");
        ((EditText) update.findViewById(ResourceIds.etConfirmPassword)).setText("5678");
        // Old, new and confirmation fields are filled, and submitting replaces the stored value
        // with 5678.
        update.findViewById(ResourceIds.btn_positive).performClick();
        assertEquals("5678", new ParentalControlDb(RuntimeEnvironment.getApplication()).getPassword(""));
    }
}
