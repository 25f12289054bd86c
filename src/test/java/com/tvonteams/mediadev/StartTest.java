/*
 * Two Robolectric tests of the first screens. One builds Check123Activity and looks up its notice
 * and link views through ResourceIds, expecting the link text to be AppSettings.getStoreUrl()
 * followed directly by the package id. The other clicks the add-user row in MultiUserActivity,
 * builds WelcomeActivity from the intent that was started, then clicks its three entries and
 * expects M3uLoginActivity, LoginActivity and MainActivity to start, in that order. Started
 * intents are read from each activity's Robolectric shadow, which queues them until
 * getNextStartedActivity takes them.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenvizo.xtreamproiptv.activities.Check123Activity;
import com.zenvizo.xtreamproiptv.activities.LoginActivity;
import com.zenvizo.xtreamproiptv.activities.M3uLoginActivity;
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity;
import com.zenvizo.xtreamproiptv.activities.WelcomeActivity;
import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;
import com.zenvizo.xtreamproiptv.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources3.ResourceIds;

/** The app starts: the integrity notice screen and the way from the profile list to the three ways in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void check123ShowsItsTwoViewsByTheirFixedIds() {
        Check123Activity activity = Robolectric.buildActivity(Check123Activity.class).setup().get();
        TextView notice = activity.findViewById(ResourceIds.tv_checkfailed);
        TextView link = activity.findViewById(ResourceIds.tv_app_link);
        assertNotNull(notice);
        assertEquals("", notice.getText().toString());
        assertEquals(AppSettings.getStoreUrl() + "com.tvonteams.mediadev", link.getText().toString());
        // ResourceIds.tv_app_link must equal the generated R.id, so a lookup by either constant
        // finds the same view.
        assertEquals(R.id.tv_app_link, ResourceIds.tv_app_link);
    }

    @Test
    public void addUserLeadsToEachWayIn() {
        MultiUserActivity list = Robolectric.buildActivity(MultiUserActivity.class).setup().get();
        list.findViewById(ResourceIds.ll_add_user).performClick();
        // getNextStartedActivity removes and returns the oldest started intent; if nothing was
        // started it returns null and the next line fails with NullPointerException.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        welcome.findViewById(ResourceIds.tv_load_your_playlist_url).performClick();
        // Each click is followed by exactly one read from the queue, so every assertion checks the
        // intent that this click started.
        assertEquals(M3uLoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(ResourceIds.tv_login_with_xtreamcode_api).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(ResourceIds.tv_local_media).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
