/*
 * Robolectric tests of the Live section's auto-play setting. Each test records watched channels,
 * builds the Dashboard, and clears the launches made at startup. It then clicks the Live tab and
 * advances the main looper three seconds. While the setting is off nothing is started; while it is
 * on, StreamLivePlayerActivity is started with the last watched channel in its "model" extra.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;
import com.zenvizo.xtreamproiptv.utils.AppSettings;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.database.AppPreferences;
import app.database.RecentWatchDb;

/** Opening the Live section plays the channel watched last when that setting is on. */
@RunWith(RobolectricTestRunner.class)
public class LiveAutoPlayTest {

    @After
    public void backHome() {
        AppSettings.setPageSize(0); // the open section is kept in a static, which later tests' Dashboards would open on
    }

    @Test
    public void liveSectionPlaysTheLastChannelWhenTheSettingIsOn() throws Exception {
        Panel.signIn();
        StreamDataModel channel = new StreamDataModel();
        channel.setStreamId("102");
        channel.setName("Demo Weather");
        channel.setStreamType("live");
        channel.setCategoryId("1");
        // Writing the channel straight into the live recent-watch store gives the Dashboard a
        // last-watched channel without playing it.
        new RecentWatchDb(RuntimeEnvironment.getApplication()).insertMovie(channel, "live");
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Launches from building the Dashboard are cleared, so only what the Live click starts is
        // read afterwards.
        shadowOf(home).clearNextStartedActivities();

        home.findViewById(R.id.ll_live).performClick();
        // Three seconds of main-looper time pass, so posted and delayed work from the click runs
        // before the check.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull("setting off", shadowOf(home).getNextStartedActivity());

        // Going back to the home tab before turning the setting on lets the next Live click open
        // the section again.
        home.findViewById(R.id.ll_home).performClick();
        AppPreferences.instance.setAutoPlayLiveChannel(true);
        home.findViewById(R.id.ll_live).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(StreamLivePlayerActivity.class.getName(), play.getComponent().getClassName());
        // The started player receives the channel as a parcelable "model" whose stream id is 102.
        assertEquals("102", ((StreamDataModel) play.getParcelableExtra("model")).getStreamId());
    }

    @Test
    public void ofTwoChannelsWatchedTheLaterOnePlays() throws Exception {
        Panel.signIn();
        Panel.watchLive(Panel.stream("live", "101", "Demo News", "1"));
        // Weather (102) is watched after News (101), so it is the one expected to play.
        Panel.watchLive(Panel.stream("live", "102", "Demo Weather", "1"));
        AppPreferences.instance.setAutoPlayLiveChannel(true);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(home).clearNextStartedActivities();

        home.findViewById(R.id.ll_live).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("102", ((StreamDataModel) shadowOf(home).getNextStartedActivity().getParcelableExtra("model")).getStreamId());
    }
}
