/*
 * Plays live channels full screen in an IJKPlayerVOD view and lets the user step through the
 * channels of the launching stream's category, with an overlay of controls, a channel logo and
 * now/next programme guide data. onCreate builds the handlers, views and media controller, loads
 * the native player libraries and wires every control to onClick, then readIntentExtras loads the
 * channel list from StreamDbHelper and starts playback through playStreamById, findStreamIndex,
 * playCurrentStream and startPlayback. The fields channelList, currentIndex, currentStream and
 * epgList are shared state that the list dialog, the next/prev buttons and the guide callbacks all
 * read and replace. The overlay shows on key or visibility events and hides itself after 7
 * seconds. releasePlayer clears every handler, records the channel in the recent-watch database
 * and releases or keeps the player; it runs on destroy and before each next/prev switch.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.CategoryItem;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.ProgramListResponse;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.TrackDialogsKt;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.IJKPlayerVOD;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.PlayerMediaController;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.DateUtils;
import com.zenvizo.xtreamproiptv.utils.DialogHelperKt;
import com.zenvizo.xtreamproiptv.utils.LoginManager;
import com.zenvizo.xtreamproiptv.utils.M3uUtilsKt;
import com.zenvizo.xtreamproiptv.utils.PermissionHelper;
import com.zenvizo.xtreamproiptv.utils.PlaylistDialog;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;
import com.zenvizo.xtreamproiptv.utils.ToastUtils;

import app.resources3.ResourceIds;
import app.database.AppPreferences;
import app.database.AppPreferences2;
import app.database.RecentWatchDb;
import app.database.StreamDbHelper;
import app.category.LiveCategoryDialog;
import app.listener.ItemSelectCallback;
import app.listener.StreamSelectCallback;
import app.listener.VisibilityCallback;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * One onClick dispatches every control that setupClickListeners registers. VisibilityCallback lets
 * the player view show or hide this activity's overlay through onVisibilityChanged.
 */
public final class IJKLivePlayerActivity extends AppCompatActivity implements View.OnClickListener, VisibilityCallback {
    /* ---------- regular vars ---------- */
    private Handler hideHandler, tickHandler, overlayHandler, retryHandler;
    /**
     * seekHandler debounces seek presses, applying the summed offset one second after the last
     * press. seekOverlayHandler hides the seek overlay three seconds after a seek is applied.
     */
    private Handler seekHandler, seekOverlayHandler;
    /**
     * Cleared before a next/prev channel switch and again in releasePlayer.
     */
    private Handler mainHandler;
    /**
     * Milliseconds summed from rewind/forward presses, 10000 per press, with negative values
     * meaning backward. It resets to 0 only when the seek overlay hides, so two forward presses
     * give 20000, shown as "+20s".
     */
    private int seekOffset = 0;

    /**
     * Both views are only handed to the player in attachViews. This activity does not update them
     * itself.
     */
    private SeekBar playerSeekBar;
    private TextView displayText;

    /**
     * Null-checked almost everywhere, so methods degrade to no-ops if the layout lacks the video
     * view.
     */
    private IJKPlayerVOD videoView;
    private PlayerMediaController mediaController;

    /**
     * Copied from the player in startPlayback before each new source. Passed back to
     * setVideoSource and to hideControls in restorePlayer, so the chosen size survives channel
     * changes.
     */
    private boolean fullScreen = true;
    /**
     * Position of currentStream in channelList. moveToNextIndex and moveToPreviousIndex wrap it at
     * both ends, and findStreamIndex sets it from a stream id.
     */
    private int currentIndex = 0;
    private StreamDataModel currentStream;
    /**
     * readIntentExtras replaces this with the intent's "type" extra, or "live" when absent. Only
     * the value "series" changes how findStreamIndex and playStreamById pick their list.
     */
    private String streamType = "movie";

    /**
     * The streams that next/prev cycle through. It is replaced wholesale by readIntentExtras and
     * by a stream opened from the channel dialog.
     */
    private ArrayList<StreamDataModel> channelList;
    /**
     * Consulted only for the "series" type when the login type is not the m3u one. Nothing in this
     * activity fills it.
     */
    private List<EpisodeSeasonModel> episodeList;
    private LiveCategoryDialog channelDialog;
    private CategoryModel currentCategory;
    /**
     * Guide entries from the last successful short-EPG fetch. Index 0 is shown as the current
     * programme and index 1 as the next one.
     */
    private List<CategoryItem> epgList;

    /**
     * View id to view map, filled lazily by findCachedView so repeated lookups of the same overlay
     * views skip findViewById.
     */
    private HashMap _$_findViewCache;

    /**
     * Removes every pending callback on hideHandler, which drops any queued auto-hide.
     */
    private final void cancelAutoHide() {
        Handler hideHandler = this.hideHandler;
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages((Object) null);
        }
    }

    /**
     * Does not cancel earlier posts. Every caller (showControls, resetHideTimer, restorePlayer)
     * calls cancelAutoHide first, so at most one hide is pending.
     */
    private final void scheduleAutoHide() {
        Handler hideHandler = this.hideHandler;
        if (hideHandler != null) {
            hideHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    hideControls();
                }
            }, 7000L);
        }
    }

    /**
     * Hides both the control panel and the P2P info row. The 7-second timer and back presses when
     * controls are visible both end up here.
     */
    private final void hideControls() {
        RelativeLayout controls = (RelativeLayout)this.findCachedView(ResourceIds.controls);
        if (controls != null) {
            controls.setVisibility(View.GONE);
        }

        LinearLayout llP2PInfo = (LinearLayout) this.findCachedView(ResourceIds.llP2PInfo);
        if (llP2PInfo != null) {
            llP2PInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Cancelling before showing stops a timer started earlier from hiding the freshly shown
     * overlay before its full 7 seconds.
     */
    private final void showControls() {
        this.cancelAutoHide();
        this.refreshControls();
        this.scheduleAutoHide();
    }

    /**
     * Shows the panel, moves focus to the play or pause toggle, starts a guide fetch and refreshes
     * the clock, but starts no hide timer. Callers that want auto-hide schedule it themselves.
     */
    private final void refreshControls() {
        RelativeLayout controls = (RelativeLayout)this.findCachedView(ResourceIds.controls);
        if (controls != null) {
            controls.setVisibility(View.VISIBLE);
        }

        this.updatePlayFocus();

        this.loadEpg();
        this.updateDateTime();
    }

    /**
     * Fetches now/next guide data for currentStream, and the result arrives in the callback below.
     * When either the server URL or the stream id is null or empty, no fetch is made and the guide
     * views keep their current contents.
     */
    private final void loadEpg() {
        // For the m3u login type the base is derived from the stored playlist URL by
        // M3uUtilsKt.getBaseUrl. Every other login type uses the stored URL as is.
        String serverUrl = Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u") ? M3uUtilsKt.getBaseUrl(AppPreferences2.instance.getUrl()) : AppPreferences2.instance.getUrl();
        String streamIdStr = currentStream != null ? currentStream.getStreamId() : null;
        // The same login-type test also reduces the stream id to the file name part of that id
        // before the request.
        if (Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
            streamIdStr = M3uUtilsKt.getFileName(streamIdStr);
        }
        if (serverUrl != null && serverUrl.length() != 0 && streamIdStr != null && streamIdStr.length() != 0) {
            LoginManager.INSTANCE.fetchShortEpg(serverUrl, streamIdStr, false, new ItemSelectCallback() {
                @Override
                public void onCancel() {
                    IJKLivePlayerActivity.this.setEpgViewsVisible(false);
                }

                @Override
                public void onItemSelected(@Nullable ProgramListResponse response) {
                    // A null response and a response without listings both leave epgList null
                    // here. Both fall into the branch that hides the guide views.
                    List<CategoryItem> epgList = null;
                    if (response != null) {
                        epgList = response.getEpgListings();
                    }

                    // Only a non-empty listing replaces the activity's epgList. After an empty
                    // response the previous list stays stored, though its views are hidden.
                    if (epgList != null && !epgList.isEmpty()) {
                        IJKLivePlayerActivity.this.setEpgList(epgList);
                        IJKLivePlayerActivity.this.showEpgInfo();
                    } else {
                        TextView tvEpg = (TextView) IJKLivePlayerActivity.this.findCachedView(ResourceIds.exo_epg);
                        if (tvEpg != null) {
                            tvEpg.setVisibility(View.GONE);
                        }
                        IJKLivePlayerActivity.this.setEpgViewsVisible(false);

                    }
                }
            });
        }
    }

    /**
     * Loads the logo with Glide, using the app logo both as placeholder and on error. A null or
     * empty URL sets the app logo directly, so a channel without an icon never keeps the previous
     * channel's image.
     */
    private final void loadChannelLogo(String logoUrl) {
        if (logoUrl != null && logoUrl.length() != 0) {
            ImageView logoView = (ImageView)this.findCachedView(ResourceIds.ivChannelLogo);
            if (logoView != null) {
                com.bumptech.glide.DrawableTypeRequest<String> request = Glide.with(this).load(logoUrl);
                request.placeholder(R.drawable.ic_app_logo);
                request.error(R.drawable.ic_app_logo);

                // Same cached view as logoView. The second lookup only supplies the Glide target.
                ImageView target = (ImageView)this.findCachedView(ResourceIds.ivChannelLogo);

                request.into(target);
            }
        } else {
            ImageView logoView = (ImageView)this.findCachedView(ResourceIds.ivChannelLogo);
            if (logoView != null) {
                logoView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_app_logo));
            }
        }

    }

    /**
     * Writes the current date and time, in DateUtils' pattern, into the overlay. It is refreshed
     * each time the controls are refreshed.
     */
    private final void updateDateTime() {
        TextView dateTimeView = (TextView)this.findCachedView(ResourceIds.tvDateTime);
        if (dateTimeView != null) {
            dateTimeView.setText((CharSequence)DateUtils.currentDateWithPattern());
        }

    }

    /**
     * With true it only makes the four now/next text views visible and leaves their text
     * untouched. With false it clears both programme names, resets the timeline bar to 0 and hides
     * the guide label and the four views, so no data from the previous channel remains.
     */
    private final void setEpgViewsVisible(boolean visible) {
        if (visible) {
            TextView exo_channel_time = (TextView)this.findCachedView(ResourceIds.exo_channel_time);
            if (exo_channel_time != null) {
                exo_channel_time.setVisibility(View.VISIBLE);
            }

            TextView exo_channel_name = (TextView)this.findCachedView(ResourceIds.exo_channel_name);
            if (exo_channel_name != null) {
                exo_channel_name.setVisibility(View.VISIBLE);
            }

            TextView exo_next_channel_time = (TextView)this.findCachedView(ResourceIds.exo_next_channel_time);
            if (exo_next_channel_time != null) {
                exo_next_channel_time.setVisibility(View.VISIBLE);
            }

            TextView exo_next_channel_name = (TextView)this.findCachedView(ResourceIds.exo_next_channel_name);
            if (exo_next_channel_name != null) {
                exo_next_channel_name.setVisibility(View.VISIBLE);
            }
        } else {

            // The false branch is used on start-up, on fetch cancel or empty listings, and before
            // every next/prev switch.
            TextView tvEpg = (TextView)this.findCachedView(ResourceIds.exo_epg);
            if (tvEpg != null) {
                tvEpg.setVisibility(View.GONE);
            }

            ProgressBar progress = (ProgressBar)this.findCachedView(ResourceIds.progress_time_line);
            if (progress != null) {
                progress.setProgress(0);
            }

            TextView name = (TextView)this.findCachedView(ResourceIds.exo_channel_name);
            if (name != null) {
                name.setText((CharSequence)"");
            }

            TextView nextName = (TextView)this.findCachedView(ResourceIds.exo_next_channel_name);
            if (nextName != null) {
                nextName.setText((CharSequence)"");
            }

            TextView time = (TextView)this.findCachedView(ResourceIds.exo_channel_time);
            if (time != null) {
                time.setVisibility(View.GONE);
            }

            TextView nextTime = (TextView)this.findCachedView(ResourceIds.exo_channel_name);
            if (nextTime != null) {
                nextTime.setVisibility(View.GONE);
            }

            nextTime = (TextView)this.findCachedView(ResourceIds.exo_next_channel_time);
            if (nextTime != null) {
                nextTime.setVisibility(View.GONE);
            }

            nextTime = (TextView)this.findCachedView(ResourceIds.exo_next_channel_name);
            if (nextTime != null) {
                nextTime.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the "now" row from one guide entry. The title is base64-decoded and prefixed with the
     * localized "now" string. An empty title hides the name view instead of showing a bare prefix.
     * A null entry changes nothing.
     */
    private final void showCurrentProgram(CategoryItem program) {
        if (program != null) {
            try {
                String title = program.getTitle();
                TextView nameView;
                if (title != null && title.length() != 0) {
                    nameView = (TextView)this.findCachedView(ResourceIds.exo_channel_name);
                    if (nameView != null) {
                        nameView.setVisibility(View.VISIBLE);
                    }

                    nameView = (TextView)this.findCachedView(ResourceIds.exo_channel_name);
                    if (nameView != null) {
                        nameView.setText((CharSequence)(this.getString(R.string.now) + ": " + AppUtils.decodeBase64Text(title)));
                    }
                } else {
                    nameView = (TextView)this.findCachedView(ResourceIds.exo_channel_name);
                    if (nameView != null) {
                        nameView.setText((CharSequence)"");
                    }

                    nameView = (TextView)this.findCachedView(ResourceIds.exo_channel_name);
                    if (nameView != null) {
                        nameView.setVisibility(View.GONE);
                    }
                }

                String start = program.getStart();
                String end = program.getEnd();
                TextView time;
                if (start != null && start.length() != 0 && end != null && end.length() != 0) {
                    // Start and end arrive as UTC strings and are converted to local epoch
                    // milliseconds. Those values feed both the progress percentage and the
                    // displayed range.
                    long startMillis = DateUtils.parseUtcToLocalMillis(start);
                    long endMillis = DateUtils.parseUtcToLocalMillis(end);
                    int percent = DateUtils.progressPercent(startMillis, endMillis);

                    // A non-zero result from progressPercent is inverted before display. For
                    // example 30 becomes 70, while 0 stays 0.
                    if (percent != 0) {
                        percent = 100 - percent;
                    }

                    ProgressBar progress = (ProgressBar)this.findCachedView(ResourceIds.progress_time_line);
                    if (progress != null) {
                        progress.setProgress(percent);
                    }

                    time = (TextView)this.findCachedView(ResourceIds.exo_channel_time);
                    if (time != null) {
                        time.setVisibility(View.VISIBLE);
                    }

                    time = (TextView)this.findCachedView(ResourceIds.exo_channel_time);
                    if (time != null) {
                        // Shown as formatted start, a dash, then formatted end. If either bound is
                        // missing, the time view is emptied and hidden instead.
                        time.setText(DateUtils.formatTimestamp(startMillis) + "-" + DateUtils.formatTimestamp(endMillis));
                    }
                } else {
                    time = (TextView)this.findCachedView(ResourceIds.exo_channel_time);
                    if (time != null) {
                        time.setText((CharSequence)"");
                    }

                    time = (TextView)this.findCachedView(ResourceIds.exo_channel_time);
                    if (time != null) {
                        time.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same layout as showCurrentProgram but for the "next" row, prefixed with the localized "next"
     * string. It has no progress bar because the programme has not started.
     */
    private final void showNextProgram(CategoryItem nextProgram) {
        if (nextProgram != null) {
            try {
                String name = nextProgram.getTitle();
                TextView nameView;
                if (name != null && name.length() != 0) {
                    nameView = (TextView)this.findCachedView(ResourceIds.exo_next_channel_name);
                    if (nameView != null) {
                        nameView.setVisibility(View.VISIBLE);
                    }

                    nameView = (TextView)this.findCachedView(ResourceIds.exo_next_channel_name);
                    if (nameView != null) {
                        nameView.setText((CharSequence)(this.getString(R.string.next) + ": " + AppUtils.decodeBase64Text(name)));
                    }
                } else {
                    nameView = (TextView)this.findCachedView(ResourceIds.exo_next_channel_name);
                    if (nameView != null) {
                        nameView.setText((CharSequence)"");
                    }

                    nameView = (TextView)this.findCachedView(ResourceIds.exo_next_channel_name);
                    if (nameView != null) {
                        nameView.setVisibility(View.GONE);
                    }
                }

                String start = nextProgram.getStart();
                String end = nextProgram.getEnd();
                TextView timeView;
                if (start != null && start.length() != 0 && end != null && end.length() != 0) {
                    long startMillis = DateUtils.parseUtcToLocalMillis(start);
                    long endMillis = DateUtils.parseUtcToLocalMillis(end);
                    timeView = (TextView)this.findCachedView(ResourceIds.exo_next_channel_time);
                    if (timeView != null) {
                        timeView.setVisibility(View.VISIBLE);
                    }

                    timeView = (TextView)this.findCachedView(ResourceIds.exo_next_channel_time);
                    if (timeView != null) {
                        timeView.setText(DateUtils.formatTimestamp(startMillis) + "-" + DateUtils.formatTimestamp(endMillis));
                    }
                } else {
                    timeView = (TextView)this.findCachedView(ResourceIds.exo_next_channel_time);
                    if (timeView != null) {
                        timeView.setText((CharSequence)"");
                    }
                    timeView = (TextView)this.findCachedView(ResourceIds.exo_next_channel_time);
                    if (timeView != null) {
                        timeView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Renders epgList. Entry 0 always fills the current row. Entry 1, when present, fills the next
     * row, and otherwise the next-row views are hidden. A null or empty list clears every guide
     * view through setEpgViewsVisible(false).
     */
    public final void showEpgInfo() {
        try {
            if (epgList != null && !epgList.isEmpty()) {
                TextView exo_epg = (TextView)this.findCachedView(ResourceIds.exo_epg);
                if (exo_epg != null) {
                    exo_epg.setVisibility(View.VISIBLE);
                }

                this.showCurrentProgram(epgList.get(0));
                if (epgList.size() >= 2) {
                    this.showNextProgram(epgList.get(1));
                    return;
                }

                exo_epg = (TextView)this.findCachedView(ResourceIds.exo_next_channel_time);
                if (exo_epg != null) {
                    exo_epg.setVisibility(View.GONE);
                }

                exo_epg = (TextView)this.findCachedView(ResourceIds.exo_next_channel_name);
                if (exo_epg != null) {
                    exo_epg.setVisibility(View.GONE);
                }
                return;
            }

            this.setEpgViewsVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only stores the list. showEpgInfo must be called afterwards to update the views, as the
     * fetch callback does.
     */
    public final void setEpgList(@Nullable List<CategoryItem> list){
        epgList = list;
    }

    /**
     * Used by the Menu key and the channel-menu button. If the dialog is attached and not being
     * removed it is dismissed, and otherwise a new one is shown, so the same input opens and
     * closes it.
     */
    private final void toggleChannelDialog() {
        Fragment dialog = this.channelDialog;
        if (dialog != null && dialog.isAdded() && !dialog.isRemoving()) {
            this.channelDialog.dismiss();
            return;
        }
        this.showChannelDialog();
    }

    /**
     * Requires currentStream, and does nothing without it. A new LiveCategoryDialog is built on
     * every show and added to the back stack, so the back key pops it before reaching
     * onBackPressed here.
     */
    private final void showChannelDialog() {
        StreamDataModel stream = this.currentStream;
        if (stream != null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack((String)null);
            this.channelDialog = new LiveCategoryDialog(stream, this.currentCategory, new StreamSelectCallback() {
                @Override
                public void onStreamClick(@NotNull StreamDataModel model) {
                    // A plain click only opens the playlist dialog for that stream, with an empty
                    // completion action. Playback changes only through onStreamOpen.
                    PlaylistDialog.instance.showPlaylistDialog(IJKLivePlayerActivity.this, model, () -> { });
                }

                @Override
                public void onStreamOpen(@NotNull StreamDataModel models, @Nullable CategoryModel category, @NotNull ArrayList<StreamDataModel> lists, boolean isExpired) {
                    // Opening a stream adopts the dialog's stream, category and list together, so
                    // next/prev afterwards cycle through the list the user picked from.
                    IJKLivePlayerActivity.this.currentStream = models;
                    IJKLivePlayerActivity.this.currentCategory = category;
                    IJKLivePlayerActivity.this.channelList = lists;
                    IJKLivePlayerActivity activity = IJKLivePlayerActivity.this;
                    String selectedId = activity.currentStream != null ? activity.currentStream.getStreamId() : null;
                    // A null id becomes "0". findStreamIndex returns 0 when nothing matches, so
                    // that case plays the list's first entry.
                    String streamId = "0";
                    if (selectedId != null) {
                        streamId = selectedId;
                    }

                    activity.playStreamById(streamId);
                }
            });
            LiveCategoryDialog dialog = this.channelDialog;
            if (dialog != null) {
                dialog.show(transaction, "dialog");
            }

        }
    }
    /**
     * Works only while playing. Each press cancels the pending seek, moves seekOffset by 10
     * seconds, shows the overlay and re-posts the seek for one second later, so rapid presses
     * merge into one seek. For example, three rewind presses within a second give -30000, shown as
     * "-30s", followed by one seek 30 seconds back.
     */
    private final void seekBy(boolean isBackward) {
        if (this.videoView != null) {
            if (this.videoView.isPlaying()) {
                Handler seekHandler = this.seekHandler;
                if (seekHandler != null) {
                    seekHandler.removeCallbacksAndMessages((Object)null);
                }

                int step = 10000;
                this.seekOffset = isBackward ? this.seekOffset - step : this.seekOffset + step;
                StringBuilder text;
                TextView overlayText;
                // Positive offsets get an explicit "+". Zero shows "0s", and negative values
                // already carry their minus sign from the integer division, such as -20000 shown
                // as "-20s".
                if (this.seekOffset > 0) {
                    overlayText = (TextView)this.findCachedView(ResourceIds.tv_seek_overlay);
                    if (overlayText != null) {
                        text = new StringBuilder();
                        overlayText.setText((CharSequence)(text.append("+").append(this.seekOffset / 1000).append("s").toString()));
                    }
                } else {
                    overlayText = (TextView)this.findCachedView(ResourceIds.tv_seek_overlay);
                    if (overlayText != null) {
                        text = new StringBuilder();
                        overlayText.setText((CharSequence)(text.append(String.valueOf(this.seekOffset / 1000)).append("s").toString()));
                    }
                }

                LinearLayout seekOverlay = (LinearLayout)this.findCachedView(ResourceIds.ll_seek_overlay);
                if (seekOverlay != null) {
                    seekOverlay.setVisibility(View.VISIBLE);
                }
                seekHandler = this.seekHandler;
                if (seekHandler != null) {
                    Runnable seekTask = new Runnable() {
                        @Override
                        public final void run() {
                            int newPos;
                            IJKPlayerVOD player;
                            // The target is the position when the runnable runs plus the summed
                            // offset. Any result at or below zero is clamped to a seek to 0.
                            if (IJKLivePlayerActivity.this.videoView.getCurrentPosition() + IJKLivePlayerActivity.this.seekOffset > 0) {
                                player = IJKLivePlayerActivity.this.videoView;
                                if (player != null) {
                                    newPos = IJKLivePlayerActivity.this.videoView.getCurrentPosition() + IJKLivePlayerActivity.this.seekOffset;
                                    player.seekTo(newPos);
                                }
                            } else {
                                player = IJKLivePlayerActivity.this.videoView;
                                if (player != null) {
                                    player.seekTo(0);
                                }
                            }

                            // Drops the previous overlay-hide timer so the 3-second countdown
                            // restarts from this seek.
                            Handler overlayHandler = IJKLivePlayerActivity.this.getSeekOverlayHandler();
                            if (overlayHandler != null) {
                                overlayHandler.removeCallbacksAndMessages(null);
                            }

                            Handler seekOverlayHandler = IJKLivePlayerActivity.this.getSeekOverlayHandler();
                            if (seekOverlayHandler != null) {
                                final long delay = 3000L;
                                seekOverlayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // seekOffset is reset only here. A press within 3 seconds
                                        // after a seek therefore adds to the old offset: +10000
                                        // then another forward press gives +20000 from the new
                                        // position.
                                        seekOffset = 0;
                                        LinearLayout overlay = (LinearLayout) IJKLivePlayerActivity.this.findCachedView(ResourceIds.ll_seek_overlay);
                                        if (overlay != null) {
                                            overlay.setVisibility(View.GONE);
                                        }
                                    }
                                }, delay);
                            }

                        }
                    };
                    long delayMillis = 1000L;
                    seekHandler.postDelayed(seekTask, delayMillis);
                }
            }
        }
    }

    /**
     * Wraps to the start. With 5 channels, index 4 becomes 0, and any other index increments. A
     * null or empty list leaves the index unchanged.
     */
    private final void moveToNextIndex() {
        if (this.channelList != null && !this.channelList.isEmpty()) {
            int size = channelList.size();
            if (size - 1 == currentIndex) {
                currentIndex = 0;
            } else {
                ++currentIndex;
            }
        }
    }

    /**
     * Wraps to the end. With 5 channels, index 0 becomes 4. A null or empty list leaves the index
     * unchanged.
     */
    private  void moveToPreviousIndex() {
        if (this.channelList != null && !this.channelList.isEmpty()) {
            if (currentIndex == 0) {
                currentIndex = this.channelList.size() - 1;
            } else {
                --currentIndex;
            }
        }
    }
    /**
     * Loads the entry at currentIndex into currentStream, then updates the title and logo, starts
     * playback of the URL that StreamUtils resolves, and requests guide data. An empty list
     * returns early. Exceptions such as an index past the end are printed and leave the previous
     * stream in place.
     */
    private final void playCurrentStream() {
        try {
            if (channelList == null || channelList.isEmpty()) {
                return;
            }
            currentStream = channelList.get(currentIndex);

            Object num = currentStream.getNum();
            String name = currentStream.getName();
            // Title is number, dash, name. Num 7 and name "News" give "7-News". A missing number
            // gives "-News" and a missing name gives "7-".
            String title = String.valueOf(num != null ? num : "") + '-' + (name != null ? name : "");
            updateTitle(title);

            loadChannelLogo(currentStream.getStreamIcon());

            startPlayback(StreamUtils.resolveStreamUrl(currentStream));
            this.loadEpg();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null or empty title clears the view rather than leaving the previous channel's title. The
     * guide is requested again for currentStream.
     */
    private final void updateTitle(String title) {
        TextView titleView;
        if (title != null && title.length() != 0) {
            titleView = (TextView)this.findCachedView(ResourceIds.exo_title);
            if (titleView != null) {
                titleView.setText((CharSequence)title);
            }
        } else {
            titleView = (TextView)this.findCachedView(ResourceIds.exo_title);
            if (titleView != null) {
                titleView.setText((CharSequence)"");
            }
        }
        this.loadEpg();
    }

    /**
     * The two toggles show one button at a time. This shows play, used once playback is paused.
     */
    private final void showPlayButton() {

        ImageView btnPause = (ImageView) findCachedView(ResourceIds.exo_pause);
        ImageView btnPlay = (ImageView) findCachedView(ResourceIds.exo_play);

        if (btnPause != null) btnPause.setVisibility(View.GONE);
        if (btnPlay != null) btnPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart of showPlayButton, used once playback has started.
     */
    private final void showPauseButton() {

        ImageView btnPlay = (ImageView) findCachedView(ResourceIds.exo_play);
        ImageView btnPause = (ImageView) findCachedView(ResourceIds.exo_pause);

        if (btnPlay != null) btnPlay.setVisibility(View.GONE);
        if (btnPause != null) btnPause.setVisibility(View.VISIBLE);
    }

    /**
     * Starts playback of the given stream URL.
     */
    private final void startPlayback(String streamUrl) {
        // Without a video view nothing plays, and the overlay is left as it was.
        if (videoView != null) {
            fullScreen = videoView.getFullScreenValue(); // preserve current size

            // Pending reconnect attempts from the old source are cancelled before switching. The
            // player's retry counter, seek flag and finished flag are then reset so the new live
            // stream starts fresh with seeking disabled.
            videoView.cancelRetries();
            videoView.setVideoSource(Uri.parse(streamUrl), fullScreen, 0L, "live");
            videoView.seekEnabled = false;
            videoView.retryCount = 0;
            videoView.videoFinished = false;

            videoView.start();
            // The overlay is hidden right away so the new channel shows unobstructed.
            this.hideControls();
        }
    }

    /**
     * Sets currentIndex with findStreamIndex and plays. For "series" it needs a non-empty
     * episodeList, or a non-empty channelList with the m3u login type. Every other type needs a
     * non-empty channelList. When the required list is missing it calls onBackPressed, which only
     * hides the controls if they are visible.
     */
    private final void playStreamById(String streamId) {
        if (Intrinsics.areEqual(streamType, "series")) {
            if (!Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
                if (this.episodeList != null && !this.episodeList.isEmpty()) {
                    currentIndex = this.findStreamIndex(streamId);
                    this.playCurrentStream();
                    return;
                }
            } else if (this.channelList != null && !this.channelList.isEmpty()) {
                currentIndex = this.findStreamIndex(streamId);
                this.playCurrentStream();
                return;
            }
        } else if (this.channelList != null && !this.channelList.isEmpty()) {
            currentIndex = this.findStreamIndex(streamId);
            this.playCurrentStream();
            return;
        }

        this.onBackPressed();
    }

    /**
     * Reads the "type", "model" and "category_id" extras, builds channelList for the category and
     * starts playback. A missing "model" leaves the activity at once, with nothing else set up.
     */
    private final void readIntentExtras() {
        Intent intent = this.getIntent();
        String type = intent != null ? intent.getStringExtra("type") : null;
        this.streamType = type != null ? type : "live";
        Intent modelIntent = this.getIntent();
        this.currentStream = modelIntent != null ? (StreamDataModel) modelIntent.getParcelableExtra("model") : null;
        if (this.currentStream == null) {
            this.onBackPressed();
            this.finish();
            return;
        }

        this.currentCategory = new CategoryModel();
        Intent categoryIntent = this.getIntent();
        String categoryId = categoryIntent != null ? categoryIntent.getStringExtra("category_id") : null;
        // Only the literal "-3" from the intent is used as the category. Any other value, or none,
        // is replaced by the stream's own category id.
        if (categoryId != null && Intrinsics.areEqual(categoryId, "-3")) {
            this.currentCategory.setCategoryId(categoryId);
        } else {
            this.currentCategory.setCategoryId(this.currentStream != null ? this.currentStream.getCategoryId() : null);
        }

        this.channelList = new ArrayList<>();
        StreamDbHelper streamDb = new StreamDbHelper(this);
        // Streams of this category and type come from the local database. When that yields
        // nothing, the list becomes just the launched stream, so next/prev replay the same
        // channel.
        ArrayList<StreamDataModel> streams = streamDb.queryStreams(this.currentCategory.getCategoryId(), this.streamType, "live");
        this.channelList = streams;
        if (streams == null || streams.isEmpty()) {
            // fall back to a list holding only the requested stream
            this.channelList = new ArrayList<>();
            this.channelList.add(this.currentStream);
        }

        // The launched stream's id picks its index within the loaded list. If it is absent,
        // findStreamIndex falls back to index 0.
        if (this.currentStream != null) {
            this.playStreamById(this.currentStream.getStreamId());
        }
    }

    /**
     * Order matters here. The title feature must be requested before content is set. Handlers and
     * views must exist before anything posts or looks them up. Listeners are wired before
     * readIntentExtras starts playback.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.stream_player_ijk_activity);
        this.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        this.mainHandler = new Handler();
        this.hideHandler = new Handler();
        this.tickHandler = new Handler();
        this.overlayHandler = new Handler();
        this.retryHandler = new Handler();


        this.seekHandler = new Handler();

        this.seekOverlayHandler = new Handler();
        this.videoView = (IJKPlayerVOD)this.findViewById(R.id.video_view);
        this.playerSeekBar = (SeekBar)this.findViewById(R.id.vlcSeekbar);
        this.displayText = (TextView)this.findViewById(R.id.txtDisplay);
        // Starts with every guide view cleared and hidden until a fetch succeeds.
        this.setEpgViewsVisible(false);
        PlayerMediaController controller = this.mediaController = new PlayerMediaController(this, false);
        IJKPlayerVOD player = this.videoView;
        if (player != null) {
            player.setMediaController(controller);
        }

        player = this.videoView;
        if (player != null) {
            // Connects the player to this activity, its seek bar and its text view. The activity
            // is passed as the visibility callback, which is how onVisibilityChanged gets called.
            player.attachViews(this, player, this.playerSeekBar, this.displayText, this);
        }

        try {
            // Loads the native player libraries once per process. A missing library raises
            // UnsatisfiedLinkError, which is printed, and setup continues without it.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.setupClickListeners();
        this.readIntentExtras();
        LinearLayout p2pInfo = (LinearLayout)this.findCachedView(ResourceIds.llP2PInfo);
        if (p2pInfo != null) {
            p2pInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Makes this activity the click listener for each overlay control, then adapts the overlay to
     * live playback. Rewind, forward and the seek-time row are hidden. Recording, live progress
     * and the channel menu are shown.
     */
    private final void setupClickListeners() {
        AppCompatImageView button = (AppCompatImageView)this.findCachedView(ResourceIds.exo_next);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener)this);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.exo_prev);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener)this);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.exo_play);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener)this);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.exo_pause);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener)this);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.btn_aspect_ratio);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener)this);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.btn_list);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener)this);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.exo_subtitle);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener)this);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.exo_info);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener)this);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.vlc_exo_audio);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener)this);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.exo_ffwd);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener)this);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.exo_rew);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener)this);
        }

        TextView label = (TextView)this.findCachedView(ResourceIds.exo_decoder_hw);
        if (label != null) {
            label.setOnClickListener((View.OnClickListener)this);
        }

        label = (TextView)this.findCachedView(ResourceIds.exo_decoder_sw);
        if (label != null) {
            label.setOnClickListener((View.OnClickListener)this);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.btn_settings);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener)this);
        }

        label = (TextView)this.findCachedView(ResourceIds.exo_recording);
        if (label != null) {
            label.setOnClickListener((View.OnClickListener)this);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.btn_channel_menu);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener)this);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.btn_channel_menu);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }

        label = (TextView)this.findCachedView(ResourceIds.exo_epg);
        if (label != null) {
            label.setOnClickListener((View.OnClickListener)this);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.exo_rew);
        if (button != null) {
            button.setVisibility(View.GONE);
        }

        button = (AppCompatImageView)this.findCachedView(ResourceIds.exo_ffwd);
        if (button != null) {
            button.setVisibility(View.GONE);
        }

        LinearLayout layout = (LinearLayout)this.findCachedView(ResourceIds.ll_seekbar_time);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }

        label = (TextView)this.findCachedView(ResourceIds.exo_recording);
        if (label != null) {
            label.setVisibility(View.VISIBLE);
        }

        layout = (LinearLayout)this.findCachedView(ResourceIds.ll_liveProgress);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }

        // Shows the label for the decoder currently chosen in preferences: hardware label when
        // isDecoder is true, software label otherwise. Clicking the shown label switches to the
        // other decoder in onClick. Unlike the lookups above, these labels are not null-checked.
        if (AppPreferences.instance.isDecoder()) {
            label = (TextView)this.findCachedView(ResourceIds.exo_decoder_hw);
            label.setVisibility(View.VISIBLE);
            label = (TextView)this.findCachedView(ResourceIds.exo_decoder_sw);
            label.setVisibility(View.GONE);
        } else {
            label = (TextView)this.findCachedView(ResourceIds.exo_decoder_hw);
            label.setVisibility(View.GONE);
            label = (TextView)this.findCachedView(ResourceIds.exo_decoder_sw);
            label.setVisibility(View.VISIBLE);
        }

        this.updateDateTime();
    }

    /**
     * Clears every handler so no delayed hide, seek or overlay task runs against a released
     * player. It then records the channel as recently watched and finally releases or keeps the
     * player depending on the decoding mode. Both onDestroy and next/prev switching call it.
     */
    private final void releasePlayer() {
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object)null);
        }

        handler = this.hideHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object)null);
        }

        handler = this.tickHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object)null);
        }

        handler = this.overlayHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object)null);
        }

        handler = this.retryHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object)null);
        }

        handler  = this.seekHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object)null);
        }

        handler = this.seekOverlayHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object)null);
        }

        try {
            if (this.videoView != null) {
                // Only playback past 20 on the player's position scale is recorded. A position of
                // 15 leaves the recent-watch database untouched.
                if (this.videoView.getCurrentPosition() > 20) {
                    AppSettings.INSTANCE.setSearchEnabled(true);
                    RecentWatchDb recentDb = new RecentWatchDb(this);
                    String streamId = this.currentStream != null ? this.currentStream.getStreamId() : null;
                    StreamDataModel stream;
                    // An existing entry is deleted before the insert, so the stream is re-added
                    // rather than stored twice.
                    if (recentDb.containsMovie(streamId)) {
                        stream = this.currentStream;
                        if (stream != null) {
                            (new RecentWatchDb(this)).deleteMovie(stream.getStreamId());
                            (new RecentWatchDb(this)).insertMovie(stream, "live");
                        }
                    } else {
                        stream = this.currentStream;
                        if (stream != null) {
                            (new RecentWatchDb(this)).insertMovie(stream, "live");
                        }
                    }
                }

                // With hardware decoding off, the player and its media player are fully released
                // and the service detached. With it on, the service is attached instead and the
                // player is not released here.
                if (!this.videoView.isHardwareDecodeEnabled()) {
                    this.videoView.releasePlayer();
                    this.videoView.releaseMediaPlayer(true);
                    this.videoView.detachService();
                } else {
                    this.videoView.attachService();
                }

                IjkMediaPlayer.native_profileEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the current position as the preference seek time before the player is reopened with a
     * different decoder.
     */
    private final void savePlaybackPosition() {
        IJKPlayerVOD player = this.videoView;
        if (player != null) {
            long position = AppUtils.toSafeLong(Integer.valueOf(player.getCurrentPosition()));
            AppPreferences.instance.setSeekTime(position);
        }
    }

    /**
     * Restarts the 7-second countdown from now, replacing any pending hide.
     */
    private final void resetHideTimer() {
        this.cancelAutoHide();
        this.scheduleAutoHide();
    }

    /**
     * Shows the controls and guide again, restores full-screen state with a fresh hide timer and,
     * if playback is paused, shows the play button so the toggle matches the player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.refreshControls();
        this.restorePlayer();
        if (this.videoView != null) {
            this.videoView.hideSystemUi();
            if (!this.videoView.isPlaying()) {
                AppCompatImageView pauseButton = (AppCompatImageView) this.findCachedView(ResourceIds.exo_pause);
                if (pauseButton != null) {
                    pauseButton.setVisibility(View.GONE);
                }
                AppCompatImageView playButton = (AppCompatImageView) this.findCachedView(ResourceIds.exo_play);
                if (playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        }

        this.updatePlayFocus();
    }

    /**
     * Gives focus to the toggle that the D-pad center key should press next. That is pause while
     * playing and play otherwise.
     */
    private final void updatePlayFocus() {
        ImageView pauseButton;
        if (videoView != null && videoView.isPlaying()) {
            pauseButton = (ImageView)this.findCachedView(ResourceIds.exo_pause);
            if (pauseButton != null) {
                pauseButton.setFocusable(true);
            }

            pauseButton = (ImageView)this.findCachedView(ResourceIds.exo_pause);
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
        } else {
            pauseButton = (ImageView)this.findCachedView(ResourceIds.exo_play);
            if (pauseButton != null) {
                pauseButton.setFocusable(true);
            }

            pauseButton = (ImageView)this.findCachedView(ResourceIds.exo_play);
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
        }
    }
    @Override
    public boolean onKeyUp(int keyCode, @NotNull KeyEvent event) {
        // True only for the first event of a key press, not for auto-repeats. The media keys act
        // only on that first event.
        boolean firstPress = event.getRepeatCount() == 0;
        switch(keyCode) {
            // Left and right only reveal the overlay and push back its hide. showControls already
            // schedules a hide, and resetHideTimer replaces it, so one timer stays pending.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                RelativeLayout controls = (RelativeLayout) this.findCachedView(ResourceIds.controls);
                if (controls != null && controls.getVisibility() == View.GONE) {
                    this.showControls();
                }
                this.resetHideTimer();

                return true;
            // Center and Enter reveal hidden controls and put focus on the toggle. When controls
            // are already visible the event is still consumed, and the focused button handles the
            // press.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                RelativeLayout controlsLayout = (RelativeLayout) this.findCachedView(ResourceIds.controls);
                if (controlsLayout != null && controlsLayout.getVisibility() == View.GONE) {
                    this.showControls();
                    this.updatePlayFocus();
                }

                return true;
            case KeyEvent.KEYCODE_ENTER:
                controlsLayout = (RelativeLayout) this.findCachedView(ResourceIds.controls);
                if (controlsLayout != null && controlsLayout.getVisibility() == View.GONE) {
                    this.showControls();
                    this.updatePlayFocus();
                }

                return true;
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            // Starts playback only on the first event while paused. Every other case, including
            // playing or an auto-repeat, pauses. The overlay is shown and focus moves to the
            // opposite toggle either way.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (firstPress && this.videoView != null && !this.videoView.isPlaying()) {
                    this.showControls();
                    this.videoView.start();
                    this.showPauseButton();
                    ImageView pauseButton = (ImageView)this.findCachedView(ResourceIds.exo_pause);
                    if (pauseButton != null) {
                        pauseButton.requestFocus();
                    }

                    return true;
                }
                this.showControls();
                if (this.videoView != null) {
                    this.videoView.pause();
                }
                this.showPlayButton();
                ImageView playButton = (ImageView)this.findCachedView(ResourceIds.exo_play);
                if (playButton != null) {
                    playButton.requestFocus();
                }
                return true;

            case KeyEvent.KEYCODE_MENU:
                this.toggleChannelDialog();
                return true;
            // Stop and pause keys only pause when playing. Play only starts when paused. All three
            // are consumed even when nothing changes.
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (firstPress && this.videoView != null && this.videoView.isPlaying()) {
                    this.showControls();
                    this.videoView.pause();
                    this.showPlayButton();
                    ImageView playFocus = (ImageView)this.findCachedView(ResourceIds.exo_play);
                    if (playFocus != null) {
                        playFocus.requestFocus();
                    }

                    return true;
                }
                return true;

            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (firstPress && this.videoView != null && !this.videoView.isPlaying()) {
                    this.showControls();
                    this.videoView.start();
                    this.showPauseButton();
                    ImageView pauseFocus = (ImageView)this.findCachedView(ResourceIds.exo_pause);
                    if (pauseFocus != null) {
                        pauseFocus.requestFocus();
                    }

                    return true;
                }
                return true;


        }

        // Unhandled keys fall through to the default key handling.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NotNull KeyEvent event) {
        int buttonId;
        // Up and channel-up click the next button, and down and channel-down click the previous
        // button. Channel changes therefore go through onClick, where a hidden overlay is first
        // only shown. These lookups use findViewById directly, so the cast and call assume the
        // buttons are in the layout.
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                buttonId = R.id.exo_next;
                ((ImageView)this.findViewById(buttonId)).performClick();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                buttonId = R.id.exo_prev;
                ((ImageView)this.findViewById(buttonId)).performClick();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                RelativeLayout controls = (RelativeLayout) this.findCachedView(ResourceIds.controls);
                if (controls != null && controls.getVisibility() == View.GONE) {
                    this.showControls();
                    this.updatePlayFocus();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                this.toggleChannelDialog();
                return true;
            case KeyEvent.KEYCODE_CHANNEL_UP:
                buttonId = R.id.exo_next;
                ((ImageView)this.findViewById(buttonId)).performClick();
                break;
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                buttonId = R.id.exo_prev;
                ((ImageView)this.findViewById(buttonId)).performClick();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Hides the system bars and makes the player's subtitle view visible. It re-applies the
     * player's control state using the saved fullScreen value and starts a fresh 7-second hide
     * timer.
     */
    private final void restorePlayer() {
        if (this.videoView != null) {
            this.videoView.hideSystemUi();
        }

        if (this.videoView != null) {
            TextView statusView = this.videoView.subtitleView;
            if (statusView != null) {
                statusView.setVisibility(View.VISIBLE);
            }
        }

        if (this.videoView != null) {
            this.videoView.hideControls(this.fullScreen);
        }

        this.cancelAutoHide();
        this.scheduleAutoHide();
    }

    /* ---------- stream helpers ---------- */

    private final int findStreamIndex(String streamId) {
        // A linear search that returns the first matching index, or 0 when nothing matches, so an
        // unknown id plays the list's first entry. For example, ids "11","12","13" with "12" give
        // 1, and "99" gives 0. The lists are not null-checked here, so callers check them first.
        switch(streamType) {
            case "series":
                if (Intrinsics.areEqual(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
                    for(int i = 0; i < channelList.size(); ++i) {
                        if (Intrinsics.areEqual(channelList.get(i).getStreamId(), streamId)) {
                            return i;
                        }
                    }
                } else {
                    // Episodes are matched by their numeric id converted to a string, not by
                    // stream id.
                    for(int i = 0; i < episodeList.size(); ++i) {
                        if (Intrinsics.areEqual(String.valueOf(episodeList.get(i).getId()), streamId)) {
                            return i;
                        }
                    }
                }
                return 0;
            default:
                for(int i = 0; i < channelList.size(); ++i) {
                    if (Intrinsics.areEqual(channelList.get(i).getStreamId(), streamId)) {
                        return i;
                    }
                }
                return 0;
        }
    }

    @Override
    protected void onStop() {
        // Pauses when the activity leaves the screen. Releasing is left to onDestroy.
        if (this.videoView != null) {
            this.videoView.pause();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releasing first lets releasePlayer still read the player's position for the recent-watch
        // entry.
        this.releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press with visible controls only hides them. The next one leaves the
        // activity with the fade transition.
        RelativeLayout controls = (RelativeLayout) this.findCachedView(ResourceIds.controls);
        if (controls != null && controls.getVisibility() == View.VISIBLE) {
            this.hideControls();
            return;
        }
        super.onBackPressed();
        this.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /* ---------- click listeners ---------- */

    @Override
    public void onClick(@NotNull View view) {
        // Handles every control registered in setupClickListeners. Unknown ids are ignored.
        switch (view.getId()) {
            case R.id.btn_aspect_ratio:
                if (this.videoView != null) {
                    this.videoView.cycleAspectRatio();
                }
                return;
            case R.id.btn_channel_menu:
                this.toggleChannelDialog();
                return;
            case R.id.btn_settings:
                if (this.videoView != null) {
                    TrackDialogsKt.showSubtitleDialog(this, this.videoView);
                }
                return;
            // The visible hardware label means hardware decoding is active, and tapping it
            // switches to software. The current position is saved, the preference set to false,
            // and the video reopened and restarted. Focus moves to the newly shown software label.
            case R.id.exo_decoder_hw: {
                TextView swLabel = (TextView) this.findCachedView(ResourceIds.exo_decoder_sw);
                if (swLabel != null) {
                    swLabel.setVisibility(View.VISIBLE);
                }
                TextView hwLabel = (TextView) this.findCachedView(ResourceIds.exo_decoder_hw);
                if (hwLabel != null) {
                    hwLabel.setVisibility(View.GONE);
                }
                if (this.videoView != null) {
                    swLabel = (TextView) this.findCachedView(ResourceIds.exo_decoder_sw);
                    if (swLabel != null) {
                        swLabel.requestFocus();
                    }
                    this.savePlaybackPosition();
                    AppPreferences.instance.setDecoder(false);
                    if (this.videoView != null) {
                        this.videoView.openVideo();
                    }
                    if (this.videoView != null) {
                        this.videoView.start();
                    }
                }
                return;
            }
            // Reverse of the case above. Tapping the software label sets the decoder preference to
            // true and reopens the video with the saved position.
            case R.id.exo_decoder_sw: {
                TextView hwLabel = (TextView) this.findCachedView(ResourceIds.exo_decoder_hw);
                if (hwLabel != null) {
                    hwLabel.setVisibility(View.VISIBLE);
                }
                TextView swLabel = (TextView) this.findCachedView(ResourceIds.exo_decoder_sw);
                if (swLabel != null) {
                    swLabel.setVisibility(View.GONE);
                }
                if (this.videoView != null) {
                    hwLabel = (TextView) this.findCachedView(ResourceIds.exo_decoder_hw);
                    if (hwLabel != null) {
                        hwLabel.requestFocus();
                    }
                    this.savePlaybackPosition();
                    AppPreferences.instance.setDecoder(true);
                    if (this.videoView != null) {
                        this.videoView.openVideo();
                    }
                    if (this.videoView != null) {
                        this.videoView.start();
                    }
                }
                return;
            }
            // Opens the full guide list only when a fetch has stored at least one entry.
            case R.id.exo_epg:
                if (this.epgList != null && !this.epgList.isEmpty()) {
                    DialogHelperKt.showCategoryListDialog(this, this.epgList);
                }
                return;
            // Forward and rewind are hidden in setupClickListeners, but their clicks still reach
            // the debounced seekBy.
            case R.id.exo_ffwd:
                this.seekBy(false);
                return;
            // With the overlay hidden, the first press only shows it. Otherwise the guide views
            // are cleared, pending main-handler work dropped and the player released before the
            // index advances, with wrap-around, and the new stream plays.
            case R.id.exo_next: {
                RelativeLayout controls = (RelativeLayout) this.findCachedView(ResourceIds.controls);
                if (controls != null && controls.getVisibility() == View.GONE) {
                    this.showControls();
                    return;
                }
                ImageView nextButton = (ImageView) this.findCachedView(ResourceIds.exo_next);
                if (nextButton != null) {
                    nextButton.requestFocus();
                }
                this.setEpgViewsVisible(false);
                Handler handler = this.mainHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                this.releasePlayer();
                this.moveToNextIndex();
                this.playCurrentStream();
                return;
            }
            case R.id.exo_pause: {
                if (this.videoView != null) {
                    this.videoView.pause();
                }
                this.showPlayButton();
                ImageView playButton = (ImageView) this.findCachedView(ResourceIds.exo_play);
                if (playButton != null) {
                    playButton.requestFocus();
                }
                return;
            }
            case R.id.exo_play: {
                if (this.videoView != null) {
                    this.videoView.start();
                }
                this.showPauseButton();
                ImageView pauseButton = (ImageView) this.findCachedView(ResourceIds.exo_pause);
                if (pauseButton != null) {
                    pauseButton.requestFocus();
                }
                return;
            }
            // Same as next but stepping back. Here the guide views are cleared after playback
            // starts, which is before the asynchronous fetch that playCurrentStream issued can
            // return.
            case R.id.exo_prev: {
                RelativeLayout controls = (RelativeLayout) this.findCachedView(ResourceIds.controls);
                if (controls != null && controls.getVisibility() == View.GONE) {
                    this.showControls();
                    return;
                }
                ImageView prevButton = (ImageView) this.findCachedView(ResourceIds.exo_prev);
                if (prevButton != null) {
                    prevButton.requestFocus();
                }
                this.releasePlayer();
                Handler handler = this.mainHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                this.moveToPreviousIndex();
                this.playCurrentStream();
                this.setEpgViewsVisible(false);
                return;
            }
            // Needs storage permission. While a recording has the status "processing", a toast
            // reports it instead of opening the dialog. Otherwise the recording dialog opens for
            // the current stream.
            case R.id.exo_recording:
                if (PermissionHelper.checkStoragePermission(this)) {
                    if (Intrinsics.areEqual(AppPreferences.instance.getRecordingCurrentStatus(), "processing")) {
                        ToastUtils.INSTANCE.showToast(this, this.getString(R.string.recording_running));
                        return;
                    }
                    StreamDataModel stream = this.currentStream;
                    if (stream != null) {
                        DialogHelperKt.showRecordingDialog(this, stream);
                        return;
                    }
                }
                return;
            case R.id.exo_rew:
                this.seekBy(true);
                return;
            default:
                return;
        }
    }

    /* ---------- visibility callbacks ---------- */

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Lets the player view drive the overlay. Showing goes through showControls, so it also
        // restarts the 7-second hide.
        if (visible) showControls();
        else         hideControls();
    }

    @Override
    public void onHide() {
    }

    /**
     * Read by the seek runnable so it reposts its overlay-hide on the handler this activity owns.
     */
    @Nullable
    public final Handler getSeekOverlayHandler() {
        return this.seekOverlayHandler;
    }

    /**
     * Looks a view up once and keeps it in the cache for the activity's lifetime. A failed lookup
     * stores null, which reads back as a miss, so missing views are searched again on each call.
     * Callers cast the result, so an id bound to another view type throws ClassCastException.
     */
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        Object view = this._$_findViewCache.get(id);

        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return (View)view;
    }
}
