/*
 * Checks that a refresh started with a drop action for live clears the stored live streams and
 * fills them again from the panel. A stale live stream with id 999 is stored first. startImport
 * then launches the import screen, which the test builds from the captured intent. Panel.until
 * waits until the import starts the dashboard, and after that the stored live ids must be exactly
 * the panel's four.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.ImportActivity;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.StreamDbHelper;

/** Refresh data: the import drops what the action names and reads it again from the panel. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    @Test
    public void refreshingLiveReplacesTheStoredChannels() throws Exception {
        Panel.signIn();
        StreamDbHelper db = new StreamDbHelper(RuntimeEnvironment.getApplication());
        StreamDataModel gone = new StreamDataModel();
        gone.setStreamId("999");
        gone.setStreamType("live");
        ArrayList<StreamDataModel> old = new ArrayList<>();
        old.add(gone);
        // Id 999 is not among the ids the panel returns, so its absence at the end shows the old
        // rows were dropped and not merged in.
        db.insertStreams(old, "live", false);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The action string is passed exactly as written, leading space included.
        AppUtils.startImport(host, " drop only live");
        Intent refresh = shadowOf(host).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), refresh.getComponent().getClassName());
        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class, refresh).setup().get();
        // The import finishes on its own schedule, so the test waits until it has started its next
        // screen before checking which screen that is.
        Panel.until(() -> shadowOf(importer).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(importer).getNextStartedActivity().getComponent().getClassName());

        List<String> ids = new ArrayList<>();
        for (StreamDataModel s : db.queryStreams("-1", "live", "live")) ids.add(s.getStreamId());
        // The ids are strings, so the null comparator sorts them lexically; for these three-digit
        // ids that matches numeric order.
        ids.sort(null);
        assertEquals(List.of("101", "102", "103", "104"), ids);
    }
}
