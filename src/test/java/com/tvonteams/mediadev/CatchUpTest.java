/*
 * Opens catch-up for channel 101 on the signed-in panel and checks two things: clicking the first
 * programme starts the player with a timeshift URL and the row's title, and under a default time
 * zone far from UTC the newest date still lists its last programme.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvizo.xtreamproiptv.activities.CatchUpActivity;
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources3.ResourceIds;

/** Catch-up: the archived programmes of a channel by the device's date, and one plays its timeshift URL and decoded title with the catch-up player. */
@RunWith(RobolectricTestRunner.class)
public class CatchUpTest {

    @Test
    public void archivedProgrammePlaysItsTimeshiftUrl() throws Exception {
        String base = Panel.signIn();
        CatchUpActivity catchUp = Robolectric.buildActivity(CatchUpActivity.class,
                new Intent().putExtra("stream_id", "101")).setup().get();
        RecyclerView programmes = catchUp.findViewById(ResourceIds.recyclerView);
        Panel.until(() -> programmes.getAdapter() != null && programmes.getAdapter().getItemCount() > 0);
        Views.layout(programmes, 1280, 2000);
        View row = programmes.findViewHolderForAdapterPosition(0).itemView;
        // The title TextView is read from this same row afterwards, so the title extra is compared
        // with what the row displays.
        row.findViewById(R.id.card_outer).performClick();

        Intent play = shadowOf(catchUp).getNextStartedActivity();
        assertEquals(StreamPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("timeshift", play.getStringExtra("type"));
        assertEquals(((TextView) row.findViewById(R.id.tvTitle)).getText().toString(), play.getStringExtra("title"));
        // The URL must be the base, then timeshift/demo/demo123/, a number, a start of shape
        // yyyy-MM-dd:HH-mm and 101.ts; the URL itself is the failure message.
        assertTrue(play.getStringExtra("url"), play.getStringExtra("url").matches(
                java.util.regex.Pattern.quote(base + "timeshift/demo/demo123/") + "\\d+/\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d/101\\.ts"));
    }

    @Test
    public void newestDateOutsideUtcListsItsNewestProgramme() throws Exception {
        // a zone where the newest archived programme (World Report, which began in the last UTC hour but one) falls on another day than its UTC start
        int hour = (int) (System.currentTimeMillis() / 3_600_000L + 23) % 24;
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(hour >= 10 ? "Pacific/Kiritimati" : "Pacific/Pago_Pago"));
        // The default zone is process-wide, so it is restored in finally even when an assertion
        // fails.
        try {
            Panel.signIn();
            CatchUpActivity catchUp = Robolectric.buildActivity(CatchUpActivity.class,
                    new Intent().putExtra("stream_id", "101")).setup().get();
            Panel.until(() -> !catchUp.getAllPrograms().isEmpty());
            RecyclerView programmes = catchUp.findViewById(ResourceIds.recyclerView);
            assertNotNull("the newest date lists nothing", programmes.getAdapter());
            Views.layout(programmes, 1280, 2000);
            int last = programmes.getAdapter().getItemCount() - 1;
            assertEquals("World Report", ((TextView) programmes.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tvTitle)).getText().toString());
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
