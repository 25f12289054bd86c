/*
 * Checks that the recordings screen lists the files in the backup folder newest first, and that a
 * tapped row opens the file player on that file. A helper writes each file with a chosen modified
 * time. It also registers fake media info with Robolectric's media player shadow so the player can
 * read a duration. The test then reads the list adapter, taps a row, captures the started intent
 * and builds the player from that intent.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zenvizo.xtreamproiptv.activities.RecordingActivity;
import com.zenvizo.xtreamproiptv.ndplayer.player.FilePlayerActivity;
import com.zenvizo.xtreamproiptv.utils.BackupPathUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Recordings: the files of the recordings folder, newest first; a tapped one plays in the file player. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

    /**
     * Writes 188 zero bytes so the file exists with a nonzero length, then stamps the modified
     * time that the list order depends on.
     */
    private static File recorded(File folder, String name, long modified) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[188]);
        file.setLastModified(modified);
        // what the device's media framework would read from the file (the player asks for its size first)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        return file;
    }

    @Test
    public void recordedFilesAreListedAndOnePlays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File folder = new File(BackupPathUtils.getBackupPath());
        folder.mkdirs();
        // This file's timestamp is 10,000,000,000 ms earlier than the other file's (1.700e12
        // against 1.710e12), so newest first puts it at position 1.
        File older = recorded(folder, "news.ts", 1_700_000_000_000L);
        recorded(folder, "20240101120000_news.ts", 1_710_000_000_000L);

        RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_recordings);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i));
        assertEquals("[20240101120000_news.ts, news.ts]", names.toString());

        // Position 1 is the older file, given the order asserted just above; the view argument is
        // null because the list only needs the position and id.
        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(FilePlayerActivity.class.getName(), play.getComponent().getClassName());
        FilePlayerActivity player = Robolectric.buildActivity(FilePlayerActivity.class, play).setup().get();
        // Runs queued main-thread work so the player has set its media item before the test reads
        // it.
        ShadowLooper.idleMainLooper();
        Player exo = ((PlayerView) player.findViewById(R.id.playerView)).getPlayer();
        // The expected value is the file URI of the row at position 1, which ties the tapped
        // position to the file being played.
        assertEquals(Uri.fromFile(older), exo.getCurrentMediaItem().playbackProperties.uri);
    }
}
