/*
 * Opens every activity that the package manager lists for the app under Robolectric. It collects
 * each failure whose cause chain contains a missing resource, and ignores other failures, so only
 * resource lookups are under test. The assertion also requires at least 40 screens, so an empty or
 * short list cannot pass.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each screen in the manifest opens without a missing resource. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpensWithoutAMissingResource() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] screens = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        List<String> missing = new ArrayList<>();
        for (ActivityInfo screen : screens) {
            try {
                // setup() runs create, start and resume, so resources loaded in any of those steps
                // are reached.
                Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class)).setup();
            } catch (Throwable e) {
                // Walks the whole cause chain, because the missing resource may be wrapped inside
                // the error that setup throws; each match adds one line.
                for (Throwable t = e; t != null; t = t.getCause()) {
                    if (t instanceof Resources.NotFoundException) missing.add(screen.name + ": " + t.getMessage());
                }
            }
        }
        // On failure, the message lists every missing resource found, one per line.
        assertTrue(String.join("\n", missing), screens.length >= 40 && missing.isEmpty());
    }
}
