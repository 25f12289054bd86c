/*
 * Opens catch-up for channel 101 after adding one external player row, long-presses the first
 * archived programme and reads the titles of the popup menu that appears. The expected list puts
 * the two built-in player entries first and the added player's name after them.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvizo.xtreamproiptv.activities.CatchUpActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.ExternalPlayerDatabase;
import app.resources3.ResourceIds;

/** Catch-up: a long-pressed programme offers VLC, MX Player and the added external players. */
@RunWith(RobolectricTestRunner.class)
public class CatchUpMenuTest {

    @Test
    public void longPressOffersTheOtherPlayers() throws Exception {
        Panel.signIn();
        new ExternalPlayerDatabase(RuntimeEnvironment.getApplication()).insertPlayer("Kodi", "org.xbmc.kodi");
        CatchUpActivity catchUp = Robolectric.buildActivity(CatchUpActivity.class,
                new Intent().putExtra("stream_id", "101")).setup().get();
        RecyclerView programmes = catchUp.findViewById(ResourceIds.recyclerView);
        Panel.until(() -> programmes.getAdapter() != null && programmes.getAdapter().getItemCount() > 0);
        // Laying out the list creates the view holder for position 0; without it
        // findViewHolderForAdapterPosition returns null.
        Views.layout(programmes, 1280, 2000);
        programmes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_outer).performLongClick();

        // Taken from the application's shadow as the newest popup window, so it is the one the
        // long press opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ListView list = Views.listIn(popup.getContentView());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter entry is a MenuItem, so its title is the text shown in the menu.
            shown.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
        }
        assertEquals("[Play with VLC, Play with MX Player, Kodi]", shown.toString());
    }
}
