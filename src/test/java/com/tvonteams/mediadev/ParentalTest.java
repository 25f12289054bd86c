package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.zenvizo.xtreamproiptv.activities.ParentalControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.database.AppPreferences;
import app.database.ParentalControlDb;
import app.resources3.ResourceIds;

/** Parental control: the password is set on first entry, then asked for; only the right one opens the lock tabs. */
@RunWith(RobolectricTestRunner.class)
public class ParentalTest {

    private static ParentalControlActivity enter(String password, String confirm) {
        ParentalControlActivity screen = Robolectric.buildActivity(ParentalControlActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPwd)).setText(password);
        if (confirm != null) ((EditText) dialog.findViewById(R.id.etConfirmPass)).setText(confirm);
        dialog.findViewById(R.id.btn_positive).performClick();
        return screen;
    }

    private static boolean tabsShown(ParentalControlActivity screen) {
        ViewPager pager = screen.findViewById(ResourceIds.viewPager);
        return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
    }

    @Test
    public void passwordIsSetThenRequired() {
        AppPreferences.instance.setUserId("u1");
        assertFalse(tabsShown(enter("1234", "4321")));
        assertEquals("", new ParentalControlDb(RuntimeEnvironment.getApplication()).getPassword(""));

        enter("1234", "1234");
        assertEquals("1234", new ParentalControlDb(RuntimeEnvironment.getApplication()).getPassword(""));

        assertFalse(tabsShown(enter("9999", null)));
        assertTrue(tabsShown(enter("1234", null)));
    }
}
