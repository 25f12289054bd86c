/*
 * Checks that the live stream format, theme and language choices are stored, shown again on a new
 * screen and applied. Each choice is made by tapping a view on its own screen. The test then
 * builds a new activity and reads back the preference, a checked state, a resolved theme attribute
 * or translated texts. The language test steps through German, French, a right-to-left choice and
 * English. It then stores German and calls the application's onCreate to check that the language
 * is applied at start.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.activities.AppLanguageActivity;
import com.zenvizo.xtreamproiptv.activities.Check123Activity;
import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;
import com.zenvizo.xtreamproiptv.activities.ThemeActivity;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AppPreferences;
import app.database.AppPreferences2;

/** Settings, themes and language: a choice is stored, shown again and read where the code reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void liveStreamFormatIsStoredShownAgainAndUsedInUrls() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.<RadioButton>findViewById(R.id.radio_m3u8).performClick();
        // The format is stored as soon as the radio is tapped, with no save step.
        assertEquals(".m3u8", AppPreferences.instance.getLiveFormat());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A newly built screen must read the stored format back into its radio button.
        assertTrue(again.<RadioButton>findViewById(R.id.radio_m3u8).isChecked());

        AppPreferences2.instance.setUrl("http://panel.test/");
        AppPreferences2.instance.setUsername("demo");
        AppPreferences2.instance.setPassword("demo123");
        StreamDataModel channel = new StreamDataModel();
        channel.setStreamId("101");
        channel.setStreamType("live");
        // With .m3u8 stored, the URL for stream 101 ends in that extension.
        assertEquals("http://panel.test/live/demo/demo123/101.m3u8", StreamUtils.resolveStreamUrl(channel));
    }

    /**
     * Resolves colorAccent through the activity's theme, following references because of the true
     * argument, and returns the raw data, which for a color is the packed ARGB value.
     */
    private static int accent(android.app.Activity activity) {
        android.util.TypedValue value = new android.util.TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        return value.data;
    }

    @Test
    public void chosenThemeIsAppliedToTheScreens() {
        int themeOne = accent(Robolectric.buildActivity(Check123Activity.class).setup().get());
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // The theme views use plain numbers as ids, and the stored theme equals the id tapped,
        // here 3.
        themes.findViewById(3).performClick();
        assertEquals(3, AppPreferences.instance.getThemes());
        // A Check123Activity built after the choice resolves a different accent, so screens
        // created later pick up the new theme.
        assertNotEquals(themeOne, accent(Robolectric.buildActivity(Check123Activity.class).setup().get()));
    }

    /**
     * The language views also use small numbers as ids: 4 is German, 3 French, 2 a right-to-left
     * language and 1 English, judging by the checks below.
     */
    private static String settingsTitleAfterChoosing(int language) {
        AppLanguageActivity languages = Robolectric.buildActivity(AppLanguageActivity.class).setup().get();
        languages.findViewById(language).performClick();
        return Robolectric.buildActivity(SettingActivity.class).setup().get().<TextView>findViewById(R.id.tv_title).getText().toString();
    }

    @Test
    public void chosenLanguageIsStoredAndApplied() {
        assertEquals("Einstellungen", settingsTitleAfterChoosing(4));
        assertEquals("de", AppPreferences.instance.getLanguage());
        SettingActivity german = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A settings check box label is also translated, not just the title.
        assertEquals("Letzten Sender beim Start abspielen", text(german, R.id.checkbox_channel_last_play));
        // A popup menu inflated against the German screen gets German titles, so menus follow the
        // choice too.
        android.widget.PopupMenu menu = new android.widget.PopupMenu(german, german.findViewById(R.id.tv_title));
        menu.inflate(R.menu.menu_option_vls_mx_dwnld_fav);
        assertEquals("Zu Favoriten hinzufügen", menu.getMenu().findItem(R.id.favoirte).getTitle().toString());
        // A layout inflated through the screen's own inflater shows the German search hint.
        assertEquals("Suchen", german.getLayoutInflater().inflate(R.layout.activity_stream_layout, null).<TextView>findViewById(R.id.et_searchText).getHint().toString());
        assertEquals("Sprache auswählen", text(Robolectric.buildActivity(AppLanguageActivity.class).setup().get(), R.id.tv_option_title));
        assertEquals("Paramètres", settingsTitleAfterChoosing(3));
        Check123Activity screen = Robolectric.buildActivity(Check123Activity.class).setup().get();
        // setAppLocale sets the screen's first configuration locale to the stored French.
        com.zenvizo.xtreamproiptv.utils.LanguageUtils.setAppLocale(screen);
        assertEquals("fr", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
        settingsTitleAfterChoosing(2);
        // After choice 2, a newly built dashboard lays out its decor view right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL,
                Robolectric.buildActivity(DashboardActivity.class).setup().get().getWindow().getDecorView().getLayoutDirection());
        // Returns to English, so later screens in this run start from English.
        assertEquals("Settings", settingsTitleAfterChoosing(1));

        AppPreferences.instance.setLanguage("de"); // stored before the app starts again
        ((AppActivity) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("Benutzer hinzufügen", text(Robolectric.buildActivity(MultiUserActivity.class).setup().get(), R.id.tvAdd));
    }

    private static String text(android.app.Activity screen, int id) {
        return screen.<TextView>findViewById(id).getText().toString();
    }
}
