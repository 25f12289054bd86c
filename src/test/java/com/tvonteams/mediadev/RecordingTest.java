/*
 * Runs live recordings against a local HTTP server that the panel URL is pointed at. The server
 * answers /live/ paths with an endless run of small packets and logs each path in asked; it can be
 * told to stall its next response, and it answers other paths with 404. Tests start recordings
 * from the stream list's menu or the live player's record button. They then advance the app clock
 * with runUntil and check the status in preferences, the output file and the requests made.
 * Failure tests stop the server or move the URL off /live/ to force retries.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.zenvizo.xtreamproiptv.activities.StreamActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.database.AppPreferences;
import app.database.AppPreferences2;
import app.database.StreamDbHelper;
import app.resources3.ResourceIds;

/**
 * Recording a live channel: its live URL is written to &lt;name&gt;.ts in the Recording folder for the minutes asked,
 * with "processing" then "completed" as the status; another recording is refused while one runs.
 * A live channel never ends, so the panel's account here points at a small endless stream on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * Local server created before each test on a free port and stopped after it.
     */
    private HttpServer live;
    /**
     * Request paths seen by the server; written from its handler threads and read by the test
     * thread, hence a thread-safe list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * When set, the next /live/ request gets 30-second pauses between packets; the handler reads
     * and clears it, so a single request stalls.
     */
    private volatile boolean stallOnce;

    @Before
    public void endlessLiveStream() throws Exception {
        Panel.signIn();
        // Port 0 lets the system pick a free port, which is then written into the panel URL below.
        live = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        live.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().startsWith("/live/")) {
                // Non-live paths get 404 with no body and are not logged, which the refused-stream
                // test depends on.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            asked.add(exchange.getRequestURI().getPath());
            boolean stall = stallOnce;
            stallOnce = false;
            // A length of 0 sends a chunked body of unknown length, so the response has no end
            // until writing fails.
            exchange.sendResponseHeaders(200, 0);
            byte[] packet = new byte[188];
            packet[0] = 0x47;
            try (OutputStream out = exchange.getResponseBody()) {
                // Writes one 188-byte packet every 20 ms until the recorder closes the connection,
                // which surfaces as the exception caught below.
                while (true) {
                    out.write(packet);
                    out.flush();
                    Thread.sleep(stall ? 30000 : 20);
                }
            } catch (Exception closed) {
                // the recorder hung up
            }
        });
        // A cached pool gives each endless response its own thread, so a retry can be served while
        // an earlier response is still writing.
        live.setExecutor(Executors.newCachedThreadPool());
        live.start();
        AppPreferences2.instance.setUrl("http://127.0.0.1:" + live.getAddress().getPort() + "/");
        AppPreferences.instance.setLiveFormat(".ts");
        AppPreferences.instance.setUserId("u1");
        // Storage permissions are granted so the recorder can write under external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ArrayList<StreamDataModel> channels = new ArrayList<>();
        channels.add(channel());
        new StreamDbHelper(RuntimeEnvironment.getApplication()).insertStreams(channels, "live", false);
    }

    @After
    public void stop() {
        live.stop(0);
    }

    /**
     * Channel 101 in category 1, used both in the database and in the player intents.
     */
    private static StreamDataModel channel() {
        StreamDataModel model = Panel.stream("live", "101", "Demo News", "1");
        model.setTvArchive("1");
        return model;
    }

    private static String status() {
        return AppPreferences.instance.getRecordingCurrentStatus();
    }

    /** Lets the app's clock run a second at a time (the recording's timers and its end are on it) until cond holds. */
    private static void runUntil(BooleanSupplier cond) throws InterruptedException {
        // At most 200 rounds, each moving the main looper one second and sleeping 30 ms of real
        // time; that covers 200 seconds of app time, enough for the 2-minute recording.
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(30);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    private static void chooseRecord(RecyclerView list) {
        // A long click on the first row opens a popup menu; the item titled Record is clicked, and
        // idling lets the recording dialog show.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_outer).performLongClick();
        ListView menu = Views.listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("Record".contentEquals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no Record item");
    }

    private static void startRecording(String name, String minutes) {
        // Fills file name and minutes in the latest dialog, which must be the recording dialog,
        // then presses its positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_file_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_duration)).setText(minutes);
        dialog.findViewById(R.id.btn_positive).performClick();
    }

    private static File recordings() {
        return new File(Environment.getExternalStorageDirectory(), "Recording");
    }

    @Test
    public void streamMenuRecordsTheLiveUrlForTheMinutesAsked() throws Exception {
        CategoryModel news = new CategoryModel();
        news.setCategoryId("1");
        news.setCategoryName("News");
        news.setCategoryType("live");
        StreamActivity screen = Robolectric.buildActivity(StreamActivity.class, new Intent().putExtra("model", news)).setup().get();
        RecyclerView list = screen.findViewById(ResourceIds.recyclerView);
        Panel.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        Views.layout(list, 1280, 2000);

        chooseRecord(list);
        // The recording dialog is kept to compare against after a second record request.
        Dialog dialog = ShadowDialog.getLatestDialog();
        startRecording("news", "1");
        long started = SystemClock.elapsedRealtime();
        File file = new File(recordings(), "news.ts");
        runUntil(() -> "processing".equals(status()) && file.length() > 0);
        // One request for stream 101 in .ts has been made by the time the file starts growing.
        assertEquals("[/live/demo/demo123/101.ts]", asked.toString());

        chooseRecord(list);
        // With a recording running, asking again opens no new dialog, so the latest dialog is
        // still the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        runUntil(() -> "completed".equals(status()));
        // Integer division bounds completion: a quotient of 1 means 60 to 119 seconds of app time
        // passed for the 1 minute asked.
        assertEquals(1, (SystemClock.elapsedRealtime() - started) / 60000);
        long size = file.length();
        // The size is unchanged 200 ms later, showing writing stopped at completion, and no
        // further request was made.
        Thread.sleep(200);
        assertEquals(size, file.length());
        assertEquals("[/live/demo/demo123/101.ts]", asked.toString());
    }

    @Test
    public void liveRecordButtonRecordsTheChannelPlaying() throws Exception {
        IJKLivePlayerActivity player = Robolectric.buildActivity(IJKLivePlayerActivity.class, new Intent()
                .putExtra("type", "live").putExtra("model", channel()).putExtra("category_id", "1")).setup().get();
        player.findViewById(ResourceIds.exo_recording).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Here 2 minutes are asked, so completion must fall between 120 and 179 seconds of app
        // time.
        startRecording("evening", "2");
        long started = SystemClock.elapsedRealtime();
        File file = new File(recordings(), "evening.ts");
        runUntil(() -> "processing".equals(status()) && file.length() > 0);

        player.findViewById(ResourceIds.exo_recording).performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        runUntil(() -> "completed".equals(status()));
        assertEquals(2, (SystemClock.elapsedRealtime() - started) / 60000);
        long size = file.length();
        Thread.sleep(200);
        assertEquals(size, file.length());
        assertEquals("[/live/demo/demo123/101.ts]", asked.toString());
    }

    @Test
    public void stalledStreamIsAskedAgainAndTheRecordingCompletes() throws Exception {
        stallOnce = true;
        IJKLivePlayerActivity player = Robolectric.buildActivity(IJKLivePlayerActivity.class, new Intent()
                .putExtra("type", "live").putExtra("model", channel()).putExtra("category_id", "1")).setup().get();
        player.findViewById(ResourceIds.exo_recording).performClick();
        startRecording("stalled", "1");
        // The stalled response sends one packet and then pauses 30 s, so after the read timeout
        // the recorder asks again; the second request streams normally, giving two logged
        // requests.
        Thread.sleep(11000); // the read timeout runs on the real clock
        runUntil(() -> "completed".equals(status()));
        assertEquals(2, asked.size());
    }

    @Test
    public void unreachableStreamIsRetriedFiveTimesThenFails() throws Exception {
        // With the server stopped every connection fails; a quotient of 5 means failure came 50 to
        // 59 seconds of app time after the start.
        live.stop(0);
        IJKLivePlayerActivity player = Robolectric.buildActivity(IJKLivePlayerActivity.class, new Intent()
                .putExtra("type", "live").putExtra("model", channel()).putExtra("category_id", "1")).setup().get();
        player.findViewById(ResourceIds.exo_recording).performClick();
        startRecording("lost", "1");
        long started = SystemClock.elapsedRealtime();
        runUntil(() -> "failed".equals(status()));
        assertEquals(5, (SystemClock.elapsedRealtime() - started) / 10000);
    }

    @Test
    public void refusedStreamIsRetriedFiveTimesThenFailsAgainForTheNextRecording() throws Exception {
        // Moving the base under /gone/ makes request paths start with /gone/live/, which the
        // server answers with 404 and does not log.
        AppPreferences2.instance.setUrl("http://127.0.0.1:" + live.getAddress().getPort() + "/gone/");
        IJKLivePlayerActivity player = Robolectric.buildActivity(IJKLivePlayerActivity.class, new Intent()
                .putExtra("type", "live").putExtra("model", channel()).putExtra("category_id", "1")).setup().get();
        for (String name : new String[]{"refused", "refused again"}) {
            // The status is cleared before each round so the failed check reflects this recording;
            // the second round shows a failure does not block the next attempt.
            AppPreferences.instance.setRecordingCurrentStatus("");
            player.findViewById(ResourceIds.exo_recording).performClick();
            startRecording(name, "1");
            long started = SystemClock.elapsedRealtime();
            runUntil(() -> "failed".equals(status()));
            assertEquals(5, (SystemClock.elapsedRealtime() - started) / 10000);
        }
    }
}
