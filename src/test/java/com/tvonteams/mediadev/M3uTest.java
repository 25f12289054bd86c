/*
 * Robolectric tests for adding an M3U playlist through M3uLoginActivity, plus one direct call to
 * the playlist parser. add fills in the form and clicks the button, then returns at once. So each
 * test either waits with Panel.until for the next screen and reads MultiUserDatabase, or checks
 * that no screen started and that no profile was saved. Panel.start must run before add, because
 * it sets the portal address that playlist URLs are compared against.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zenvizo.xtreamproiptv.activities.M3uLoginActivity;
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.M3uUtilsKt;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.MultiUserDatabase;
import app.resources3.ResourceIds;

/** Add a playlist by URL: only under the portal, checked against the server, then saved to the profile list. */
@RunWith(RobolectricTestRunner.class)
public class M3uTest {

    /**
     * Builds and sets up a fresh screen, enters the URL with the fixed name "Playlist", and clicks
     * btn_negative. It does not wait, so any result from the server appears only after the caller
     * runs the main looper.
     */
    private static M3uLoginActivity add(String url) {
        M3uLoginActivity screen = Robolectric.buildActivity(M3uLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(ResourceIds.et_url)).setText(url);
        ((EditText) screen.findViewById(ResourceIds.et_name)).setText("Playlist");
        screen.findViewById(ResourceIds.btn_negative).performClick();
        return screen;
    }

    @Test
    public void playlistUnderThePortalIsSavedAndListed() throws Exception {
        // The URL is built on the base that start() also writes to "app.portal.url", so it lies
        // under the portal.
        String url = Panel.start() + "get.php?username=demo&password=demo123&type=m3u_plus&output=ts";
        M3uLoginActivity screen = add(url);
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        Panel.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MultiUserActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Exactly one profile is expected, with type "xtream code m3u" and the username taken from
        // the URL's query, "demo".
        List<MultiUserDBModel> users = new MultiUserDatabase(RuntimeEnvironment.getApplication()).getAllUsers();
        assertEquals(1, users.size());
        assertEquals(url, users.get(0).getUrl());
        assertEquals("xtream code m3u", users.get(0).getType());
        assertEquals("demo", users.get(0).getUsername());
    }

    @Test
    public void entryWithAnHttpLogoAndAnHttpsStreamKeepsItsNameAndStreamUrl() {
        // The second argument receives a query, and this empty lambda ignores it. The entry mixes
        // an http logo with an https stream, and the https line after the #EXTINF line becomes the
        // stream id.
        List<StreamDataModel> streams = M3uUtilsKt.parseM3uStreams("#EXTM3U\n#EXTINF:-1 tvg-logo=\"http://host/a.png\" group-title=\"News\",Name\nhttps://host/b.m3u8\n", query -> { });
        assertEquals("Name", streams.get(0).getName());
        assertEquals("https://host/b.m3u8", streams.get(0).getStreamId());
        // A bare "#EXTINF:0," line with no attributes still yields the name after the comma.
        assertEquals("Name", M3uUtilsKt.parseM3uStreams("#EXTM3U\n#EXTINF:0,Name\nhttp://host/c.ts\n", query -> { }).get(0).getName());
    }

    @Test
    public void playlistElsewhereOrEmptyIsRefused() throws Exception {
        Panel.start();
        M3uLoginActivity elsewhere = add("http://elsewhere.test/get.php?username=a&password=b");
        // No success event exists to wait for, so the test sleeps, then until(() -> true) drains
        // the main looper once before checking that nothing started.
        Thread.sleep(300);
        Panel.until(() -> true);
        assertNull(shadowOf(elsewhere).getNextStartedActivity());

        M3uLoginActivity empty = add(" ");
        assertEquals(empty.getString(R.string.required), ((EditText) empty.findViewById(ResourceIds.et_url)).getError().toString());
        assertTrue(new MultiUserDatabase(RuntimeEnvironment.getApplication()).getAllUsers().isEmpty());
    }
}
