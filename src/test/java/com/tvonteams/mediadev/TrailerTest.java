/*
 * Tests the trailer button on MovieDetailActivity. details() builds the screen for a bare movie
 * model in category 11. The first test waits for the button to show, clicks it, builds
 * YouTubePlayerActivity from the started intent, and fires the network callbacks that screen
 * registered. It then calls the page's JavaScript bridge by hand and checks the loadVideo call the
 * WebView received. The second test waits for a trailerless movie's director text, checks that the
 * button is gone and that a click still shows the no-trailer toast.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity;
import com.zenvizo.xtreamproiptv.activities.YouTubePlayerActivity;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.resources3.ResourceIds;

/** The details' trailer button: get_vod_info's youtube_trailer reaches the YouTube player's loadVideo; none gives a message. */
@RunWith(RobolectricTestRunner.class)
public class TrailerTest {

    private static MovieDetailActivity details(String id, String name) {
        StreamDataModel movie = new StreamDataModel();
        movie.setStreamId(id);
        movie.setName(name);
        movie.setStreamType("movie");
        movie.setCategoryId("11");
        // The intent names no component; buildActivity sets the class.
        return Robolectric.buildActivity(MovieDetailActivity.class,
                new Intent().putExtra("type", "movie").putExtra("model", movie)).setup().get();
    }

    /**
     * Returns the first WebView found depth-first, or null if the tree has none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void trailerIdFromVodInfoIsLoadedByTheYouTubePlayer() throws Exception {
        Panel.signIn();
        MovieDetailActivity details = details("203", "Demo Comedy Night");
        View trailer = details.findViewById(ResourceIds.ll_watch_tailler);
        // The button only turns visible once the movie's info has arrived.
        Panel.until(() -> trailer.getVisibility() == View.VISIBLE);
        trailer.performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), intent.getComponent().getClassName());

        YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup().get();
        // The player view waits for the device's network to come up, then loads its page.
        ConnectivityManager connectivity = player.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Robolectric's ConnectivityManager shadow calls no callbacks by itself, so each one
            // registered gets onAvailable with the active network here.
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        ShadowLooper.idleMainLooper();
        WebView web = webView(player.findViewById(R.id.youtube_player_view));
        ShadowWebView shadow = shadowOf(web);
        // No JavaScript runs here: the page's calls into the bridge stand in for the IFrame API getting ready.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadow.getJavascriptInterface("YouTubePlayerBridge");
        // Each bridge call is followed by an idle so work posted to the main thread runs before
        // the next step.
        bridge.sendYouTubeIFrameAPIReady();
        ShadowLooper.idleMainLooper();
        bridge.sendReady();
        ShadowLooper.idleMainLooper();
        // Falls back to the last loaded URL when no evaluateJavascript call was recorded, covering
        // scripts sent through a loaded URL.
        String js = shadow.getLastEvaluatedJavascript() != null ? shadow.getLastEvaluatedJavascript() : shadow.getLastLoadedUrl();
        // The id must be the youtube_trailer value that get_vod_info returns for stream 203.
        assertTrue(js, js.contains("loadVideo('dmTrail0203'"));
    }

    @Test
    public void movieWithoutTrailerSaysSo() throws Exception {
        Panel.signIn();
        MovieDetailActivity details = details("202", "Demo Car Chase");
        TextView director = details.findViewById(ResourceIds.tv_director);
        // The director text is used as the sign that the movie's info has been applied before the
        // button's visibility is checked.
        Panel.until(() -> "Bob Director".contentEquals(director.getText()));
        assertEquals(View.GONE, details.findViewById(ResourceIds.ll_watch_tailler).getVisibility());
        // performClick runs even on a GONE view, so the handler's no-trailer path is exercised.
        details.findViewById(ResourceIds.ll_watch_tailler).performClick();
        // The toast uses a custom view, so its message is found by R.id.text.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(details.getString(R.string.no_trailer_error), message.getText().toString());
    }
}
