/*
 * One Robolectric test inflates every layout that has an XML file in the module's own res/layout
 * folder, using the AppTheme style. It gathers every failure into a single assertion message
 * rather than stopping at the first one.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout of the app (not the libraries') inflates on the app's theme, with the views of the classes it names. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // The ContextThemeWrapper gives the inflater AppTheme, so theme attributes in the layouts
        // resolve as they do inside the app.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        List<String> failed = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            // R.layout also holds fields for library layouts. Only names backed by an XML file
            // under src/main/res/layout, resolved from the test's working directory, are checked.
            if (!new File("src/main/res/layout", field.getName() + ".xml").exists()) continue;
            try {
                // The throwaway FrameLayout supplies layout params for the root view without
                // attaching it, because attachToRoot is false.
                inflater.inflate(field.getInt(null), new FrameLayout(inflater.getContext()), false);
            } catch (RuntimeException e) {
                // A RuntimeException is recorded together with its layout name, and the loop goes
                // on to the next layout.
                failed.add(field.getName() + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
