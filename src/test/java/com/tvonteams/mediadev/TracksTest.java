/*
 * Two Robolectric tests of player settings. The first writes a tiny MPEG-TS built in memory by
 * transportStream() into the app's files directory, opens it in StreamPlayerActivity with
 * ACTION_VIEW, and waits until the player is ready. It then uses choose() to pick tracks from the
 * settings sheet and checks the DefaultTrackSelector parameters and current selections for each
 * renderer type. The second test opens movie 201 in StreamPlayerActivity and
 * MyMoviePlayerActivity, presses each screen's aspect-ratio button once, and checks the shown mode
 * and the value stored in AppPreferences. The stream helpers share packet(), which builds a
 * 188-byte TS packet with its 4-byte header, while section(), pes() and pcr() fill the remaining
 * 184 bytes.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.MyMoviePlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.database.AppPreferences;

/** Track choice from the ExoPlayer screen's settings sheet (over a local MPEG-TS with video, audio and DVB subtitle tracks) and the aspect-ratio buttons. */
@RunWith(RobolectricTestRunner.class)
public class TracksTest {

    @Test
    public void settingsSheetChoosesAudioVideoAndSubtitleTracks() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tracks.ts");
        // Files.write with default options creates the file or truncates an existing one, so
        // reruns start from the same bytes.
        Files.write(file.toPath(), transportStream());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        StreamPlayerActivity screen = Robolectric.buildActivity(StreamPlayerActivity.class, view).setup().get();
        PlayerView playerView = screen.findViewById(app.resources3.ResourceIds.playerView);
        SimpleExoPlayer player = (SimpleExoPlayer) playerView.getPlayer();
        // Up to 300 rounds of 10 ms looper time and 5 ms real sleep; the assertion below reports a
        // stream that never became ready.
        for (int i = 0; i < 300 && player.getPlaybackState() != Player.STATE_READY; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        DefaultTrackSelector selector = (DefaultTrackSelector) player.getTrackSelector();

        choose(screen, playerView, R.id.tvAudioTrack, "Audio tracks", "None");
        // Choosing "None" disables the whole audio renderer, looked up by type because renderer
        // indexes depend on how the player was built.
        assertTrue(selector.getParameters().getRendererDisabled(renderer(player, C.TRACK_TYPE_AUDIO)));

        choose(screen, playerView, R.id.tvVideoTrack, "Video tracks", "None");
        assertTrue(selector.getParameters().getRendererDisabled(renderer(player, C.TRACK_TYPE_VIDEO)));

        int text = renderer(player, C.TRACK_TYPE_TEXT);
        // No subtitle track is selected until one is chosen.
        assertEquals(null, player.getCurrentTrackSelections().get(text));
        choose(screen, playerView, R.id.tvSubtitleTrack, "Subtitle tracks", "English");
        // The new selection is applied on the player thread, so this polls for up to 100 rounds
        // before reading it.
        for (int i = 0; i < 100 && player.getCurrentTrackSelections().get(text) == null; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals("en", player.getCurrentTrackSelections().get(text).getFormat(0).language);
    }

    @Test
    public void aspectRatioButtonsStepToTheNextModeAndRememberIt() throws Exception {
        Panel.signIn();
        StreamDataModel movie = new StreamDataModel();
        movie.setStreamId("201");
        movie.setName("Demo Action Movie");
        movie.setStreamType("movie");
        movie.setCategoryId("10");
        movie.setContainerExtension("mp4");

        // Unlike StreamPlayerTest, no "category_id" extra is sent.
        Intent exo = new Intent(RuntimeEnvironment.getApplication(), StreamPlayerActivity.class)
                .putExtra("type", "movie").putExtra("model", movie);
        StreamPlayerActivity screen = Robolectric.buildActivity(StreamPlayerActivity.class, exo).setup().get();
        PlayerView playerView = screen.findViewById(app.resources3.ResourceIds.playerView);
        playerView.showController();
        screen.findViewById(R.id.btn_aspect_ratio).performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, playerView.getResizeMode());
        assertEquals("Zoom", ((TextView) screen.findViewById(R.id.app_aspect_ratio_text)).getText().toString());
        // The two screens keep their modes under separate preferences, getAspectRatio here and
        // getAspectRatioIJK below.
        assertEquals(4, AppPreferences.instance.getAspectRatio());

        Intent ijk = new Intent(RuntimeEnvironment.getApplication(), MyMoviePlayerActivity.class)
                .putExtra("type", "movie").putExtra("model", movie);
        MyMoviePlayerActivity ijkScreen = Robolectric.buildActivity(MyMoviePlayerActivity.class, ijk).setup().get();
        ijkScreen.findViewById(R.id.btn_aspect_ratio).performClick();
        assertEquals("16:9", ((TextView) ijkScreen.findViewById(R.id.app_aspect_ratio_text)).getText().toString());
        assertEquals(4, AppPreferences.instance.getAspectRatioIJK());
    }

    private static int renderer(SimpleExoPlayer player, int type) {
        // Returns the first renderer of the type, scanning in index order; an AssertionError fails
        // the test if there is none.
        for (int i = 0; i < player.getRendererCount(); i++) if (player.getRendererType(i) == type) return i;
        throw new AssertionError("no renderer of type " + type);
    }

    /** Settings button, the sheet's entry, then the entry of that name in the track dialog and OK. */
    private static void choose(StreamPlayerActivity screen, PlayerView playerView, int entry, String title, String track) {
        playerView.showController();
        screen.findViewById(R.id.btn_player_tracker).performClick();
        // The settings sheet is the latest dialog right after the click; its entry opens the track
        // dialog, which becomes the latest only once the looper has run.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<TextView> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        // Finding the title among the dialog's texts confirms that the right track dialog opened.
        assertTrue(title, texts.stream().anyMatch(t -> t.getText().toString().equals(title)));
        List<TextView> rows = new ArrayList<>();
        // Only CheckedTextView rows are choices; they are matched by prefix, so a label carrying
        // more after the name still matches.
        texts.stream().filter(t -> t instanceof CheckedTextView).forEach(rows::add);
        TextView row = rows.stream().filter(r -> r.getText().toString().startsWith(track)).findFirst()
                .orElseThrow(() -> new AssertionError(title + ": no " + track + " among " + rows.size()));
        row.performClick();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Adds every TextView depth-first, parent before children, into the caller's list.
     */
    private static void collect(View view, List<TextView> texts) {
        if (view instanceof TextView) texts.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    // ---- a small MPEG-TS: PAT, PMT (MPEG-2 video, MPEG-1 Layer II audio, DVB subtitles in English), PCRs 600 s apart

    private static byte[] transportStream() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PAT on PID 0; its section length of 13 is the 12 body bytes minus the 3 before the
        // length field plus the 4 CRC bytes.
        out.write(section(0x0000, new int[]{0x00, 0xB0, 13, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xF0, 0x00}));
        int[] pmt = {0x02, 0xB0, 0, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xE1, 0x00, 0xF0, 0x00,
                0x02, 0xE1, 0x01, 0xF0, 0x00,
                0x03, 0xE1, 0x02, 0xF0, 0x00,
                0x06, 0xE1, 0x03, 0xF0, 10, 0x59, 8, 'e', 'n', 'g', 0x10, 0x00, 0x01, 0x00, 0x01};
        // The section length counts bytes after the length field plus the CRC: 37 − 3 + 4 = 38.
        pmt[2] = pmt.length - 3 + 4;
        out.write(section(0x1000, pmt));
        out.write(pcr(0));
        out.write(pes(0x101, 0xE0, new int[]{0x00, 0x00, 0x01, 0xB3, 0x14, 0x00, 0xF0, 0x13, 0xFF, 0xFF, 0xE0, 0x18,
                0x00, 0x00, 0x01, 0x00, 0x00, 0x0F, 0xFF, 0xF8}));
        out.write(pes(0x102, 0xC0, new int[]{0xFF, 0xFD, 0xA4, 0xC0}));
        // The second PCR is 90000 × 600 = 54,000,000 ticks of the 90 kHz clock after the first, so
        // the stream spans 600 s.
        out.write(pcr(90000L * 600));
        return out.toByteArray();
    }

    private static byte[] packet(int pid, boolean start) {
        byte[] p = new byte[188];
        // Every byte not written later stays 0xFF, the TS stuffing value.
        Arrays.fill(p, (byte) 0xFF);
        p[0] = 0x47;
        // The high PID bits share a byte with the 0x40 unit-start flag, so a PID above 0x1FFF
        // would spill into the flag bits.
        p[1] = (byte) ((start ? 0x40 : 0) | (pid >> 8));
        p[2] = (byte) pid;
        // 0x10 means payload only, with continuity counter 0 in every packet.
        p[3] = 0x10;
        return p;
    }

    private static byte[] section(int pid, int[] body) {
        byte[] p = packet(pid, true);
        // A pointer field of 0 makes the section start right after it, so the body can be at most
        // 188 − 5 − 4 = 179 bytes.
        p[4] = 0;
        for (int i = 0; i < body.length; i++) p[5 + i] = (byte) body[i];
        // MPEG-2 section CRC-32: initial value all ones, polynomial 0x04C11DB7, processed
        // MSB-first, with no final XOR.
        int crc = 0xFFFFFFFF;
        for (int i = 5; i < 5 + body.length; i++) {
            crc ^= (p[i] & 0xFF) << 24;
            for (int k = 0; k < 8; k++) crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        // The CRC is stored big-endian right after the body.
        for (int i = 0; i < 4; i++) p[5 + body.length + i] = (byte) (crc >>> (24 - 8 * i));
        return p;
    }

    /** One PES packet (PTS 0) carrying the payload, stuffed to a whole TS packet with an adaptation field. */
    private static byte[] pes(int pid, int streamId, int[] payload) {
        int[] header = {0x00, 0x00, 0x01, streamId, 0, 0, 0x80, 0x80, 5, 0x21, 0x00, 0x01, 0x00, 0x01};
        int length = header.length + payload.length;
        // The PES length counts bytes after its own field, hence minus 6; for the audio packet, 14
        // + 4 = 18 gives 12.
        header[4] = (length - 6) >> 8;
        header[5] = (length - 6) & 0xFF;
        byte[] p = packet(pid, true);
        // The adaptation field takes up what the PES leaves of 184 bytes: for audio, 184 − 18 =
        // 166, a field length of 165, and the PES starts at 170 and ends exactly at 188; length
        // must not exceed 183.
        int stuffing = 184 - length;
        // 0x30 means adaptation field followed by payload.
        p[3] = 0x30;
        p[4] = (byte) (stuffing - 1);
        // With a stuffing of 1 the field is only its length byte, so no flags byte is written.
        if (stuffing > 1) p[5] = 0x00;
        int at = 4 + stuffing;
        for (int b : header) p[at++] = (byte) b;
        for (int b : payload) p[at++] = (byte) b;
        return p;
    }

    private static byte[] pcr(long base90k) {
        byte[] p = packet(0x100, false);
        // 0x20 means adaptation field only; a length of 183 fills the packet after the 5th byte.
        p[3] = 0x20;
        p[4] = (byte) 183;
        // The flags byte has only the PCR flag set.
        p[5] = 0x10;
        // The 33-bit base is spread over four bytes plus the top bit of the fifth.
        p[6] = (byte) (base90k >>> 25);
        p[7] = (byte) (base90k >>> 17);
        p[8] = (byte) (base90k >>> 9);
        p[9] = (byte) (base90k >>> 1);
        // 0x7E sets the six reserved bits; the 9-bit extension is 0, finished by the zero byte
        // that follows.
        p[10] = (byte) (((base90k & 1) << 7) | 0x7E);
        p[11] = 0;
        return p;
    }
}
