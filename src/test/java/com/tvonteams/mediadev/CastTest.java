/*
 * Covers the two halves of casting that run without a Cast session: CastManager's URL check, whose
 * answer is marked when the callback fires off the main thread, and the MediaLoadRequestData that
 * playOnRemote builds, captured by a client subclass that records instead of sending. The second
 * test checks that castOrPlay falls back to the on-device live player. Panel.signIn supplies the
 * base URL every stream URL here is built on.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;
import com.zenvizo.xtreamproiptv.utils.chromecast.CastManager;
import com.zenvizo.xtreamproiptv.utils.chromecast.CheckUrlForCasting;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AppPreferences;

/**
 * Casting. CastContext needs Google Play services' Cast module, which no Robolectric device has, so there is no
 * session here; what is checked is the URL check before casting (answered on the main thread, where the remote client's
 * load must run) and the media info CastManager hands to the remote client.
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    /** A remote media client that keeps the load request instead of sending it (its channel has no device). */
    private static final class RecordingClient extends RemoteMediaClient {
        /**
         * The last request passed to load; each call overwrites it, so the test reads it right
         * after each playOnRemote.
         */
        MediaLoadRequestData request;

        RecordingClient() {
            super(new com.google.android.gms.cast.internal.zzah(null));
        }

        @Override
        public PendingResult<MediaChannelResult> load(MediaLoadRequestData data) {
            request = data;
            return null;
        }
    }

    /**
     * Compares loopers, so an answer delivered on any other thread carries the suffix and fails
     * the equality checks in the test.
     */
    private static String onMain(String answer) {
        return Looper.myLooper() == Looper.getMainLooper() ? answer : answer + " off the main thread";
    }

    /** The URL check's answer, marked when it does not come on the main thread. */
    private static String check(String url) throws InterruptedException {
        // Carries the answer from whichever thread runs the callback to the test thread, and stays
        // null until a callback fires, which is the condition handed to Panel.until.
        AtomicReference<String> answer = new AtomicReference<>();
        CastManager.INSTANCE.loadUrl(url, new CheckUrlForCasting() {
            @Override
            public void readyToCast() {
                answer.set(onMain("ready"));
            }

            @Override
            public void notReadyToCast() {
                answer.set(onMain("not ready"));
            }
        });
        Panel.until(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void castChecksTheUrlThenSendsItWithTheTitle() throws Exception {
        String base = Panel.signIn();
        String url = base + "series/demo/demo123/4001.mp4";
        // An episode URL with id 4001 must be answered ready and one with id 9999 not ready, both
        // on the main thread.
        assertEquals("ready", check(url));
        assertEquals("not ready", check(base + "series/demo/demo123/9999.mp4"));

        RecordingClient client = new RecordingClient();
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, "Demo Drama - S01E01 - Pilot");
        // The request is read straight after the call, so the test relies on load having been
        // called before playOnRemote returns.
        CastManager.INSTANCE.playOnRemote(client, url, metadata, RuntimeEnvironment.getApplication());
        MediaInfo info = client.request.getMediaInfo();
        assertEquals(url, info.getContentId());
        // The content type follows the URL's extension: .mp4 gives video/mp4 here and .ts gives
        // video/mp2t below.
        assertEquals("video/mp4", info.getContentType());
        assertEquals("Demo Drama - S01E01 - Pilot", info.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertTrue(client.request.getAutoplay());

        String live = base + "live/demo/demo123/101.ts";
        CastManager.INSTANCE.playOnRemote(client, live, metadata, RuntimeEnvironment.getApplication());
        assertEquals("video/mp2t", client.request.getMediaInfo().getContentType());
    }

    @Test
    public void withoutACastSessionTheStreamPlaysOnTheDevice() throws Exception {
        Panel.signIn();
        // With the .ts live format and no session, castOrPlay must start the live player activity
        // from the host instead of casting.
        AppPreferences.instance.setLiveFormat(".ts");
        StreamDataModel channel = new StreamDataModel();
        channel.setStreamId("101");
        channel.setName("Demo News");
        channel.setStreamType("live");
        channel.setCategoryId("1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StreamUtils.castOrPlay(host, new View(host), channel, "1", "live");
        assertEquals(StreamLivePlayerActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
