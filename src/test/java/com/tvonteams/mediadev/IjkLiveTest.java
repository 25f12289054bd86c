/*
 * Stores live channels 101 and 102 in category 1, then opens the IJK live player on 101 with the
 * .ts format. The test steps through next, previous, the channel-list dialog and the switch from
 * hardware to software decoding. After each step it checks the player's data source, the base URL
 * plus live/demo/demo123/ and the id with .ts. It also checks the now and next EPG titles where
 * they are shown. click presses a control and idles the looper, so each data-source check sees the
 * result of that press.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.IJKPlayerVOD;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.database.AppPreferences;
import app.database.StreamDbHelper;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The IJK live screen over the IJK stand-in: the panel's News category (101, 102) and its short EPG. */
@RunWith(RobolectricTestRunner.class)
public class IjkLiveTest {

    /**
     * Builds a live stream in category 1 and gives it a channel number, 1 and 2 for the two
     * channels here.
     */
    private static StreamDataModel channel(String id, int num, String name) {
        StreamDataModel m = Panel.stream("live", id, name, "1");
        m.setNum(num);
        return m;
    }

    private static void click(IJKLivePlayerActivity screen, int id) {
        View button = screen.findViewById(id);
        // A press made while the controls overlay is hidden is spent on showing it, so the button
        // is pressed once more.
        if (screen.findViewById(app.resources3.ResourceIds.controls).getVisibility() != View.VISIBLE) {
            button.performClick(); // the first press shows the controls
        }
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void liveChannelPlaysWithEpgListNextPreviousAndDecoderSwitch() throws Exception {
        String base = Panel.signIn();
        // The format is set before opening, so channel 101 plays from live/demo/demo123/101.ts.
        AppPreferences.instance.setLiveFormat(".ts");
        ArrayList<StreamDataModel> channels = new ArrayList<>();
        channels.add(channel("101", 1, "Demo News"));
        channels.add(channel("102", 2, "Demo Weather"));
        new StreamDbHelper(RuntimeEnvironment.getApplication()).insertStreams(channels, "live", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IJKLivePlayerActivity.class)
                .putExtra("type", "live").putExtra("model", channels.get(0)).putExtra("category_id", "1");
        IJKLivePlayerActivity screen = Robolectric.buildActivity(IJKLivePlayerActivity.class, intent).setup().get();
        IJKPlayerVOD view = screen.findViewById(R.id.video_view);
        // The view is given its surface by hand, and the looper idled, before the data source is
        // read.
        Views.surfaceAvailable(view);
        ShadowLooper.idleMainLooper();
        assertEquals(base + "live/demo/demo123/101.ts", Views.ijkPlayer(view).getDataSource());
        Panel.until(view::isPlaying);

        TextView now = screen.findViewById(app.resources3.ResourceIds.exo_channel_name);
        TextView next = screen.findViewById(app.resources3.ResourceIds.exo_next_channel_name);
        // Now and Next come from the short EPG of channel 101.
        Panel.until(() -> "Now: News Hour".equals(now.getText().toString()));
        assertEquals("Next: Evening Debate", next.getText().toString());
        for (int i = 0; i < 10; i++) { // the screen asks twice per channel: let the second answer land before moving on
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        // Next moves from 101 to 102, and the EPG title then follows the new channel.
        click(screen, app.resources3.ResourceIds.exo_next);
        assertEquals(base + "live/demo/demo123/102.ts", Views.ijkPlayer(view).getDataSource());
        Panel.until(() -> "Now: Forecast".equals(now.getText().toString()));
        click(screen, app.resources3.ResourceIds.exo_prev);
        assertEquals(base + "live/demo/demo123/101.ts", Views.ijkPlayer(view).getDataSource());

        click(screen, app.resources3.ResourceIds.btn_channel_menu);
        // The channel menu is a dialog fragment tagged dialog, and its list holds both stored
        // channels.
        RecyclerView list = (RecyclerView) screen.getSupportFragmentManager().findFragmentByTag("dialog")
                .requireView().findViewById(R.id.rv_live_channels);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is channel 102, so picking it switches away from 101, where previous left the
        // player.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_outer).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(base + "live/demo/demo123/102.ts", Views.ijkPlayer(view).getDataSource());

        // The current player is kept so the decoder switch can be shown to build a different one.
        IMediaPlayer hardware = Views.ijkPlayer(view);
        click(screen, app.resources3.ResourceIds.exo_decoder_hw);
        // Pressing the hardware button turns isDecoder off, shows the software button, and reopens
        // channel 102 on a new player.
        assertFalse(AppPreferences.instance.isDecoder());
        assertEquals(View.VISIBLE, screen.findViewById(app.resources3.ResourceIds.exo_decoder_sw).getVisibility());
        assertNotSame(hardware, Views.ijkPlayer(view));
        assertEquals(base + "live/demo/demo123/102.ts", Views.ijkPlayer(view).getDataSource());
    }
}
