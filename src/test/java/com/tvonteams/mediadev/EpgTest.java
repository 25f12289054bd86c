/*
 * Stores three favourite live channels, one of them with an empty stream id, then opens the guide
 * activity. The EPG view's data is read by reflection and waited on until it holds two channels.
 * Every channel name and programme title is then collected to check that both channels with ids
 * and one programme of each are shown. The EPG view must also be a direct child of the fragment's
 * parentView.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.zenvizo.xtreamproiptv.activities.EPGActivity;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.epg.EPG;
import com.zenvizo.xtreamproiptv.utils.epg.data.EpgData;
import com.zenvizo.xtreamproiptv.utils.epg.domain.EpgProgram;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AppPreferences;
import app.database.StreamDbHelper;
import app.resources3.ResourceIds;

/** TV guide: the favourite live channels, each with its programmes from the panel's get_short_epg. */
@RunWith(RobolectricTestRunner.class)
public class EpgTest {

    /**
     * Reads the EpgData kept in EPG's private field named data, so the test depends on that
     * field's name and type; the result can be null, which the wait below allows for.
     */
    private static EpgData shown(EPG epg) throws Exception {
        Field data = EPG.class.getDeclaredField("data");
        data.setAccessible(true);
        return (EpgData) data.get(epg);
    }

    @Test
    public void guideShowsTheFavouriteChannelsProgrammes() throws Exception {
        Panel.signIn();
        AppPreferences.instance.setUserId("u1");
        ArrayList<StreamDataModel> favourites = new ArrayList<>();
        favourites.add(Panel.stream("live", "101", "Demo News", "1"));
        favourites.add(Panel.stream("live", "", "No Id", "1")); // skipped, and the guide goes on to the next channel
        favourites.add(Panel.stream("live", "102", "Demo Weather", "1"));
        new StreamDbHelper(RuntimeEnvironment.getApplication()).insertStreams(favourites, "favourite", false);

        EPGActivity guide = Robolectric.buildActivity(EPGActivity.class).setup().get();
        Fragment fragment = guide.getSupportFragmentManager().findFragmentById(R.id.epgContainer);
        EPG epg = fragment.requireView().findViewById(ResourceIds.epg);
        // Three channels were stored, but the one with an empty id must not count, so the wait is
        // for two.
        Panel.until(() -> {
            try {
                return shown(epg) != null && shown(epg).getChannelCount() == 2;
            } catch (Exception e) {
                // Reflection errors are rethrown unchecked so the condition lambda throws no
                // checked exception.
                throw new AssertionError(e);
            }
        });
        EpgData data = shown(epg);
        List<String> names = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // All titles go into one list, so the check below does not tie a programme to its channel.
        for (int i = 0; i < data.getChannelCount(); i++) {
            names.add(data.getChannel(i).getName());
            for (EpgProgram p : data.getPrograms(i)) titles.add(p.getTitle());
        }
        assertTrue(names.toString(), names.contains("Demo News") && names.contains("Demo Weather"));
        assertTrue(titles.toString(), titles.contains("News Hour") && titles.contains("Forecast"));
        // getParent is compared with the view found by id, so the EPG has to sit directly inside
        // parentView rather than deeper.
        assertEquals(epg.getParent(), fragment.requireView().findViewById(ResourceIds.parentView));
    }
}
