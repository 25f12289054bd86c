/*
 * Robolectric tests of the About area. Each test builds an activity through setup(), which takes
 * it to resumed, then clicks a view and reads the Intent the shadow activity recorded to see which
 * screen opens. The update-check and speed-test cases hand a condition on on-screen text to
 * Panel.until. Ids come from both R and ResourceIds.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenvizo.xtreamproiptv.activities.AboutActivity;
import com.zenvizo.xtreamproiptv.activities.AppUpdateActivity;
import com.zenvizo.xtreamproiptv.activities.LoginActivity;
import com.zenvizo.xtreamproiptv.activities.RateReviewActivity;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;
import com.zenvizo.xtreamproiptv.activities.TermsConditionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources3.ResourceIds;

/** About and its version, terms, the update check against the store page stand-in, rate and review, and the speed test. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void updateCheckOffersTheNewerStoreVersion() throws Exception {
        Panel.start();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_name) + " version 1.1",
                ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        about.findViewById(R.id.btn_about_rate).performClick();
        // getNextStartedActivity removes the intent it returns, so the rate click must be read
        // here before the update click, or the next read would return this one instead.
        assertEquals(RateReviewActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.btn_about_update).performClick();
        Intent update = shadowOf(about).getNextStartedActivity();
        assertEquals(AppUpdateActivity.class.getName(), update.getComponent().getClassName());

        // The recorded intent is passed to buildActivity, so the update screen starts with
        // whatever extras About put on it.
        AppUpdateActivity screen = Robolectric.buildActivity(AppUpdateActivity.class, update).setup().get();
        TextView title = screen.findViewById(ResourceIds.text_title);
        String offer = screen.getString(R.string.new_update_available);
        // The expected text comes from the string resource, so the check follows any change to
        // new_update_available.
        Panel.until(() -> offer.equals(title.getText().toString()));
    }

    @Test
    public void reviewFlowIsNotAvailableSoTheStoreListingOpens() {
        RateReviewActivity rate = Robolectric.buildActivity(RateReviewActivity.class).setup().get();
        rate.findViewById(ResourceIds.btn_negative).performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.tvonteams.mediadev", store.getDataString());
    }

    @Test
    public void termsOpenFromTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(ResourceIds.tvTerms).performClick();
        assertEquals(TermsConditionActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void speedTestMeasuresADownloadFromThePanel() throws Exception {
        Panel.signIn();
        SpeedTestActivity speed = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        speed.findViewById(R.id.btn_speed_start).performClick();
        TextView result = speed.findViewById(R.id.tv_speed_result);
        // Only the presence of Mbps is checked, not the measured value.
        Panel.until(() -> result.getText().toString().contains("Mbps"));
    }
}
