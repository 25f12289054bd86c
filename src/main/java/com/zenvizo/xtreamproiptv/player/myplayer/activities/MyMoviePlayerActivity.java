/*
 * Plays movies, series episodes and single timeshift URLs in a full-screen video view, with an
 * on-screen control bar that can be driven by touch or by remote-control keys. onCreate creates
 * the handlers, binds the views and the media controller, and loads the native player libraries.
 * readIntent then builds the list of playable items, startPlayback finds the requested item in
 * that list, and playCurrent looks up a saved resume position before playUrl starts the stream.
 * The item is chosen by the shared fields streamType, currentIndex and one of streamList or
 * episodeList: series use streamList only under the m3u login type, and use episodeList otherwise.
 * The ready flag decides whether the position is written to the recent-watch database when the
 * player is released, and the handlers drive the control bar's auto-hide and the delayed seeks
 * from the fast-forward and rewind buttons.
 */
package com.zenvizo.xtreamproiptv.player.myplayer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.TrackDialogsKt;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.IJKPlayerVOD;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.PlayerMediaController;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.DateUtils;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.cache.MovieCache;

import app.resources3.ResourceIds;
import app.database.AppPreferences;
import app.database.RecentWatchDb;
import app.database.StreamDbHelper;
import app.listener.VisibilityCallback;
import app.listener.LoadCallback;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as the click listener for every control button, and as the VisibilityCallback passed to the
 * video view in onCreate, so the view can show or hide the control bar through onVisibilityChanged
 * and report the end of playback through onHide.
 */
public final class MyMoviePlayerActivity extends AppCompatActivity implements View.OnClickListener, VisibilityCallback {
    /**
     * All eight handlers are created in onCreate and all are cleared by releasePlayer(true).
     * hideHandler runs the auto-hide, seekOverlayHandler runs the delayed seek, overlayHandler
     * runs the overlay removal, autoPlayHandler goes to the auto-play dialog, and nextHandler is
     * cleared on next and previous.
     */
    @Nullable
    private Handler autoPlayHandler, controlsHandler, clockHandler, delayHandler, hideHandler, nextHandler;
    @Nullable
    private TextView displayText;
    /**
     * Comes from the "type" extra and defaults to "movie". Only the exact value "series" selects
     * the series and m3u branches in the navigation methods; every other value uses streamList.
     */
    private String streamType = "movie";
    /**
     * ready is cleared by playCurrent when an item is loaded and set by onHide, and saveProgress
     * and releasePlayer only write a position while it is false. playWhenReady is never reassigned
     * in this class and is passed to setVideoSource and hideControls.
     */
    private boolean ready = true, playWhenReady = true;
    /**
     * currentIndex points into streamList or episodeList, depending on the branch in use.
     * seekOffset is the pending seek in milliseconds and changes in steps of 10000 per press;
     * seekBy shows it and applies it.
     */
    private int currentIndex, seekOffset;

    /**
     * The episode being played on the non-m3u series path. saveProgress uses it when currentStream
     * does not take the movie branch.
     */
    @Nullable
    private EpisodeSeasonModel currentEpisode;
    @Nullable
    private RelativeLayout controlsLayout;
    /**
     * Filled by readIntent from StreamDbHelper.getStreams. If that result is null or empty,
     * readIntent replaces it with a one-item list holding currentStream, so a list that passes
     * readIntent is never empty.
     */
    private ArrayList<StreamDataModel> streamList;
    /**
     * Taken from the "episode_list" parcelable extra. It is used only for series that are not
     * under the m3u login type.
     */
    private List<EpisodeSeasonModel> episodeList;
    private StreamDataModel currentStream;
    /**
     * Maps view ids to views for findViewCached. It is created on first use.
     */
    private HashMap viewCache;
    private IJKPlayerVOD player;
    @Nullable
    private SeekBar seekBar;
    private PlayerMediaController mediaController;
    @Nullable
    private Handler overlayHandler, seekOverlayHandler;

    /**
     * The ternary gives 0 only for a non-null, non-empty string, so a null or empty title leaves
     * the current title text as it is.
     */
    private void setTitleText(String text) {
        if ((text != null && text.length() != 0 ? 0 : 1) == 0) {
            TextView titleView = (TextView) findViewCached(ResourceIds.exo_title);
            if (titleView != null) titleView.setText(text);
        }
    }

    /**
     * Removes every pending callback and message on hideHandler, not only the hide runnable, so
     * any other work posted to that handler is dropped too.
     */
    private void cancelHideCallbacks() {
        Handler handler = this.hideHandler;
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hides the control bar 7000 ms after this call. Callers run cancelHideCallbacks first, so a
     * fresh call restarts the countdown instead of adding a second one.
     */
    private void scheduleHide() {
        Handler handler = this.hideHandler;
        // Goes through the static hideControlsLayoutFor helper to reach the private
        // hideControlsLayout from the anonymous Runnable.
        if (handler != null) handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                MyMoviePlayerActivity.hideControlsLayoutFor(MyMoviePlayerActivity.this);
            }
        }, 7000L);
    }

    /**
     * The clock only changes when this method runs, which is from showControlsLayout and
     * setupButtons. Nothing in this class refreshes it on a timer.
     */
    private void updateClock() {
        TextView clock = (TextView) findViewCached(ResourceIds.tvDateTime);
        if (clock != null) clock.setText(DateUtils.currentDateTime());
    }

    /**
     * Makes the bar visible and moves focus onto it, but does not start the hide timer.
     * showControls wraps this call with the cancel and schedule steps.
     */
    private void showControlsLayout() {
        RelativeLayout layout = controlsLayout;
        if (layout != null) layout.setVisibility(View.VISIBLE);

        focusPlayPause();
        updateClock();

    }

    private void hideControlsLayout() {
        RelativeLayout layout = controlsLayout;
        if (layout != null) layout.setVisibility(View.GONE);
    }

    /**
     * Cancels first so that only one hide is ever pending. The bar then disappears 7000 ms after
     * the last call.
     */
    private void showControls() {
        cancelHideCallbacks();
        showControlsLayout();
        scheduleHide();
    }

    /**
     * Focuses whichever of the pause or play buttons is currently visible. The pause button wins
     * when it is visible, and the play button is used otherwise. Each target is made focusable
     * before requestFocus, because a view that is not focusable does not take focus.
     */
    private void focusPlayPause() {
        ImageView pauseVisible, target;
        if ((AppCompatImageView) findViewCached(ResourceIds.exo_pause) != null
                && (pauseVisible = (AppCompatImageView) findViewCached(ResourceIds.exo_pause)) != null
                && pauseVisible.getVisibility() == View.VISIBLE) {
            ImageView focusable = (AppCompatImageView) findViewCached(ResourceIds.exo_pause);
            if (focusable != null) focusable.setFocusable(true);

            target = (AppCompatImageView) findViewCached(ResourceIds.exo_pause);
            if (target == null) return;
        } else {
            ImageView focusable = (AppCompatImageView) findViewCached(ResourceIds.exo_play);
            if (focusable != null) focusable.setFocusable(true);

            target = (AppCompatImageView) findViewCached(ResourceIds.exo_play);
            if (target == null) return;
        }
        target.requestFocus();
    }

    /**
     * Shows play and hides pause, which is the look of the bar while paused. showPauseButton below
     * is the mirror case used while playing.
     */
    private void showPlayButton() {
        ImageView pause = (AppCompatImageView) findViewCached(ResourceIds.exo_pause);
        if (pause != null) pause.setVisibility(View.GONE);
        ImageView play = (AppCompatImageView) findViewCached(ResourceIds.exo_play);
        if (play != null) play.setVisibility(View.VISIBLE);
    }

    private void showPauseButton() {
        ImageView play = (AppCompatImageView) findViewCached(ResourceIds.exo_play);
        if (play != null) play.setVisibility(View.GONE);
        ImageView pause = (AppCompatImageView) findViewCached(ResourceIds.exo_pause);
        if (pause != null) pause.setVisibility(View.VISIBLE);
    }
    /**
     * Plays the item at currentIndex in the list chosen by streamType and the login type. It sets
     * currentStream or currentEpisode and the title, builds the URL and resumes from a stored
     * position when one exists. ready is cleared before anything else, so a later release saves
     * this item's position. Callers set currentIndex first, through startPlayback, advanceIndex or
     * previousIndex.
     */
    private void playCurrent() {
        try {
            ready = false;
            String s = streamType;
            int hashCode = s.hashCode();
            Integer integer = null;
            String s1 = null;
            String url;
            long position;
            // The hash is compared as a quick check, and equals confirms the match. Any streamType
            // other than "series" falls through to the movie path further down.
            if (hashCode == -905838985 && s.equals("series")) {
                // Under the m3u login type, series entries are plain StreamDataModel items in
                // streamList, and their stream id is used as the URL unchanged.
                if (Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
                    Collection collection = streamList;
                    if ((collection == null || collection.isEmpty() ? 1 : 0) != 0)
                        return;

                    currentStream = streamList.get(currentIndex);

                    setTitleText(currentStream.getName());
                    url = currentStream.getStreamId();
                    if (url == null) url = "";

                    // If the item has a recent-watch row, playback starts from the stored
                    // position. Otherwise it starts from 0 at the shared playUrl(url, 0L) call
                    // after this if/else.
                    RecentWatchDb db = new RecentWatchDb(this);
                    StreamDataModel model2 = currentStream;
                    if (db.containsMovie(model2 != null ? model2.getStreamId() : null)) {
                        RecentWatchDb db1 = new RecentWatchDb(this);
                        StreamDataModel model3 = currentStream;
                        position = db1.getMovieWatchtime(model3 != null ? model3.getStreamId() : s1);
                        playUrl(url, position);
                        return;
                    }
                } else {
                    // On the non-m3u path the URL comes from StreamUtils.getEpisodeUrl, and the
                    // resume lookup uses the episode id instead of a stream id.
                    Collection collection = episodeList;
                    if ((collection == null || collection.isEmpty() ? 1 : 0) != 0)
                        return;

                    currentEpisode = episodeList.get(currentIndex);

                    setTitleText(currentEpisode.getTitle());
                    url = StreamUtils.getEpisodeUrl(currentEpisode);
                    RecentWatchDb db = new RecentWatchDb(this);
                    EpisodeSeasonModel model1 = currentEpisode;
                    if (db.containsEpisode(model1 != null ? model1.getId() : null)) {
                        RecentWatchDb db1 = new RecentWatchDb(this);
                        EpisodeSeasonModel model2 = currentEpisode;
                        position = db1.getSeriesWatchtime(model2 != null ? model2.getId() : integer);
                        playUrl(url, position);
                        return;
                    }
                }
                playUrl(url, 0L);
                return;
            }
            // This is the movie path, taken for every streamType except "series". It looks up the
            // URL through StreamUtils.getMovieUrl and resumes from the recent-watch movie
            // position.
            Collection collection = streamList;
            if ((collection == null || collection.isEmpty() ? 1 : 0) != 0)
                return;

            currentStream = streamList.get(currentIndex);

            setTitleText(currentStream.getName());
            url = StreamUtils.getMovieUrl(currentStream);
            RecentWatchDb db = new RecentWatchDb(this);
            StreamDataModel model1 = currentStream;
            if (db.containsMovie(model1 != null ? model1.getStreamId() : null)) {
                RecentWatchDb db1 = new RecentWatchDb(this);
                StreamDataModel model2 = currentStream;
                position = db1.getMovieWatchtime(model2 != null ? model2.getStreamId() : s1);
                playUrl(url, position);
                return;
            }
            playUrl(url, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves currentIndex to the next item in the list used by the current branch, wrapping at the
     * end. For example, with 3 items, index 2 becomes 0 and index 1 becomes 2. On an empty or null
     * list the index is left unchanged.
     */
    private void advanceIndex() {
        String type = streamType;
        if (type.hashCode() != -905838985 || !type.equals("series")) {
            Collection collection = streamList;
            if ((collection != null && !collection.isEmpty() ? 0 : 1) != 0) return;

            int index = currentIndex;
            ArrayList<StreamDataModel> list = streamList;
            if (index == list.size() - 1) {
                currentIndex = 0;
                return;
            }
        } else if (Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
            Collection collection = streamList;
            if ((collection != null && !collection.isEmpty() ? 0 : 1) != 0) return;

            int index = currentIndex;
            ArrayList<StreamDataModel> list = streamList;
            if (index == list.size() - 1) {
                currentIndex = 0;
                return;
            }
        } else {
            Collection collection = episodeList;
            if ((collection != null && !collection.isEmpty() ? 0 : 1) != 0) return;

            int index = currentIndex;
            List<EpisodeSeasonModel> list = episodeList;
            if (index == list.size() - 1) {
                currentIndex = 0;
                return;
            }
        }

        // Reached only when the index was not the last one, because the wrap-around cases return
        // early.
        currentIndex++;
    }
    /**
     * Steps currentIndex back with wrap-around, using the same branch choice as advanceIndex. For
     * example, with 5 items, index 0 becomes 4 and index 3 becomes 2.
     */
    private void previousIndex() {
        String type = streamType;
        int index;
        ArrayList<StreamDataModel> list;
        int size;
        if (type.hashCode() != -905838985 || !type.equals("series")) {
            index = currentIndex;
            if (index == 0) {
                list = streamList;
                size = list.size();
                size--;
                currentIndex = size;
                return;
            }
        } else if (!Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
            index = currentIndex;
            if (index == 0) {
                List<EpisodeSeasonModel> list1 = episodeList;
                size = list1.size();
                size--;
                currentIndex = size;
                return;
            }
        } else {
            index = currentIndex;
            if (index == 0) {
                list = streamList;
                size = list.size();
                size--;
                currentIndex = size;
                return;
            }
        }
        // Reached only when the index was above 0.
        index--;
        currentIndex = index;
    }
    /**
     * Adds 10000 ms backward or forward to seekOffset and shows the total on the overlay. The seek
     * itself is delayed so that quick repeated presses add up into one seek. For example, two
     * forward presses from 0 show "+10s" and then "+20s", and one rewind from 0 shows "-10s". Only
     * a forward offset gets a plus sign, so an offset of 0 shows "0s".
     */
    private void seekBy(boolean backward) {
        Handler handler = seekOverlayHandler;
        // Cancels the seek that is still pending, so only the last press within a second starts
        // the seek, using the total reached by then.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        Handler overlay = overlayHandler;
        if (overlay != null) overlay.removeCallbacksAndMessages(null);
        int offset = seekOffset;
        if (backward) {
            offset -= 10000;
        } else {
            offset += 10000;
        }
        seekOffset = offset;
        TextView overlayText;
        StringBuilder builder;

        // A negative offset already carries its minus sign through String.valueOf, so only
        // positive values need the "+" added.
        if (seekOffset > 0) {
            overlayText = (TextView) findViewCached(ResourceIds.tv_seek_overlay);
            if (overlayText != null) {
                builder = new StringBuilder();
                builder.append("+");
                builder.append((seekOffset) / 1000);

                overlayText.setText(builder.append("s").toString());
            }
        } else {
             overlayText =(TextView) findViewCached(ResourceIds.tv_seek_overlay);
             if (overlayText != null) {
                 builder = new StringBuilder();
                 builder.append(String.valueOf((seekOffset / 1000)));

                 overlayText.setText(builder.append("s").toString());
             }
        }
        LinearLayout seekLayout = (LinearLayout) findViewCached(ResourceIds.ll_seek_overlay);
        if (seekLayout != null) seekLayout.setVisibility(View.VISIBLE);
        Handler handler1 = seekOverlayHandler;
        // the accumulated offset is applied one second after the last press
        if (handler1 != null) handler1.postDelayed(new Runnable() {
            @Override
            public final void run() {
                IJKPlayerVOD vod = player;

                IJKPlayerVOD vod1;
                int target;
                // The target is the current position plus the offset, clamped to 0. For example,
                // at 5000 ms with an offset of -10000 the player seeks to 0 rather than to -5000.
                if (vod.getCurrentPosition() + seekOffset > 0) {
                    vod1 = player;
                    if (vod1 != null) {
                        IJKPlayerVOD vod2 = player;

                        target = vod2.getCurrentPosition() + seekOffset;
                        vod1.seekTo(target);
                    }
                } else {
                    vod1 = player;
                    if (vod1 != null) {
                        target = 0;
                        vod1.seekTo(target);
                    }
                }

                seekOffset = 0;

                // Restarts the overlay removal three seconds after the seek. The offset is set
                // back to 0 once the seek is made, so a later press starts a new total.
                Handler handler2 = MyMoviePlayerActivity.this.getOverlayHandler();
                if (handler2 != null) handler2.removeCallbacksAndMessages(null);

                Handler handler3 = MyMoviePlayerActivity.this.getOverlayHandler();
                if (handler3 != null) handler3.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        seekOffset = 0;
                        LinearLayout layout = (LinearLayout) findViewCached(ResourceIds.ll_seek_overlay);
                        if (layout != null) layout.setVisibility(View.GONE);
                    }
                }, 3000L);
            }
        }, 1000L);
    }

    /**
     * Returns the title of the item that advanceIndex would move to, wrapping to the first item
     * after the last. It returns "" when the list is empty or the title is null. onHide shows this
     * text in the auto-play dialog.
     */
    private String getNextTitle() {
        int index = currentIndex;
        String type = streamType;
        int hashCode = type.hashCode();
        String result = "";
        String next;
        if (hashCode != -905838985 || !type.equals("series")) {
            Collection collection = streamList;
            if ((collection != null && !collection.isEmpty() ? 0 : 1) != 0) return result;

            if (index == streamList.size() - 1) {
                next = streamList.get(0).getName();
                if (next == null) return result;
            } else {
                next = streamList.get((index + 1)).getName();
                if (next == null) return result;
            }
        } else if (Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
            Collection collection = streamList;
            if ((collection != null && !collection.isEmpty() ? 0 : 1) != 0) return result;

            if (index == streamList.size() - 1) {
                next = streamList.get(0).getName();
                if (next == null) return result;
            } else {
                next = streamList.get((index + 1)).getName();
                if (next == null) return result;
            }
        } else {
            Collection collection = episodeList;
            if ((collection != null && !collection.isEmpty() ? 0 : 1) != 0) return result;

            if (index == episodeList.size() - 1) {
                next = episodeList.get(0).getTitle();
                if (next == null) return result;
            } else {
                next = episodeList.get((index + 1)).getTitle();
                if (next == null) return result;
            }
        }

        result = next;
        return result;
    }
    /**
     * Writes the playback position to the recent-watch database. It does this only while an item
     * is loaded (ready is false) and the position is above 100. An existing row has its position
     * updated, and a missing row is added with the position stored on the model.
     */
    private void saveProgress(long position) {
        if (!ready && position > 100) {
            StreamDataModel model = currentStream;
            String s = null;
            if (model != null) {
                // The movie branch is taken for movie-type streams and for anything under the m3u
                // login type. Any other currentStream falls through to the episode branch below.
                if (Intrinsics.areEqual(model != null ? model.getStreamType() : null, "movie") || Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
                    AppSettings.INSTANCE.setFilterEnabled(true);

                    // Sets the movies-updated flag and clears the MovieCache data by setting it to
                    // null before the recent-watch table changes.
                    MovieCache cache = MovieCache.Companion.getInstance();
                    if (cache != null) cache.setCategories(null);

                    RecentWatchDb db = new RecentWatchDb(this);
                    StreamDataModel model2 = currentStream;
                    if (db.containsMovie(model2 != null ? model2.getStreamId() : null)) {
                        RecentWatchDb db1 = new RecentWatchDb(this);
                        StreamDataModel model3 = currentStream;
                        db1.updateMovieWatchtime(model3 != null ? model3.getStreamId() : s, position);
                        return;
                    }

                    // A new row has to carry the position, so it is stored on the model before
                    // addRecentMovie is called.
                    StreamDataModel model3 = currentStream;
                    if (model3 != null) model3.setWatchtime(String.valueOf(position));

                    model3 = currentStream;
                    if (model3 != null) (new RecentWatchDb(this)).insertMovie(model3, "movie");

                    return;
                }
            }

            // Sets the series-updated flag, then either updates the stored position for the
            // episode id or adds the episode with its position set.
            EpisodeSeasonModel episode = currentEpisode;
            if (episode != null) {
                AppSettings.INSTANCE.setLiveEnabled(true);
                if ((new RecentWatchDb(this)).containsEpisode(episode.getId())) {
                  (new RecentWatchDb(this)).updateSeriesWatchtime(episode.getId(), position);
                } else {
                    if (episode != null) episode.setWatchtime(position);

                    (new RecentWatchDb(this)).insertEpisode(episode);
                }
            }
        }
    }

    /**
     * Stores the current player position in AppPreferences. The decoder switch in onClick calls
     * this before reopening the video with the other decoder.
     */
    private void saveDecoderPosition() {
        IJKPlayerVOD vod = player;
        if (vod != null) {
            long position = AppUtils.safeToLong(vod != null ? vod.getCurrentPosition() : null);
            AppPreferences.instance.setSeekTime(position);
        }
    }
    /**
     * Copies the player's position into the seek bar state and sets the progress and suspend-hide
     * flags. Nothing happens when the position is -1 or 0, so those flags are left as they are.
     */
    public final void syncSeekbarPosition() {
        IJKPlayerVOD vod = player;
        if (vod != null) {
            int currentPosition = vod.getCurrentPosition();
            if (currentPosition == -1 || currentPosition == 0) return;

            vod.setCurrentPositionSeekbar(vod.getCurrentPosition());
            vod.setProgress(true);
            vod.setSuspendHide(true);
        }
    }

    /**
     * Loads a URL into the player and starts it. A positive position sets resumePending and the
     * progress flag, and 0 clears the progress flag. The seek bar position and retry state are
     * reset before the source is set, and the control bar is hidden afterwards. Nothing happens
     * when the video view is missing.
     */
    private void playUrl(String url, long position) {
        IJKPlayerVOD vod = player;
        if (vod != null) {
            syncSeekbarPosition();
            if (position > 0L) {
                vod.resumeFlag = true;
                vod.setProgress(true);
            } else {
                vod.setProgress(false);
            }

            vod.setCurrentPositionSeekbar(AppUtils.safeToInt(position));
            vod.cancelRetries();
            // The last argument is always "movie", including on the series and timeshift paths.
            vod.setVideoSource(Uri.parse(url), playWhenReady, position, "movie");
            // These player flags are set after setVideoSource and before start, so they describe
            // the new source instead of the previous one.
            vod.playFlag = true;
            vod.lockFlag = false;
            vod.retryCount = 0;
            vod.renderFlag = false;
            vod.start();
            hideControlsLayout();
        }
    }

    /**
     * Sets currentIndex to the item whose id matches the given value and plays it. If the list for
     * the current branch is null or empty, it hides the bar and goes back instead.
     */
    private void startPlayback(String url) {
        String type = streamType;
        int hashCode = type.hashCode();
        if (hashCode != -905838985 || !type.equals("series")) {
            Collection collection = streamList;
            if ((collection == null || collection.isEmpty() ? 1 : 0) == 0) {
                currentIndex = findStreamIndex(url);
                playCurrent();
                return;
            }
        } else if (Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
            Collection collection = streamList;
            if ((collection == null || collection.isEmpty() ? 1 : 0) == 0) {
                currentIndex = findStreamIndex(url);
                playCurrent();
                return;
            }
        } else {
            Collection collection = episodeList;
            if ((collection == null || collection.isEmpty() ? 1 : 0) == 0) {
                currentIndex = findStreamIndex(url);
                playCurrent();
                return;
            }

        }

        hideControlsLayout();
        onBackPressed();
    }
    /**
     * Returns the index of the first entry whose id equals the given id, or 0 when none matches. A
     * stale id therefore plays the first item. Episode ids are compared as strings through
     * String.valueOf, so they match the string that readIntent passes in.
     */
    private int findStreamIndex(String id) {
        String type = streamType;
        int hashCode = type.hashCode();
        int index = 0;
        int i;
        if (hashCode != -905838985 || !type.equals("series")) {
            int size = streamList.size();
            for (i = 0; i < size; i++) {
                if (Intrinsics.areEqual(streamList.get(i).getStreamId(), id)) {
                    index = i;
                    return index;
                }
            }
            return index;
        }
        if (Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
            int size = streamList.size();
            for (i = 0; i < size; i++) {
                if (Intrinsics.areEqual(streamList.get(i).getStreamId(), id)) {
                    index = i;
                    return index;
                }
            }
            return index;
        }
        int size = episodeList.size();
        for (i = 0; i < size; i++) {
            if (Intrinsics.areEqual(String.valueOf(episodeList.get(i).getId()), id)) {
                index = i;
                return index;
            }
        }

        return index;
    }

    /**
     * Sets up this session from the launching intent. "timeshift" plays the "url" extra directly,
     * with no list. "series" and "recent_watch_series" go to the series block, and every other
     * type goes to the movie path at the end. The early exits call onBackPressed, and the movie
     * path also calls finish.
     */
    private void readIntent() {
        Intent intent = getIntent();
        String stringExtra;
        if (intent == null || (stringExtra = intent.getStringExtra("type")) == null) {
            stringExtra = "movie";
        }

        streamType = stringExtra;
        int hashCode = stringExtra.hashCode();
        int one = 1;
        String s = null;
        StreamDataModel model;
        String url;
        block1:
        {
            // Each hash is compared first and confirmed with equals. A type that matches none of
            // them breaks out of block1 to the movie path.
            if (hashCode != -905838985) {
                if (hashCode == 54776277) {
                    if (stringExtra.equals("timeshift")) {
                        Intent intent1 = getIntent();
                        if (intent1 != null) s = intent1.getStringExtra("url");

                        String title = getIntent().getStringExtra("title");
                        if (title == null) title = "";

                        setTitleText(title);

                        ImageView next = (AppCompatImageView) findViewCached(ResourceIds.exo_next);
                        if (next != null) next.setVisibility(View.GONE);

                        ImageView prev = (AppCompatImageView) findViewCached(ResourceIds.exo_prev);
                        if (prev != null) prev.setVisibility(View.GONE);

                        ImageView rew = (AppCompatImageView) findViewCached(ResourceIds.exo_rew);
                        if (rew != null) rew.setVisibility(View.VISIBLE);

                        ImageView ffwd = (AppCompatImageView) findViewCached(ResourceIds.exo_ffwd);
                        if (ffwd != null) ffwd.setVisibility(View.VISIBLE);

                        // Plays only when the "url" extra is non-empty. Either way the method
                        // returns here, so a timeshift never builds a list, and next and previous
                        // stay hidden.
                        if ((s != null && s.length() != 0 ? 0 : one) == 0) playUrl(s, 0L);

                        return;
                    }
                    break block1;
                }
                if (hashCode != 1878495051 || !stringExtra.equals("recent_watch_series")) {
                    break block1;
                }
            } else if (!stringExtra.equals("series")) {
                break block1;
            }

                // Under the m3u login type, the series list is loaded from StreamDbHelper by the
                // model's category. If that gives nothing, a one-item list holding the launched
                // model is used.
                if (Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
                    if ((currentStream = (StreamDataModel) getIntent().getParcelableExtra("model")) == null) {
                        hideControlsLayout();
                        onBackPressed();
                        return;
                    }

                    streamList = new ArrayList<>();
                    StreamDbHelper helper = new StreamDbHelper(this);
                    StreamDataModel model1 = currentStream;

                    String categoryId = model1.getCategoryId();
                    String type = streamType;
                    StreamDataModel model2 = currentStream;
                    streamList = helper.queryStreams(categoryId, type, model2 != null ? model2.getStreamType() : null);
                    if ((streamList != null && !streamList.isEmpty() ? 0 : one) != 0) {
                        streamList = new ArrayList<>();
                        streamList.add(currentStream);
                    }

                    model = currentStream;
                    if (model != null) {
                        com.google.android.exoplayer2.ui.q.PlayerSelectedSinglton selected = com.google.android.exoplayer2.ui.q.PlayerSelectedSinglton.getInstance();
                        selected.setType(model.getStreamType());
                        url = model.getStreamId();

                        startPlayback(url);
                        return;
                    }

                    return;
                } else {
                    // Non-m3u series use the episode list passed in the intent. The starting
                    // episode is found through its episode id turned into a string.
                    currentEpisode = (EpisodeSeasonModel) getIntent().getParcelableExtra("model");
                    episodeList = getIntent().getParcelableArrayListExtra("episode_list");
                    if ((episodeList != null && !episodeList.isEmpty() ? 0 : one) != 0) {
                        hideControlsLayout();
                        onBackPressed();
                    }

                    EpisodeSeasonModel model1 = currentEpisode;
                    if (model1 == null) {
                        hideControlsLayout();
                        onBackPressed();
                        return;
                    }

                    streamType = "series";
                    url = String.valueOf(model1.getId());

                    startPlayback(url);
                    return;
                }

        }

        // This is the movie path, used for every other type. A missing "model" extra leaves the
        // screen at once.
        currentStream = (StreamDataModel) getIntent().getParcelableExtra("model");
        if (currentStream == null) {
            hideControlsLayout();
            onBackPressed();
            finish();
            return;
        }

        streamList = new ArrayList<>();
        Intent intent1 = getIntent();
        String categoryId;
        if (intent1 != null) {
            categoryId = intent1.getStringExtra("category_id");
        } else {
            categoryId = null;
        }

        // A category_id extra of "-3" is used as given. Otherwise playlists use the model's
        // playlist category, falling back to "-1", and all other types use the model's own
        // category id.
        if (categoryId == null || categoryId.hashCode() != 1446 || !categoryId.equals("-3")) {
            String type = streamType;
            if (type.hashCode() != 1879474642 || !type.equals("playlist")) {
                StreamDataModel model2 = currentStream;
                if (model2 != null) {
                    categoryId = model2.getCategoryId();
                } else {
                    categoryId = null;
                }
            } else {
                StreamDataModel model2 = currentStream;
                if (model2 != null) {
                    categoryId = model2.getPlaylistCategoryId();
                    if (categoryId == null) categoryId = "-1";
                } else {
                    categoryId = "-1";
                }

            }
        }

        // This mapping has to run before getStreams and before playCurrent, which only know the
        // "series" value and the default movie path.
        if (Intrinsics.areEqual(streamType, "recent_watch_series") || Intrinsics.areEqual(streamType, "recent_watch_movie")) {
            streamType = "movie";
        }

        StreamDbHelper dbHelper = new StreamDbHelper(this);
        String type = streamType;
        StreamDataModel model3 = currentStream;
        streamList = dbHelper.queryStreams(categoryId, type, model3 != null ? model3.getStreamType() : null);
        if ((streamList != null && !streamList.isEmpty() ? 0 : one) != 0) {
            streamList = new ArrayList<>();
            streamList.add(currentStream);
        }

        model = currentStream;
        if (model == null) return;

        url = model.getStreamId();

        startPlayback(url);
    }
    /**
     * Runs the key-up actions. isDown is true only when the event's repeat count is 0. It returns
     * false for keys it does not handle, so onKeyUp can pass those to the superclass.
     */
    private final boolean handleKey(int keyCode, boolean isDown) {
        boolean handled = true;
        // Left and right keys only restart the hide timer while focus moves along the bar. They
        // never change playback.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            hideAndResetTimerOnly();
        } else if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (isDown && !player.isPlaying()) {
                IJKPlayerVOD vod1 = player;
                if (vod1 != null) {
                    vod1.start();
                }

                showPauseButton();
                AppCompatImageView button = (AppCompatImageView) findViewCached(ResourceIds.exo_pause);
                if (button != null) button.requestFocus();
            } else {
                IJKPlayerVOD vod1 = player;
                if (vod1 != null) {
                    vod1.pause();
                }

                showPlayButton();
                AppCompatImageView button = (AppCompatImageView) findViewCached(ResourceIds.exo_play);
                if (button != null) button.requestFocus();
            }
            showControls();
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (isDown) {
                IJKPlayerVOD vod = player;
                if (vod == null) return handled;

                if (vod.isPlaying()) {
                    IJKPlayerVOD vod1 = player;
                    if (vod1 != null) vod1.pause();

                    showPlayButton();
                    showControls();
                    AppCompatImageView button = (AppCompatImageView) findViewCached(ResourceIds.exo_play);
                    if (button == null) return handled;

                    button.requestFocus();
                    return handled;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (isDown) {
                IJKPlayerVOD vod = player;
                if (!vod.isPlaying()) {
                    IJKPlayerVOD vod1 = player;
                    if (vod1 != null) {
                        vod1.start();
                    }

                    showPauseButton();
                    showControls();
                    AppCompatImageView button = (AppCompatImageView) findViewCached(ResourceIds.exo_pause);
                    if (button != null) button.requestFocus();

                    return handled;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD) {
            ImageView ffwdButton = (AppCompatImageView) findViewCached(ResourceIds.exo_ffwd);
            if (ffwdButton != null) {
                ffwdButton.performClick();
            }
            return handled;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD) {
            ImageView rewButton = (AppCompatImageView) findViewCached(ResourceIds.exo_rew);
            if (rewButton != null) {
                rewButton.performClick();
            }
            return handled;
        } else {
            return false;
        }

        return handled;
    }
    /**
     * Connects every control to onClick and sets the bar up for on-demand content: the seek bar
     * times are shown, and the channel menu and live progress are hidden. Only one decoder label
     * is visible, the hardware one when the hardware decoder preference is on and the software one
     * otherwise. A click on that label switches to the other decoder.
     */
    private final void setupButtons() {
        ImageView next = (AppCompatImageView) findViewCached(ResourceIds.exo_next);
        if (next != null) {
            next.setOnClickListener(this);
        }
        ImageView prev = (AppCompatImageView) findViewCached(ResourceIds.exo_prev);
        if (prev != null) {
            prev.setOnClickListener(this);
        }
        ImageView play = (AppCompatImageView) findViewCached(ResourceIds.exo_play);
        if (play != null) {
            play.setOnClickListener(this);
        }
        ImageView pause = (AppCompatImageView) findViewCached(ResourceIds.exo_pause);
        if (pause != null) {
            pause.setOnClickListener(this);
        }
        ImageView aspect = (AppCompatImageView) findViewCached(ResourceIds.btn_aspect_ratio);
        if (aspect != null) {
            aspect.setOnClickListener(this);
        }
        ImageView list = (AppCompatImageView) findViewCached(ResourceIds.btn_list);
        if (list != null) {
            list.setOnClickListener(this);
        }
        ImageView subtitle = (AppCompatImageView) findViewCached(ResourceIds.exo_subtitle);
        if (subtitle != null) {
            subtitle.setOnClickListener(this);
        }
        ImageView info = (AppCompatImageView) findViewCached(ResourceIds.exo_info);
        if (info != null) {
            info.setOnClickListener(this);
        }
        ImageView audio = (AppCompatImageView) findViewCached(ResourceIds.vlc_exo_audio);
        if (audio != null) {
            audio.setOnClickListener(this);
        }
        ImageView ffwd = (AppCompatImageView) findViewCached(ResourceIds.exo_ffwd);
        if (ffwd != null) {
            ffwd.setOnClickListener(this);
        }
        ImageView rew = (AppCompatImageView) findViewCached(ResourceIds.exo_rew);
        if (rew != null) {
            rew.setOnClickListener(this);
        }
        TextView decoderHw = (TextView) findViewCached(ResourceIds.exo_decoder_hw);
        if (decoderHw != null) {
            decoderHw.setOnClickListener(this);
        }
        TextView decoderSw = (TextView) findViewCached(ResourceIds.exo_decoder_sw);
        if (decoderSw != null) {
            decoderSw.setOnClickListener(this);
        }
        ImageView settings = (AppCompatImageView) findViewCached(ResourceIds.btn_settings);
        if (settings != null) {
            settings.setOnClickListener(this);
        }

        LinearLayout seekbarTime = (LinearLayout) findViewCached(ResourceIds.ll_seekbar_time);
        if (seekbarTime != null) seekbarTime.setVisibility(View.VISIBLE);

        ImageView channelMenu = (AppCompatImageView) findViewCached(ResourceIds.btn_channel_menu);
        if (channelMenu != null) channelMenu.setVisibility(View.GONE);

        LinearLayout liveProgress = (LinearLayout) findViewCached(ResourceIds.ll_liveProgress);
        if (liveProgress != null) liveProgress.setVisibility(View.GONE);
        if (AppPreferences.instance.isDecoder()) {
            decoderHw.setVisibility(View.VISIBLE);

            decoderSw.setVisibility(View.GONE);
        } else {
            decoderHw.setVisibility(View.GONE);

            decoderSw.setVisibility(View.VISIBLE);

        }
        updateClock();
    }
    /**
     * Restarts the 7000 ms hide countdown without changing whether the bar is visible. Buttons
     * that act while the bar is open use this.
     */
    private final void hideAndResetTimerOnly() {
        cancelHideCallbacks();
        scheduleHide();
    }
    /**
     * Saves the position of the loaded item, then releases or keeps the player depending on
     * whether hardware decoding is on. clearAll also cancels every handler's pending work, which
     * onDestroy needs. Next and previous pass false, so the timers they have just reset stay in
     * place. Exceptions are printed and swallowed.
     */
    private final void releasePlayer(boolean clearAll) {
        if (clearAll) {
            Handler next = nextHandler;
            if (next != null) {
                next.removeCallbacksAndMessages(null);
            }
            Handler auto = autoPlayHandler;
            if (auto != null) {
                auto.removeCallbacksAndMessages(null);
            }
            Handler hide = hideHandler;
            if (hide != null) {
                hide.removeCallbacksAndMessages(null);
            }
            Handler delay = delayHandler;
            if (delay != null) {
                delay.removeCallbacksAndMessages(null);
            }
            Handler clock = clockHandler;
            if (clock != null) {
                clock.removeCallbacksAndMessages(null);
            }
            Handler controls = controlsHandler;
            if (controls != null) {
                controls.removeCallbacksAndMessages(null);
            }
            Handler seekClear = seekOverlayHandler;
            if (seekClear != null) {
                seekClear.removeCallbacksAndMessages(null);
            }
            Handler overlay = overlayHandler;
            if (overlay != null) {
                overlay.removeCallbacksAndMessages(null);
            }
        }
        try {
            IJKPlayerVOD vod = player;
            if (vod != null) {
                // The save is skipped once onHide has set ready, so the end position of an item
                // that finished is not written back.
                if (!ready) {
                    long position = AppUtils.safeToLong(vod.getCurrentPosition());
                    saveProgress(position);
                }
                if (!vod.isHardwareDecodeEnabled()) {
                    vod.releasePlayer();
                    vod.releaseMediaPlayer(true);
                    vod.detachService();
                } else {
                    vod.attachService();
                }
                IjkMediaPlayer.native_profileEnd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Looks each id up once and keeps the view in viewCache. A null result is stored too, but a
     * stored null reads back as a miss, so a missing view is looked up again on every call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View cachedView = (View)viewCache.get(id);
        if (cachedView == null) {
            cachedView = findViewById(id);
            viewCache.put(id, cachedView);
        }

        return cachedView;
    }

    /**
     * The video view calls this through the callback registered in onCreate: visible shows the bar
     * with a fresh timer, and hidden hides it at once.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            showControls();
        } else {
            hideControlsLayout();
        }
    }

    @Nullable
    public final Handler getOverlayHandler() {
        return overlayHandler;
    }

    /**
     * Called through the callback when the current item is done. It sets ready, so the end
     * position is not saved, and it removes the item from the recent-watch list so it will not
     * resume. When auto-play is on, a dialog shows the next title: its onStart clicks next, and
     * its onFinish leaves the player.
     */
    @Override
    public void onHide() {
        this.ready = true;
        String type = streamType;
        StreamDataModel model;
        RecentWatchDb db;
        EpisodeSeasonModel episode;
        if (type.hashCode() != -905838985 || !type.equals("series")) {
            model = currentStream;
            if (model != null) {
                db = new RecentWatchDb(this);
                db.deleteMovie(model.getStreamId());
            }
        } else if (!Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
            episode = currentEpisode;
            if (episode != null) (new RecentWatchDb(this)).deleteSeriesEpisode(episode.getId());
        } else {
            model = currentStream;
            if (model != null) {
                db = new RecentWatchDb(this);
                db.deleteMovie(model.getStreamId());
            }
        }

        if (AppPreferences.instance.isAutoPlay() && AppPreferences.instance.isAutoPlay()) {
            StreamUtils.showAutoPlayDialog(
                    this, getNextTitle(),
                    autoPlayHandler,
                    new LoadCallback() {
                        @Override
                        public void onFinish() {
                            onBackPressed();
                            finish();
                        }

                        @Override
                        public void onStart() {
                            ImageView next = (AppCompatImageView) findViewCached(ResourceIds.exo_next);
                            if (next != null) next.performClick();
                        }
            });
        }
    }

    /**
     * A back press while the bar is visible only hides the bar. The activity closes, with the fade
     * transition, only when the bar is already hidden.
     */
    @Override
    public void onBackPressed() {
        RelativeLayout layout = controlsLayout;
        if (layout != null && layout.getVisibility() == View.VISIBLE)
            hideControlsLayout();
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        }

    }

    /**
     * Handles a click on any control registered in setupButtons. Next and previous release the
     * player before moving the index, so the outgoing item's position is saved against the old
     * currentStream or currentEpisode before playCurrent replaces them.
     */
    @Override
    public void onClick(@NotNull View view) {
        ImageView button;
        IJKPlayerVOD vod;
        switch (view.getId()) {
            case R.id.exo_next:
                hideAndResetTimerOnly();
                ImageView nextView = (AppCompatImageView) findViewCached(ResourceIds.exo_next);
                if (nextView != null) nextView.requestFocus();

                releasePlayer(false);
                Handler next = nextHandler;
                if (next != null) next.removeCallbacksAndMessages(null);

                advanceIndex();
                playCurrent();
                break;
            case R.id.exo_prev:
                hideAndResetTimerOnly();
                ImageView prevView = (AppCompatImageView) findViewCached(ResourceIds.exo_prev);
                if (prevView != null) prevView.requestFocus();

                releasePlayer(false);
                Handler next2 = nextHandler;
                if (next2 != null) next2.removeCallbacksAndMessages(null);

                previousIndex();
                playCurrent();
                break;
            case R.id.exo_play:
                showControls();
                IJKPlayerVOD vod1 = player;
                if (vod1 != null) vod1.start();

                showPauseButton();
                button = (AppCompatImageView) findViewCached(ResourceIds.exo_pause);
                if (button != null) button.requestFocus();

                break;
            case R.id.exo_pause:
                showControls();
                IJKPlayerVOD vod2 = player;
                if (vod2 != null) vod2.pause();

                showPlayButton();
                button = (AppCompatImageView) findViewCached(ResourceIds.exo_play);
                if (button != null) button.requestFocus();

                break;
            // Fast-forward and rewind call seekBy, which adds 10000 ms per click to the pending
            // offset and applies it one second after the last click.
            case R.id.exo_ffwd:
                hideAndResetTimerOnly();
                seekBy(false);
                break;
            case R.id.btn_aspect_ratio:
                hideAndResetTimerOnly();
                vod = player;
                if (vod != null) vod.cycleAspectRatio();

                break;
            case R.id.exo_rew:
                hideAndResetTimerOnly();
                seekBy(true);
                break;
            case R.id.btn_settings:
                hideAndResetTimerOnly();
                vod = player;
                if (vod != null) TrackDialogsKt.showSubtitleDialog(this, vod);
                break;
            // The software label is visible while software decoding is in use, so clicking it
            // switches to hardware. The labels swap, the position is saved, the preference is
            // changed, the player is marked as having a new decoder, and the video is reopened and
            // started.
            case R.id.exo_decoder_sw:
                TextView hwView = (TextView) findViewCached(ResourceIds.exo_decoder_hw);
                if (hwView != null) hwView.setVisibility(View.VISIBLE);

                TextView swView = (TextView) findViewCached(ResourceIds.exo_decoder_sw);
                if (swView != null) swView.setVisibility(View.GONE);

                if (player != null) {
                    TextView hwFocus = (TextView) findViewCached(ResourceIds.exo_decoder_hw);
                    if (hwFocus != null) hwFocus.requestFocus();

                    saveDecoderPosition();
                    AppPreferences.instance.setDecoder(true);
                    IJKPlayerVOD reopened = player;
                    if (reopened != null) reopened.openVideo();

                    vod = player;
                    if (vod != null) vod.start();
                }
                break;
            // This is the reverse of the case above: it switches from hardware to software
            // decoding in the same order of steps.
            case R.id.exo_decoder_hw:
                TextView swView1 = (TextView) findViewCached(ResourceIds.exo_decoder_sw);
                if (swView1 != null) swView1.setVisibility(View.VISIBLE);

                TextView hwView1 = (TextView) findViewCached(ResourceIds.exo_decoder_hw);
                if (hwView1 != null) hwView1.setVisibility(View.GONE);

                if (player != null) {
                    TextView swFocus = (TextView) findViewCached(ResourceIds.exo_decoder_sw);
                    if (swFocus != null) swFocus.requestFocus();

                    saveDecoderPosition();
                    AppPreferences.instance.setDecoder(false);
                    IJKPlayerVOD reopened = player;
                    if (reopened != null) reopened.openVideo();

                    vod = player;
                    if (vod != null) vod.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Feature 1 is the no-title feature, and it is requested before super.onCreate and
     * setContentView because window features have to be set before content is added. The handlers,
     * views and native libraries are all set up before readIntent, because readIntent may start
     * playback at once. A failure to load the native libraries is printed, and setup carries on.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stream_player_ijk_activity);
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        nextHandler = new Handler();
        hideHandler = new Handler();
        delayHandler = new Handler();
        clockHandler = new Handler();
        controlsHandler = new Handler();
        autoPlayHandler = new Handler();
        seekOverlayHandler = new Handler();
        overlayHandler = new Handler();
        player = (IJKPlayerVOD) findViewById(R.id.video_view);
        seekBar = (SeekBar) findViewById(R.id.vlcSeekbar);
        displayText = (TextView) findViewById(R.id.txtDisplay);
        controlsLayout = (RelativeLayout) findViewById(R.id.controls);
        mediaController = new PlayerMediaController(this, false);
        IJKPlayerVOD vod = player;
        if (vod != null) {
            vod.setMediaController(mediaController);
        }

        vod = player;
        if (vod != null) {
            vod.attachViews(this, vod, seekBar, displayText, this);
        }

        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupButtons();
        readIntent();
    }

    /**
     * Passing true cancels every handler's pending work before the player is released, so no
     * delayed runnable touches the activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        releasePlayer(true);
        super.onDestroy();
    }

    /**
     * Handles the key-down actions that do not wait for key-up. Back goes through onBackPressed.
     * Vertical and channel keys toggle the bar. Centre and enter open a hidden bar and focus play
     * or pause. The seek keys click fast-forward or rewind on repeats while held, and a single
     * press is clicked once on key-up by handleKey. Any other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NotNull KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            // The bar is shown when it is gone (visibility 8) and hidden otherwise. It also counts
            // as not hidden when controlsLayout is null, so in that case the key calls
            // hideControlsLayout.
            case KeyEvent.KEYCODE_CHANNEL_UP: {
                boolean hidden = false;
                RelativeLayout layout = controlsLayout;
                if (layout != null && layout.getVisibility() == View.GONE) hidden = true;

                if (hidden) {
                    showControls();
                    return true;
                }

                hideControlsLayout();
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_DOWN: {
                boolean hidden = false;
                RelativeLayout layout = controlsLayout;
                if (layout != null && layout.getVisibility() == View.GONE) hidden = true;

                if (hidden) {
                    showControls();
                    return true;
                }

                hideControlsLayout();
                return true;
            }

            // When the bar is hidden, this shows it and focuses pause while playing, or play
            // otherwise. When the bar is already visible the key is consumed without any further
            // action.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                RelativeLayout layout = controlsLayout;
                if (layout != null && layout.getVisibility() == View.GONE) {
                    showControls();

                    ImageView button;
                    IJKPlayerVOD vod = player;
                    if (vod != null) {
                        if (vod.isPlaying()) {
                            button = (AppCompatImageView) findViewCached(ResourceIds.exo_pause);
                            if (button == null) return true;

                            button.requestFocus();
                            return true;
                        }
                    }
                    button = (AppCompatImageView) findViewCached(ResourceIds.exo_play);
                    if (button == null) return true;

                    button.requestFocus();
                    return true;
                }
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                View view = findViewCached(ResourceIds.exo_ffwd);
                if (view != null && event.getRepeatCount() > 0) view.performClick();

                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                View view2 = findViewCached(ResourceIds.exo_rew);
                if (view2 != null && event.getRepeatCount() > 0) view2.performClick();

                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs the key-up actions through handleKey, treating the event as a first press only when its
     * repeat count is 0, and gives unhandled keys to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, @NotNull KeyEvent event) {
        boolean handled = handleKey(keyCode, event.getRepeatCount() == 0);
        return handled ? true : super.onKeyUp(keyCode, event);
    }


    /**
     * Shows the bar, hides the system UI and starts the hide timer through resumeControls. If the
     * player is not playing, the play button is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showControlsLayout();
        resumeControls();
        IJKPlayerVOD vod = player;
        if (vod != null) {
            vod.hideSystemUi();
            IJKPlayerVOD current = player;
            if (!current.isPlaying()) {
                ImageView pause = (AppCompatImageView) findViewCached(ResourceIds.exo_pause);
                if (pause != null) pause.setVisibility(View.GONE);

                ImageView play = (AppCompatImageView) findViewCached(ResourceIds.exo_play);
                if (play != null) play.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pauses before the superclass stops the activity. The position is not saved here, only in
     * releasePlayer.
     */
    @Override
    protected void onStop() {
        IJKPlayerVOD vod = player;
        if (vod != null) vod.pause();

        super.onStop();
    }
    /**
     * Hides the system UI, makes the player's message view visible, hides the player's own
     * controls, and starts the 7000 ms countdown for the activity's bar.
     */
    private void resumeControls() {
        IJKPlayerVOD vod = player;
        if (vod != null) vod.hideSystemUi();

        if (player != null) {
            TextView message = player.subtitleView;
            if (message != null && player != null && message != null) message.setVisibility(View.VISIBLE);
        }

        IJKPlayerVOD vod2 = player;
        if (vod2 != null) vod2.hideControls(playWhenReady);

        cancelHideCallbacks();
        scheduleHide();
    }
    /**
     * These static helpers read or change private state from outside an instance.
     * hideControlsLayoutFor is the one the auto-hide runnable in scheduleHide calls.
     */
    public static final IJKPlayerVOD getPlayer(MyMoviePlayerActivity activity) {
        return activity.player;
    }

    public static final int getSeekOffset(MyMoviePlayerActivity activity) {
        return activity.seekOffset;
    }

    public static final void hideControlsLayoutFor(MyMoviePlayerActivity activity) {
        activity.hideControlsLayout();
    }

    public static final void setSeekOffset(MyMoviePlayerActivity activity, int offset) {
        activity.seekOffset = offset;
    }
}
