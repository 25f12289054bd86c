/*
 * Three independent checks: opening the local media MainActivity hands off to Check123Activity and
 * finishes, the status check turns an active user inactive after Panel.start, and BootReceiver
 * starts MultiUserActivity only when the auto-boot preference is on.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenvizo.xtreamproiptv.activities.BootReceiver;
import com.zenvizo.xtreamproiptv.activities.Check123Activity;
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity;
import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AppPreferences;
import app.userstatus.UserStatusChecker;

/** The checks in force (integrity, account status) and start on boot. */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void localMediaSitsBehindTheIntegrityCheck() {
        MainActivity media = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Check123Activity.class.getName(), shadowOf(media).getNextStartedActivity().getComponent().getClassName());
        assertTrue(media.isFinishing());
    }

    @Test
    public void accountServiceRefusalMarksTheUserInactive() throws Exception {
        Panel.start();
        // Set active first so the false read afterwards can only come from checkUserStatus.
        AppPreferences.instance.setActive(true);
        UserStatusChecker.checkUserStatus();
        assertFalse(AppPreferences.instance.isActive());
    }

    @Test
    public void bootOpensTheAppOnlyWhenStartOnBootIsOn() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        AppPreferences.instance.setAutoBootEnable(false);
        // With auto-boot off no activity may be started at all, so the shadow's queue must be
        // empty.
        new BootReceiver().onReceive(app, boot);
        assertNull(shadowOf(app).getNextStartedActivity());

        AppPreferences.instance.setAutoBootEnable(true);
        new BootReceiver().onReceive(app, boot);
        // The queue was empty after the first broadcast, so this intent comes from the second.
        assertEquals(MultiUserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
