package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenvizo.xtreamproiptv.activities.AboutActivity;
import com.zenvizo.xtreamproiptv.activities.AppUpdateActivity;
import com.zenvizo.xtreamproiptv.activities.RateReviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources3.ResourceIds;

/** About leads to the update check, which reads the store page stand-in, and to rate and review. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void updateCheckOffersTheNewerStoreVersion() throws Exception {
        Panel.start();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.btn_about_rate).performClick();
        assertEquals(RateReviewActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.btn_about_update).performClick();
        Intent update = shadowOf(about).getNextStartedActivity();
        assertEquals(AppUpdateActivity.class.getName(), update.getComponent().getClassName());

        AppUpdateActivity screen = Robolectric.buildActivity(AppUpdateActivity.class, update).setup().get();
        TextView title = screen.findViewById(ResourceIds.text_title);
        String offer = screen.getString(R.string.new_update_available);
        Panel.until(() -> offer.equals(title.getText().toString()));
    }
}
