/*
 * Checks that a web link opened with ACTION_VIEW and a file sent with ACTION_SEND are each
 * accepted by the manifest filters of StreamPlayerActivity and ExternalVideoPlayerActivity, and
 * that each ends up as the player's current media item. setUp gets a base URL from Panel.start(),
 * copies a sample transport stream into the app's files directory and grants storage read
 * permission. Every intent passes through to(), which fails the test unless the package manager
 * resolves it to that screen, and playing() then reads the URI back. The external player test also
 * runs a pause/background cycle and a custom "timeshift" action that carries its URL and title as
 * extras.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zenvizo.xtreamproiptv.player.ExternalVideoPlayerActivity;
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Media URLs and files that other apps view or share, opened by the two ExoPlayer screens that take them. */
@RunWith(RobolectricTestRunner.class)
public class SharedMediaTest {
    /**
     * Base URL from Panel.start(); test paths such as "movie/demo/..." are appended straight onto
     * it with no separator.
     */
    private String base;
    private Uri file;

    @Before
    public void setUp() throws Exception {
        base = Panel.start();
        File sample = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.ts");
        // Files.copy without REPLACE_EXISTING throws if clip.ts already exists, so setUp relies on
        // a files directory that has no such file; the source path resolves against the process
        // working directory.
        Files.copy(Paths.get("stubs/panel/sample.ts"), sample.toPath());
        file = Uri.fromFile(sample);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Throws NullPointerException, failing the test, if the view has no player or the player has
     * no current item yet.
     */
    private static String playing(Activity screen) {
        PlayerView view = screen.findViewById(app.resources3.ResourceIds.playerView);
        return view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** The intent as the system hands it to the screen: it must pass one of the screen's intent filters. */
    private static Intent to(Class<?> screen, Intent intent) {
        // Resolution uses the manifest filters Robolectric loads, and the match is by fully
        // qualified class name, so the intent's action, type and data must fit a filter of exactly
        // this screen.
        boolean accepted = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(screen.getName()));
        assertTrue(intent.getAction() + " reaches " + screen.getSimpleName(), accepted);
        // Copies the intent and makes it explicit for buildActivity, keeping action, data, type
        // and extras and leaving the argument unchanged.
        return new Intent(intent).setClass(RuntimeEnvironment.getApplication(), screen);
    }

    private Intent send() {
        return new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, file);
    }

    private static Intent view(String url) {
        // setDataAndType sets both at once because setData alone clears the type and setType alone
        // clears the data.
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/mp4");
    }

    @Test
    public void viewedAndSharedMediaPlayInTheMoviePlayer() {
        String url = base + "movie/demo/demo123/201.mp4";
        Intent view = to(StreamPlayerActivity.class, view(url));
        StreamPlayerActivity viewed = Robolectric.buildActivity(StreamPlayerActivity.class, view).setup().get();
        assertEquals(url, playing(viewed));
        // The title expected is "201.mp4", the last path segment of url.
        assertEquals("201.mp4", ((TextView) viewed.findViewById(R.id.exo_title)).getText().toString());

        StreamPlayerActivity shared = Robolectric.buildActivity(StreamPlayerActivity.class, to(StreamPlayerActivity.class, send())).setup().get();
        assertEquals(file.toString(), playing(shared));
    }

    @Test
    public void viewedSharedAndTimeshiftMediaPlayInTheExternalVideoPlayer() {
        String url = base + "movie/demo/demo123/201.mp4";
        Intent view = to(ExternalVideoPlayerActivity.class, view(url));
        ActivityController<ExternalVideoPlayerActivity> viewing = Robolectric.buildActivity(ExternalVideoPlayerActivity.class, view).setup();
        ExternalVideoPlayerActivity viewed = viewing.get();
        assertEquals(url, playing(viewed));
        assertEquals("201.mp4", ((TextView) viewed.findViewById(R.id.exo_title)).getText().toString());
        Player player = ((PlayerView) viewed.findViewById(app.resources3.ResourceIds.playerView)).getPlayer();
        // Leaving the foreground must stop playback.
        viewing.pause();
        assertFalse(player.getPlayWhenReady());
        // The assertion reads the player fetched before this cycle, so it passes only if that same
        // instance is set playing again after stop, state save, restart and resume.
        viewing.stop().saveInstanceState(new Bundle()).restart().resume();
        assertTrue(player.getPlayWhenReady());

        ExternalVideoPlayerActivity shared = Robolectric.buildActivity(ExternalVideoPlayerActivity.class, to(ExternalVideoPlayerActivity.class, send())).setup().get();
        assertEquals(file.toString(), playing(shared));

        String timeshift = base + "timeshift/demo/demo123/60/2024-01-01:10-00/101.ts";
        Intent action = to(ExternalVideoPlayerActivity.class,
                new Intent("timeshift").setType("video/*").putExtra("url", timeshift).putExtra("title", "News Hour"));
        ExternalVideoPlayerActivity shifted = Robolectric.buildActivity(ExternalVideoPlayerActivity.class, action).setup().get();
        assertEquals(timeshift, playing(shifted));
        assertEquals("News Hour", ((TextView) shifted.findViewById(R.id.exo_title)).getText().toString());
    }
}
