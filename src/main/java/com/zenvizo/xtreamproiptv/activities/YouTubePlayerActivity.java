/*
 * Plays one YouTube trailer named by the launching intent's "youtube_trailer" extra. onCreate
 * inflates the layout and calls loadTrailer. When the extra is missing or empty, loadTrailer
 * leaves the screen through onBackPressed. Otherwise it makes the player view a lifecycle observer
 * and queues the video to load once the player reports ready. onDestroy releases the player view,
 * found through the same view cache.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.resources3.ResourceIds;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.tvonteams.mediadev.R;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class YouTubePlayerActivity extends AppCompatActivity {
    private HashMap viewCache;
    /**
     * Holds the trailer value read from the intent; it stays empty when no extra was supplied.
     */
    private String trailerUrl = "";

    /**
     * Static accessor the anonymous ready listener uses to read this activity's private trailer
     * field.
     */
    public static final String getTrailerUrl(YouTubePlayerActivity youTubePlayerActivity) {
        return youTubePlayerActivity.trailerUrl;
    }

    private final void loadTrailer() {
        String stringExtra = getIntent().getStringExtra("youtube_trailer");
        if (stringExtra == null) {
            // A missing extra becomes empty, so the length check below treats it the same as an
            // empty extra.
            stringExtra = "";
        }
        this.trailerUrl = stringExtra;
        if (stringExtra != null && stringExtra.length() != 0) {
            YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findCachedView(ResourceIds.youtube_player_view);
            if (youTubePlayerView != null) {
                // Registering the view as a lifecycle observer lets it follow the activity's
                // lifecycle events.
                getLifecycle().addObserver(youTubePlayerView);
                com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener listener = new com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener() {

                    @Override
                    public void onReady(@NotNull YouTubePlayer youTubePlayer) {
                        // Loads the video from position 0 seconds, and only once the player
                        // reports that it is ready.
                        youTubePlayer.loadVideo(YouTubePlayerActivity.getTrailerUrl(YouTubePlayerActivity.this), 0.0f);
                    }
                };
                (youTubePlayerView != null ? Boolean.valueOf(youTubePlayerView.addYouTubePlayerListener(listener)) : null).booleanValue();
                return;
            }
            return;
        }
        // Reached only when the extra is missing or empty; the screen closes instead of showing an
        // idle player.
        onBackPressed();
    }

    // Looks up a view by id once and caches it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_you_tube_player);
        loadTrailer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the view cached by loadTrailer if there is one, otherwise looks it up now, then
        // releases the player.
        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findCachedView(ResourceIds.youtube_player_view);
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
    }
}
