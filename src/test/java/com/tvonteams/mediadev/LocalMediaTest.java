/*
 * Robolectric tests of the local-media screens, run against an in-memory MediaStore provider and
 * silent WAV files written to external storage. The setup grants storage permissions, registers
 * the provider, and adds three videos and two audio files, each as a file on disk and as a
 * provider row. Folder lists are checked through FolderListFragment hosted in a bare
 * AppCompatActivity. Files are checked through DetailActivity built with type, folder path and
 * folder name extras. Playback is checked through FilePlayerActivity built from the intent a row
 * click starts. Tests that open DetailActivity first run a MediaScanner scan. Polling helpers
 * advance the main looper in 20 ms steps, with real sleeps so the player's own threads can
 * progress.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvizo.xtreamproiptv.ndplayer.activities.DetailActivity;
import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;
import com.zenvizo.xtreamproiptv.ndplayer.player.FilePlayerActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import app.resources3.ResourceIds;
import app.media.util.MediaScanner;
import app.storage.VideoDatabaseHelper;
import app.storage.AppPrefs;
import app.video.folders.FolderListFragment;
import com.media.player.core.util.ViewModePrefs;

/** Local media behind MainActivity's integrity gate: folders from MediaStore, the files of a folder, playing a file. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {
    /**
     * The external storage directory, set before each test. All test files sit under it, in the
     * folders Movies, Clips, Music and Ringtones.
     */
    private File root;

    /** MediaStore's provider as the device has it: one table per media kind, queried by the app through ContentResolver. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) makes an in-memory database, so the tables and rows last only as long
            // as this provider instance.
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"video", "audio"}) {
                // The video and audio tables share one schema; is_music defaults to 0.
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, duration TEXT, album_id TEXT, is_music INTEGER DEFAULT 0)");
            }
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the URI. Ids start at 1 in each table, so the order of
            // inserts decides every file's id.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void putMediaOnStorage() throws Exception {
        // MainActivity holds the storage permission before any local-media screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The provider is registered for MediaStore.AUTHORITY before any row is inserted through
        // the ContentResolver.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        root = Environment.getExternalStorageDirectory();
        // Inserted in this order, the video ids are sunset 1, beach 2 and cat 3.
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/sunset.mp4", 0);
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/beach.mp4", 0);
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Clips/cat.mp4", 0);
        // Only song.mp3 is flagged as music. The audio folder list is expected to show Music
        // alone, so Ringtones with is_music 0 does not appear there.
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/song.mp3", 1);
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Ringtones/ring.mp3", 0);
    }

    private void media(Uri table, String relative, int isMusic) throws Exception {
        File file = new File(root, relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds 20 seconds of audio, matching the 20,000 ms duration given to
            // ShadowMediaPlayer.
            out.write(wav(20));
        }
        // Registers a 20,000 ms duration with no preparation delay for this path, so the shadow
        // media player can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(20_000, 0));
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", file.getName());
        row.put("duration", "60000");
        row.put("is_music", isMusic);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
    }

    /** A playable file: seconds of silence as 8 kHz 16-bit mono PCM in a WAV container. */
    private static byte[] wav(int seconds) {
        // The data size is 8000 samples a second times 2 bytes times the seconds: 20 seconds gives
        // 320,000 bytes after the 44-byte header.
        int data = 8000 * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the total minus 8, that is 36 plus the data size. The fmt chunk is 16
        // bytes: PCM 1, one channel, 8000 Hz, a byte rate of 16000 (8000 × 2), block align 2 and
        // 16 bits. The samples are left as zero bytes, which is silence.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        return b.array();
    }

    private static List<String> rows(RecyclerView list, int textId) throws InterruptedException {
        // Waits until the list is visible and every adapter item is attached as a child, so
        // reading children covers the whole list.
        Panel.until(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE
                && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String text = ((TextView) row.findViewById(textId)).getText().toString();
            // Folder rows also carry their count text, so a row reads like "Movies 2 " followed by
            // the media_file string.
            if (textId == R.id.tv_folder_name) text += " " + ((TextView) row.findViewById(R.id.tv_total_item)).getText();
            rows.add(text);
        }
        return rows;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static AppCompatActivity host(FolderListFragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction before returning, so requireView works on the fragment
        // right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void foldersListWithCountsSortGridSearchRefreshAndInfo() throws Exception {
        // Only create is run here, not setup. The audio tab click is expected to set ViewModePrefs
        // to mode 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        main.findViewById(ResourceIds.ll_audio).performClick();
        assertEquals(1, ViewModePrefs.instance.getMode());
        // Idling the main looper runs the fragment transaction, so the container holds the audio
        // FolderListFragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FolderListFragment audioTab = (FolderListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("type_audio", audioTab.requireArguments().getString("type"));

        FolderListFragment audio = FolderListFragment.Companion.newInstance("type_audio");
        host(audio);
        String files = RuntimeEnvironment.getApplication().getString(R.string.media_file);
        assertEquals(List.of("Music 1 " + files), rows(audio.requireView().findViewById(R.id.recyclerView), R.id.tv_folder_name));

        FolderListFragment videos = FolderListFragment.Companion.newInstance("type_video");
        AppCompatActivity host = host(videos);
        View view = videos.requireView();
        RecyclerView list = view.findViewById(R.id.recyclerView);
        // By default Movies, with two files, comes before Clips, with one.
        assertEquals(List.of("Movies 2 " + files, "Clips 1 " + files), rows(list, R.id.tv_folder_name));

        view.findViewById(R.id.iv_sort).performClick();
        ((RadioButton) dialog().findViewById(R.id.rb_atoz)).setChecked(true);
        dialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(1, AppPrefs.instance.getFolderSort());
        // Clearing the adapter makes rows wait for the fragment to set a new one, so the re-sorted
        // list is read rather than the old one.
        list.setAdapter(null);
        assertEquals(List.of("Clips 1 " + files, "Movies 2 " + files), rows(list, R.id.tv_folder_name));

        // Grid view is stored as type 1 and shows the list-view toggle. The wait lasts until the
        // GridLayoutManager is in place with both folders attached.
        view.findViewById(R.id.iv_grid_view).performClick();
        assertEquals(1, AppPrefs.instance.getFolderViewType());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_list_view).getVisibility());
        Panel.until(() -> list.getLayoutManager() instanceof GridLayoutManager && list.getChildCount() == 2);

        view.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_search_appbar).getVisibility());
        ((EditText) view.findViewById(R.id.et_search)).setText("mov");
        Panel.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Movies 2 " + files), rows(list, R.id.tv_folder_name));
        ((EditText) view.findViewById(R.id.et_search)).setText("cli");
        // The adapter already holds one item from the previous filter, so only the shown folder
        // name proves that the "cli" filter ran.
        Panel.until(() -> list.getChildCount() == 1 && "Clips".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_folder_name)).getText().toString()));

        SwipeRefreshLayout swipe = view.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        // The refresh listener is private in SwipeRefreshLayout. It is read from mListener by
        // reflection and called directly, in place of a swipe gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Panel.until(() -> !swipe.isRefreshing());
        assertEquals(host.getString(R.string.refreshed_video_sucessfully), ShadowToast.getTextOfLatestToast());

        // The Movies row is found by its text rather than by position, since the list may have
        // changed order or content.
        View movies = list.getChildAt(rows(list, R.id.tv_folder_name).indexOf("Movies 2 " + files));
        movies.performLongClick();
        assertEquals("2 Media files", ((TextView) dialog().findViewById(R.id.tv_count)).getText().toString());
        // The long-press info dialog shows the file count and the folder's full path under
        // external storage.
        assertEquals(new File(root, "Movies").getPath(), ((TextView) dialog().findViewById(R.id.tv_path)).getText().toString());

        // The main looper is advanced one second before the click, the same pause used before
        // every row click in these tests.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        movies.performClick();
        // A folder click starts DetailActivity with the folder's path, name and media type as
        // extras.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(new File(root, "Movies").getPath(), opened.getStringExtra("folder_path"));
        assertEquals("Movies", opened.getStringExtra("folder_name"));
        assertEquals("type_video", opened.getStringExtra("type"));
    }
    @Test
    public void folderFilesSortSearchShareDetailsAndDeleteWithConfirmation() throws Exception {
        // The video scan runs before DetailActivity is built, and the folder's files are expected
        // in MediaStore insert order: sunset, then beach.
        MediaScanner.instance.scanVideoFiles(RuntimeEnvironment.getApplication());
        File movies = new File(root, "Movies");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent()
                .putExtra("type", "type_video").putExtra("folder_path", movies.getPath()).putExtra("folder_name", "Movies")).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        assertEquals("Movies", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(List.of("sunset.mp4", "beach.mp4"), rows(list, R.id.tv_name));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_duration).getVisibility());

        detail.findViewById(R.id.iv_sort).performClick();
        ((RadioButton) dialog().findViewById(R.id.rb_atoz)).setChecked(true);
        dialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(1, AppPrefs.instance.getVideoDetailSort());
        list.setAdapter(null);
        // With A to Z chosen and the adapter cleared, beach comes first.
        assertEquals(List.of("beach.mp4", "sunset.mp4"), rows(list, R.id.tv_name));

        detail.findViewById(R.id.iv_search).performClick();
        ((EditText) detail.findViewById(R.id.et_search)).setText("sun");
        Panel.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("sunset.mp4"), rows(list, R.id.tv_name));
        ((EditText) detail.findViewById(R.id.et_search)).setText("bea");
        // The adapter count is already 1, so the check waits for the shown name to change to
        // beach.
        Panel.until(() -> list.getChildCount() == 1 && "beach.mp4".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()));
        detail.findViewById(R.id.iv_search_cancel).performClick();
        Panel.until(() -> list.getAdapter().getItemCount() == 2);

        // After the A-to-Z sort, child 1 is sunset.
        list.getChildAt(1).performLongClick();
        dialog().findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file goes out as a content URI with a read grant, not as a file path.
        assertEquals("content", shared.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the shared URI must return the file's display name and its byte size on disk.
        try (Cursor row = detail.getContentResolver().query(shared, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("sunset.mp4", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(movies, "sunset.mp4").length(), row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }

        list.getChildAt(1).performLongClick();
        dialog().findViewById(R.id.ll_info).performClick();
        assertEquals(new File(movies, "sunset.mp4").getPath(), ((TextView) dialog().findViewById(R.id.tv_path)).getText().toString());
        assertEquals("Movies", ((TextView) dialog().findViewById(R.id.tv_folder_name)).getText().toString());

        // Child 0 is beach. The delete item only opens a confirmation, so the file stays until the
        // positive button is clicked.
        list.getChildAt(0).performLongClick();
        dialog().findViewById(R.id.ll_delete).performClick();
        assertTrue(new File(movies, "beach.mp4").exists());
        dialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(!new File(movies, "beach.mp4").exists());
        assertEquals(List.of("sunset.mp4"), rows(list, R.id.tv_name));
    }

    @Test
    public void fileDeletedDuringASearchStaysGoneWhenTheSearchIsCleared() throws Exception {
        MediaScanner.instance.scanVideoFiles(RuntimeEnvironment.getApplication());
        DetailActivity detail = folder("type_video", new File(root, "Movies"));
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // The unfiltered list is loaded before the search starts.
        rows(list, R.id.tv_name);
        detail.findViewById(R.id.iv_search).performClick();
        ((EditText) detail.findViewById(R.id.et_search)).setText("bea");
        Panel.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("beach.mp4"), rows(list, R.id.tv_name));
        list.getChildAt(0).performLongClick();
        dialog().findViewById(R.id.ll_delete).performClick();
        dialog().findViewById(R.id.btn_positive).performClick();
        detail.findViewById(R.id.iv_search_cancel).performClick();
        // Cancelling the search reloads the list, which must no longer contain the file deleted
        // while filtered.
        Panel.until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(List.of("sunset.mp4"), rows(list, R.id.tv_name));
    }

    private static Player player(Activity screen) {
        return ((PlayerView) screen.findViewById(R.id.playerView)).getPlayer();
    }

    private static String playing(Activity screen) {
        // Returns the path part of the current media item's URI, which the tests compare with file
        // paths.
        return player(screen).getCurrentMediaItem().playbackProperties.uri.getPath();
    }

    @Test
    public void filePlaysResumesStepsThroughTheFolderAndKeepsItsPosition() throws Exception {
        MediaScanner.instance.scanVideoFiles(RuntimeEnvironment.getApplication());
        File movies = new File(root, "Movies");
        String sunset = new File(movies, "sunset.mp4").getPath(), beach = new File(movies, "beach.mp4").getPath();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent()
                .putExtra("type", "type_video").putExtra("folder_path", movies.getPath()).putExtra("folder_name", "Movies")).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        assertEquals(List.of("sunset.mp4", "beach.mp4"), rows(list, R.id.tv_name));
        // The main looper is advanced one second before the row click, as in clickFirst.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(0).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(FilePlayerActivity.class.getName(), play.getComponent().getClassName());

        // The controller is kept so the test can drive pause, resume, stop and destroy itself.
        ActivityController<FilePlayerActivity> controller = Robolectric.buildActivity(FilePlayerActivity.class, play).setup();
        FilePlayerActivity screen = controller.get();
        assertEquals(sunset, playing(screen));
        assertEquals("sunset.mp4", ((TextView) screen.findViewById(R.id.exo_title)).getText().toString());
        // Pausing the activity clears playWhenReady, and resuming sets it again.
        controller.pause();
        assertTrue(!player(screen).getPlayWhenReady());
        controller.resume();
        assertTrue(player(screen).getPlayWhenReady());

        screen.findViewById(R.id.btn_aspect_ratio).performClick(); // from the default (fill) to zoom, then fit on the next start
        assertEquals(screen.getString(R.string.exo_zoom), ((TextView) screen.findViewById(R.id.app_aspect_ratio_text)).getText().toString());
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, ((PlayerView) screen.findViewById(R.id.playerView)).getResizeMode());

        // Stepping back from sunset plays beach.
        screen.findViewById(R.id.exo_prevv).performClick();
        assertEquals(beach, playing(screen));
        player(screen).seekTo(7_000);
        // Leaving beach at 7,000 ms saves that time under id 2. A dialog then names sunset, and
        // its positive button starts it.
        screen.findViewById(R.id.exo_nextt).performClick();
        // MediaStore ids: sunset 1, beach 2; leaving a file keeps its position.
        VideoDatabaseHelper watched = new VideoDatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(7_000, watched.getWatchTime("2"));
        assertEquals("sunset.mp4", ((TextView) dialog().findViewById(R.id.tv_video_name)).getText().toString());
        dialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(sunset, playing(screen));

        player(screen).seekTo(5_000);
        // Destroying the activity at 5,000 ms saves sunset's position under id 1.
        controller.pause().stop().destroy();
        assertEquals(5_000, watched.getWatchTime("1"));

        FilePlayerActivity again = Robolectric.buildActivity(FilePlayerActivity.class, play).setup().get();
        // With a saved position, the player is not created until the dialog is answered. After the
        // negative button, sunset plays and one seek to the saved 5,000 ms is expected.
        assertNull(player(again));
        dialog().findViewById(R.id.btn_negative).performClick();
        assertEquals(sunset, playing(again));
        List<Long> seeks = new ArrayList<>();
        player(again).addListener(new Player.Listener() {
            @Override
            public void onPositionDiscontinuity(Player.PositionInfo from, Player.PositionInfo to, int reason) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks.add(to.positionMs);
            }
        });
        // The loop runs at most 200 rounds of 20 ms looper time, 4 seconds, and stops at the first
        // seek. The real 10 ms sleeps give the player's playback thread time to run.
        for (int i = 0; i < 200 && seeks.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(List.of(5_000L), seeks);
        // The zoom mode saved in the first run carries over, so one click now gives fit.
        again.findViewById(R.id.btn_aspect_ratio).performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, ((PlayerView) again.findViewById(R.id.playerView)).getResizeMode());
    }
    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The loop runs up to 1500 rounds of 20 ms, 30 seconds of looper time with about 15
        // seconds of real sleep. It stops once the condition holds and fails with "timed out" if
        // it never does.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static DetailActivity folder(String type, File folder) {
        // Builds DetailActivity for a folder, using the folder's own name as the title extra.
        return Robolectric.buildActivity(DetailActivity.class, new Intent()
                .putExtra("type", type).putExtra("folder_path", folder.getPath()).putExtra("folder_name", folder.getName())).setup().get();
    }

    /**
     * Waits for the rows, advances the looper a second, clicks the first row and returns the
     * intent it started.
     */
    private static Intent clickFirst(DetailActivity detail) throws InterruptedException {
        rows(detail.findViewById(R.id.recyclerView), R.id.tv_name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) detail.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void audioKeepsNoPositionAFinishedVideoForgetsItsAndAnEmptyFolderSaysSo() throws Exception {
        MediaScanner.instance.scanAudioFiles(RuntimeEnvironment.getApplication());
        File music = new File(root, "Music");
        ActivityController<FilePlayerActivity> song = Robolectric.buildActivity(FilePlayerActivity.class, clickFirst(folder("type_audio", music))).setup();
        assertEquals(new File(music, "song.mp3").getPath(), playing(song.get()));
        player(song.get()).seekTo(3_000);
        song.pause().stop().destroy();
        VideoDatabaseHelper watched = new VideoDatabaseHelper(RuntimeEnvironment.getApplication());
        // Audio keeps no position: the song, id 1 in the audio table, has no entry after a seek
        // and destroy.
        assertTrue(!watched.hasEntry("1"));

        MediaScanner.instance.scanVideoFiles(RuntimeEnvironment.getApplication());
        File movies = new File(root, "Movies");
        Intent sunset = clickFirst(folder("type_video", movies));
        ActivityController<FilePlayerActivity> first = Robolectric.buildActivity(FilePlayerActivity.class, sunset).setup();
        // The seek goes to 19,500 ms, half a second before the 20,000 ms end.
        player(first.get()).seekTo(19_500);
        first.pause().stop().destroy();
        // The position near the end is still saved when the activity is destroyed.
        assertTrue(watched.hasEntry("1"));
        FilePlayerActivity again = Robolectric.buildActivity(FilePlayerActivity.class, sunset).setup().get();
        // After the positive button, sunset plays to its end and moves on to beach. Finishing
        // removes sunset's saved entry.
        dialog().findViewById(R.id.btn_positive).performClick();
        idleUntil(() -> new File(movies, "beach.mp4").getPath().equals(playing(again)));
        assertTrue(!watched.hasEntry("1"));
        // The wait for STATE_READY comes before the seek, so beach also reaches its end and moves
        // on to sunset without leaving an entry under id 2.
        idleUntil(() -> player(again).getPlaybackState() == Player.STATE_READY);
        player(again).seekTo(19_500);
        idleUntil(() -> new File(movies, "sunset.mp4").getPath().equals(playing(again)));
        assertTrue(!watched.hasEntry("2"));

        // The Music folder holds no video rows, so opening it as type_video shows the no-data view
        // and hides the list.
        DetailActivity empty = folder("type_video", new File(root, "Music"));
        idleUntil(() -> empty.findViewById(R.id.ll_no_data_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerView).getVisibility());
    }
}
