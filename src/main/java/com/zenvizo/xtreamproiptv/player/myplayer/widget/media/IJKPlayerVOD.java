/*
 * Hosts an IjkMediaPlayer for on-demand video inside a FrameLayout, together with a render view (a
 * texture view by default), a subtitle TextView and overlay controls that belong to the activity
 * and are reached through ViewHelper. The host must call attachViews before setVideoSource,
 * because openVideo, the handlers and every overlay update use the activity, seek bar and handlers
 * stored there. Playback opens only once both a URI and a render surface exist: setVideoSource and
 * onSurfaceCreated each call openVideo, which builds the player, wires the internal listeners and
 * prepares asynchronously, and internalPreparedListener then seeks and starts according to
 * targetState. Player callbacks feed handleStateChange, which updates the overlay, reapplies
 * stored track choices and reopens failed playback up to maxRetries times. The main-thread
 * eventHandler runs the progress tick (what 1), auto-hide (2), pending seeks (3) and gesture
 * overlay hiding (4).
 */
package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.database.AppPreferences;
import app.listener.VisibilityCallback;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.player.myplayer.services.MediaPlayerService;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;
import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

public class IJKPlayerVOD extends FrameLayout implements MediaController.MediaPlayerControl {

    /**
     * Values handed to renderView.setAspectRatio; since each entry equals its position,
     * cycleAspectRatio can step aspectRatioIndex modulo the array length and use it as both index
     * and value, e.g. index 5 wraps to (5 + 1) % 6 = 0.
     */
    private static final int[] ASPECT_RATIOS = {0, 1, 2, 3, 4, 5};

    /**
     * playerState holds what the player has reached and targetState what callers asked for;
     * isInPlaybackState treats ERROR, IDLE and PREPARING as not ready, so calls made in those
     * states are deferred through targetState and seekPosition.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Render kinds accepted by setRender; initRenderer only ever queues RENDER_TEXTURE_VIEW.
     */
    private static final int RENDER_NONE = 0;
    private static final int RENDER_SURFACE_VIEW = 2;
    private static final int RENDER_TEXTURE_VIEW = 1;

    /**
     * Created together in openVideo and reused by formatTime, which clears the builder before each
     * call, so formatTime must not run before the first openVideo.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    /**
     * Compared with "live" by the progress tick, pending seeks and handleStateChange; it is set
     * only by setVideoSource, so those paths need that call first.
     */
    String streamType;
    /**
     * True while the user drags the seek bar; updateProgress returns early meanwhile so the
     * dragged thumb is not pulled back to the playing position.
     */
    protected boolean seeking;
    /**
     * When true, dragging mutes the music stream and seeks on every progress change instead of
     * only on release.
     */
    public boolean seekEnabled;
    public boolean videoFinished;
    public boolean playFlag;
    public boolean skipFlag;
    public boolean resumeFlag;
    public boolean renderFlag;
    public TextView subtitleView;
    public boolean lockFlag;
    /**
     * Reopen attempts since playback last rendered or finished buffering; handleStateChange resets
     * it to 0 in states 2, 3 and 6 and gives up once it reaches maxRetries.
     */
    public int retryCount = 0;
    /**
     * Built in attachViews on the calling thread's looper; it runs delayed retries, supplies the
     * auto-hide message in showController, and cancelRetries removes all of its callbacks.
     */
    private Handler retryHandler;
    private boolean fullScreen;
    private TextView timeView;
    private SeekBar seekBar;
    private ViewHelper viewHelper;
    /**
     * Non-null only between onSurfaceCreated and onSurfaceDestroyed of the current render view;
     * openVideo returns without doing anything while it is null.
     */
    private IRenderView.RenderHolder surfaceHolder = null;
    /**
     * Seek target kept while the player is not yet in a playback state; seekTo stores it and it is
     * consumed in onPrepared or onSurfaceChanged.
     */
    private int seekPosition;
    private IMediaPlayer mediaPlayer = null;
    private String logTag = "IJKPlayerVOD";
    private IMediaPlayer.OnCompletionListener completionListener;
    private int maxVolume;
    /**
     * A value of -1 means no brightness or volume gesture is running; the first scroll step
     * captures the current level and scheduleOverlayHide resets both on finger lift, so each drag
     * is relative to where it began.
     */
    private float startBrightness = -1.0f;
    private int initialVolume = -1;
    private AudioManager audioManager;
    private PlaybackController mediaController;
    /**
     * The instance handed to attachViews; listeners and updateProgress read duration and position
     * and issue seeks through it.
     */
    private IJKPlayerVOD videoView;
    private View videoBox;
    private Activity activity;
    private Context appContext;
    private Map<String, String> headers;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private int currentWindowIndex = 0;
    private int seekbarPosition;
    private int maxRetries = 5;
    private VisibilityCallback playerCallback;
    private Boolean videoDisableAdded;
    /**
     * Per-call flags for buildTrackSelectors so each radio group receives exactly one Disable
     * button and the "no tracks" labels appear only for missing types.
     */
    private Boolean audioDisableAdded;
    private Boolean subtitleDisableAdded;
    private Boolean videoTrackFound;
    private Boolean audioTrackFound;
    private Boolean subtitleTrackFound;
    private Handler hideHandler;
    /**
     * When set, the next updateProgress tick hides the controls, clears the flag and skips the
     * progress refresh.
     */
    private boolean suspendHide;
    /**
     * When true, updateProgress takes the position from seekbarPosition and seeks the player to it
     * instead of reading the player's position.
     */
    private boolean progressEnabled;
    private boolean controlsShowing;
    private boolean hardwareDecode = false;
    /**
     * Last buffering percentage, 0 to 100; openVideo resets it to 0 and updateProgress multiplies
     * it by 10 to fit the seek bar range of 1000.
     */
    private int bufferPercent;
    /**
     * Delay in milliseconds after which showController schedules the controls to hide.
     */
    private int timeoutMs = 7000;
    private GestureDetector gestureDetector;
    /**
     * Display width in pixels, read in openVideo; a vertical scroll starting right of its midpoint
     * adjusts volume, left of it brightness.
     */
    private int screenWidth;
    private int videoSarDen;
    private int videoSarNum;
    private int videoWidth;
    private int videoHeight;
    private Handler eventHandler;
    private int videoRotation;
    /**
     * Fixed answers for MediaPlayerControl; nothing in this class changes them.
     */
    private boolean pausable = true;
    private boolean seekBackwardable = true;
    private boolean seekForwardable = true;
    private int playerState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private IRenderView renderView;
    /**
     * Seek in milliseconds waiting for message 3, or -1 for none; message 3 applies it and resets
     * it to -1.
     */
    private long pendingSeekMs = -1L;
    private int aspectRatio = ASPECT_RATIOS[0];
    /**
     * Overwritten from preferences whenever setRenderView installs a view, and advanced and saved
     * by cycleAspectRatio.
     */
    private int aspectRatioIndex = 4;
    private Uri videoUri;
    private int surfaceWidth;
    private int surfaceHeight;
    private long preparedTime;
    private long seekCompleteTime;

    /**
     * Seek bar listener working in per-mille: openVideo sets the bar's max to 1000, and progress p
     * maps to duration * p / 1000 milliseconds.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.i(logTag, "onStartTrackingTouch()");
            seeking = true;
            // One hour keeps the controls up for the whole drag, and removing message 1 stops the
            // progress tick from moving the thumb under the finger.
            showController(3600000);
            eventHandler.removeMessages(1);
            if (seekEnabled) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i(logTag, "onStopTrackingTouch()");
            // Without a player there is nothing to seek, and the tick stays stopped until the next
            // showController.
            if (mediaPlayer == null) {
                return;
            }
            int duration = videoView.getDuration();
            // Example: duration 600000 ms and progress 250 give 600000 * 0.25 = 150000 ms.
            int newPosition = (int) (duration * (seekBar.getProgress() * 1.0 / 1000));
            videoView.seekTo(newPosition);
            Log.i(logTag, "seeked()");
            // Restores the normal auto-hide, unmutes, and restarts the progress tick one second
            // later so the seek can land before the thumb is refreshed.
            showController(timeoutMs);
            eventHandler.removeMessages(1);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;
            eventHandler.sendEmptyMessageDelayed(1, 1000);

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes made by updateProgress's own setProgress arrive with fromUser false and are
            // skipped, which keeps the tick from seeking the player back onto itself.
            if (!fromUser) {
                return;
            }
            if (mediaPlayer == null) {
                return;
            }
            viewHelper.findView(R.id.app_video_status).hide();
            int duration = videoView.getDuration();
            int newPosition = (int) (duration * (progress * 1.0 / 1000));
            formatMillis(newPosition);
            if (seekEnabled) {
                videoView.seekTo(newPosition);
            }
            // The label reads the player's position, so when live seeking is off it keeps showing
            // where playback is rather than where the thumb sits.
            timeView.setText(formatTime(videoView.getCurrentPosition()) + "/" + formatTime(videoView.getDuration()));
        }

        // Splits milliseconds into zero-padded fields: 3725000 ms is 3725 s, giving "01:02:05";
        // 125000 ms has zero hours and gives "02:05".
        private String formatMillis(long ms) {
            String text;
            int totalSeconds = (int) (ms / 1000);
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;
            if (hours > 0) {
                text = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                text = String.format("%02d:%02d", minutes, seconds);
            }
            return text;
        }
    };

    /**
     * Marks both states completed so a later surface change will not restart playback, hides the
     * controllers, then notifies the visibility callback and the client listener in that order.
     */
    private IMediaPlayer.OnCompletionListener internalCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    playerState = STATE_PLAYBACK_COMPLETED;
                    targetState = STATE_PLAYBACK_COMPLETED;
                    if (mediaController != null) {
                        mediaController.hide();
                    }
                    if(playerCallback != null){
                        playerCallback.onHide();
                    }
                    if (completionListener != null)
                        completionListener.onCompletion(mediaPlayer);

                }
            };
    private IMediaPlayer.OnErrorListener errorListener;

    /**
     * Logs both codes, marks both states as error and hands off to handleStateChange(-1), which
     * either schedules a reopen or gives up; returning true reports the error as handled.
     */
    private IMediaPlayer.OnErrorListener internalErrorListener =
            new IMediaPlayer.OnErrorListener() {
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Error: ").append(framework_err).append(",").append(impl_err);
                    Log.d(logTag, sb.toString());
                    playerState = STATE_ERROR;
                    targetState = STATE_ERROR;
                    if (mediaController != null) {
                        mediaController.hide();
                    }

                    handleStateChange(-1);

                    if (errorListener != null) {
                        errorListener.onError(mediaPlayer, framework_err, impl_err);
                    }
                    return true;
                }
            };

    private IMediaPlayer.OnInfoListener infoListener;

    /**
     * Forwards every event to the client listener first, then maps events onto overlay states:
     * video or audio rendering start to 2, buffering start and input opening to 1, buffering end
     * to 6.
     */
    private IMediaPlayer.OnInfoListener internalInfoListener =
            new IMediaPlayer.OnInfoListener() {
                public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
                    if (infoListener != null) {
                        infoListener.onInfo(mp, arg1, arg2);
                    }
                    switch (arg1) {
                        case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                            Log.d(logTag, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            handleStateChange(2);
                            Log.d(logTag, "MEDIA_INFO_VIDEO_RENDERING_START:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            handleStateChange(1);
                            Log.d(logTag, "MEDIA_INFO_BUFFERING_START:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            handleStateChange(6);
                            Log.d(logTag, "MEDIA_INFO_BUFFERING_END:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                            Log.d(logTag, "MEDIA_INFO_NETWORK_BANDWIDTH: " + arg2);
                            break;
                        case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                            Log.d(logTag, "MEDIA_INFO_BAD_INTERLEAVING:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                            Log.d(logTag, "MEDIA_INFO_NOT_SEEKABLE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                            Log.d(logTag, "MEDIA_INFO_METADATA_UPDATE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                            Log.d(logTag, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                            Log.d(logTag, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                            // Kept in a field so a render view installed later by setRenderView
                            // receives the same rotation.
                            videoRotation = arg2;
                            Log.d(logTag, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + arg2);
                            if (renderView != null) {
                                renderView.setVideoRotation(arg2);
                            }
                            break;
                        case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                            handleStateChange(2);
                            Log.d(logTag, "MEDIA_INFO_AUDIO_RENDERING_START:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_OPEN_INPUT:
                            handleStateChange(1);
                            Log.d(logTag, "MEDIA_INFO_OPEN_INPUT:");
                            break;
                    }
                    return true;
                }
            };

    /**
     * Only records the value; the seek bar reads it on the next progress tick.
     */
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    bufferPercent = percent;
                }
            };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener =
            new IMediaPlayer.OnSeekCompleteListener() {
                public void onSeekComplete(IMediaPlayer mp) {
                    seekCompleteTime = System.currentTimeMillis();
                }
            };
    private IMediaPlayer.OnTimedTextListener timedTextListener =
            new IMediaPlayer.OnTimedTextListener() {
                @Override
                public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

                    // A null event ends the current cue, so the subtitle view is hidden until the
                    // next one.
                    if (ijkTimedText == null) {
                        subtitleView.setVisibility(GONE);
                    } else {

                        // Removes inline bold, italic and colour override tags literally, e.g.
                        // "{\b1}Hi{\b0}" becomes "Hi"; other tags are left in the text.
                        String subtitleText = ijkTimedText.getText().replace("{\\b1}", "").replace("{\\b0}", "").replace("{\\i1}", "").replace("{\\i0}", "").replace("{\\c}", "");
                        try {
                            // The font size is read from preferences on every cue, so a changed
                            // setting takes effect with the next subtitle; a failure is logged and
                            // the text is still shown.
                            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPreferences.instance.getSubtitleFontSize());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        subtitleView.setVisibility(VISIBLE);
                        subtitleView.setText(subtitleText);
                    }


                }
            };
    /**
     * Every callback first checks that the holder belongs to the current renderView, so late
     * events from a view already replaced by setRenderView are ignored.
     */
    IRenderView.RenderCallback renderCallback = new IRenderView.RenderCallback() {
        @Override
        public void onSurfaceChanged(IRenderView.RenderHolder holder, int format, int w, int h) {
            if (holder.getRenderView() != renderView) {
                Log.e(logTag, "onSurfaceChanged: unmatched render callback\n");
                return;
            }

            surfaceWidth = w;
            surfaceHeight = h;
            // Playback resumes here only if a caller wants to play and, for fixed-layout views,
            // the new surface matches the video size; a stored seek is applied first.
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = !renderView.isFixedLayout() || (videoWidth == w && videoHeight == h);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (seekPosition != 0) {
                    seekTo(seekPosition);
                }
                start();
            }
        }

        @Override
        public void onSurfaceCreated(IRenderView.RenderHolder holder, int width, int height) {
            if (holder.getRenderView() != renderView) {
                Log.e(logTag, "onSurfaceCreated: unmatched render callback\n");
                return;
            }

            // Keeping the holder lets openVideo proceed; if setVideoSource already ran without a
            // surface, this is the call that actually opens the video.
            surfaceHolder = holder;
            if (mediaPlayer != null)
                bindSurface(mediaPlayer, holder);
            else
                openVideo();

        }

        @Override
        public void onSurfaceDestroyed(IRenderView.RenderHolder holder) {
            if (holder.getRenderView() != renderView) {
                Log.e(logTag, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            // Dropping the holder and detaching the display keeps the player from drawing into a
            // destroyed surface; playback is reattached on the next onSurfaceCreated.
            surfaceHolder = null;
            clearDisplay();
        }

    };

    public void clearDisplay() {
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(null);
    }

    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                               int sar_num, int sar_den) {
                    // Sizes are read back from the player rather than taken from the arguments; a
                    // zero width or height is ignored so the render view keeps its last known
                    // size.
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    videoSarNum = mp.getVideoSarNum();
                    videoSarDen = mp.getVideoSarDen();
                    if (videoWidth != 0 && videoHeight != 0) {
                        if (renderView != null) {
                            renderView.setVideoSize(videoWidth, videoHeight);
                            renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
                        }
                        requestLayout();
                    }
                }
            };

    private IMediaPlayer.OnPreparedListener internalPreparedListener =
            new IMediaPlayer.OnPreparedListener() {
                public void onPrepared(IMediaPlayer mp) {
                    // Marks the player prepared before anything else so the following seekTo and
                    // start calls pass isInPlaybackState.
                    preparedTime = System.currentTimeMillis();
                    playerState = STATE_PREPARED;

                    // The client listener runs before the stored seek and start, so it observes
                    // the player at its initial position.
                    if (preparedListener != null)
                        preparedListener.onPrepared(mediaPlayer);
                    if (mediaController != null) {
                        mediaController.setEnabled(true);
                    }
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();

                    // Copied first because seekTo in a playback state resets seekPosition to 0,
                    // and the branch below still needs to know a seek was made.
                    int seekToPosition = seekPosition;
                    if (seekToPosition != 0) {
                        seekTo(seekToPosition);
                    }
                    if (videoWidth != 0 && videoHeight != 0) {
                        if (renderView != null) {
                            renderView.setVideoSize(videoWidth, videoHeight);
                            renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
                            // A fixed-layout view must already have a surface of the video's size;
                            // otherwise onSurfaceChanged starts playback once it does.
                            if (!renderView.isFixedLayout() || surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                                if (targetState == STATE_PLAYING) {
                                    start();
                                    if (mediaController != null) {
                                        mediaController.show();
                                    }
                                } else if (!isPlaying() && (seekToPosition != 0 || getCurrentPosition() > 0)) {
                                    // Show with 0 means no auto-hide timeout is given.
                                    if (mediaController != null) {
                                        // Show the media controls when we're paused into a video and make 'em stick.
                                        mediaController.show(0);
                                    }
                                }
                            }
                        }
                    } else {
                        // Without a known video size, for example audio-only media, playback
                        // starts at once when requested.
                        if (targetState == STATE_PLAYING) {
                            start();
                        }
                    }
                }
            };

    /**
     * Sets the track-selector flags, builds the main-looper eventHandler and creates the player,
     * render view and subtitle view; overlays stay unusable until attachViews supplies the
     * activity.
     */
    public  IJKPlayerVOD(Context context, AttributeSet attrs) {
        super(context, attrs);

        videoDisableAdded = false;
        audioDisableAdded = false;
        subtitleDisableAdded = false;
        videoTrackFound = false;
        audioTrackFound = false;
        subtitleTrackFound = false;
        suspendHide = false;
        progressEnabled = false;

        eventHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Progress tick: refreshes the seek bar and re-posts itself every 300 ms while
                    // controls are visible and no drag is in progress; live streams get no
                    // refresh.
                    case 1:
                        if (!streamType.equals("live")) {
                            updateProgress();
                            if (!seeking && controlsShowing) {
                                Message msg1 = eventHandler.obtainMessage(1);
                                eventHandler.sendMessageDelayed(msg1, 300);
                                updatePlayPauseButton();
                            }
                            break;
                        } else {
                            break;
                        }
                    // Auto-hide posted by showController after its timeout.
                    case 2:
                        hideControls(false);
                        break;
                    case 3:
                        // apply the pending seek position
                        if (!streamType.equals("live") && pendingSeekMs >= 0) {
                            // Applies the pending gesture seek once, then clears it.
                            videoView.seekTo((int) pendingSeekMs);
                            pendingSeekMs = -1;
                        }
                        break;
                    case 4:
                        // Gesture overlays hide together 500 ms after the finger lifts, as
                        // scheduled by scheduleOverlayHide.
                        viewHelper.findView(R.id.app_video_volume_box).hide();
                        viewHelper.findView(R.id.app_video_brightness_box).hide();
                        viewHelper.findView(R.id.ll_fast_forward).hide();
                        break;
                }
            }
        };
        initView(context);
    }

    private String normalizeLanguage(String lang) {
        // "und" is the ISO 639 code for an undetermined language, used when a track reports none.
        return TextUtils.isEmpty(lang) ? "und" : lang;
    }

    private int updateProgress() {
        // Returns the displayed position in milliseconds, or 0 when skipped during a drag or while
        // a suspended hide is being applied.
        if (seeking) {
            return 0;
        }
        if (suspendHide) {
            hideControls(true);
            suspendHide = false;
            return 0;
        }

        int position;
        // In seek-bar mode the stored seekbar position (the resume point) is applied once.
        if (videoView.getProgress()) {
            position = AppUtils.normalizePosition(videoView.getCurrentPositionSeekbar());
            videoView.seekTo(AppUtils.normalizePosition(position));
            videoView.setProgress(false);

        } else {
            position = AppUtils.normalizePosition(videoView.getCurrentPosition());

        }

        int duration = videoView.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                int pos = (int) (1000L * position / duration);
                seekBar.setProgress(pos);
            }
            int percent = videoView.getBufferPercentage();
            // Buffer percentage is scaled to the 0 to 1000 range, e.g. 42 becomes 420.
            seekBar.setSecondaryProgress(percent * 10);
        }

        // A zero duration is shown as a live stream; getDuration returns -1 before preparation,
        // which falls to the formatted branch and shows "00:00".
        if (duration == 0) {
            timeView.setText("Live");
        } else {
            timeView.setText(formatTime(position) + "/" + formatTime(duration));
        }


        return position;
    }
    /**
     * Unlike formatMillis, hours are not padded: 3725000 ms gives "1:02:05" and 125000 ms gives
     * "02:05". Resetting the shared builder keeps earlier results from being appended to.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);

        return ((hours > 0) ?
                formatter.format("%d:%02d:%02d", hours, minutes, seconds) :
                formatter.format("%02d:%02d", minutes, seconds)).toString();
    }

    private void showStatusText(String string) {
        // Replaces the video with a message, used for the final playback error.
        viewHelper.findView(R.id.video_view).hide();
        viewHelper.findView(R.id.app_video_status).show();
        viewHelper.findView(R.id.app_video_status_text).setText2(string);
    }

    /**
     * Updates the overlay for a playback event: -1 error, 1 buffering, 2 rendering started,
     * 3 playing, 4 paused, 6 buffering ended.
     */
    private void handleStateChange(int state) {
        // Error path: once retryCount has reached maxRetries (5), the overlay shows an error text
        // and the player is released; before that a reopen is scheduled.
        if (state == -1) {
            if(retryCount >= maxRetries){
                hideOverlays();
                showStatusText(activity.getResources().getString(R.string.small_problem));
                releasePlayer();
            } else {
                // Positions of 100 ms or less are not stored in preferences.
                long seekTime = mediaPlayer.getCurrentPosition();
               if(seekTime > 100) {
                   AppPreferences.instance.setSeekTime(seekTime);
               }
                // Reopens three seconds later: the counter goes up first, so the first retry
                // toasts "(1/5)"; after the fifth retry another error reaches the give-up branch.
                // start() sets targetState so onPrepared starts playback.
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryCount++;
                        hideOverlays();
                        ToastUtils.INSTANCE.showLongToast(activity, activity.getResources().getString(R.string.play_back_error) +" (" + retryCount + "/" + maxRetries + ")");
                        openVideo();
                        start();
                    }
                }, 3000);
            }

        } else if (state == 1) {
            viewHelper.findView(R.id.app_video_loading).show();
        } else if (state == 3){
            // Playing clears the retry counter, swaps to the pause button and focuses it in
            // fullscreen so remote-control navigation lands on it.
            retryCount = 0;
            viewHelper.findView(R.id.exo_play).hide();
            viewHelper.findView(R.id.exo_pause).show();
            if (fullScreen){
                viewHelper.findView(R.id.exo_pause).focusView();
            }
            viewHelper.findView(R.id.app_video_loading).hide();
        } else if (state == 6) {
            // Buffering ended: the video is visible again and any status message is removed.
            retryCount = 0;
            viewHelper.findView(R.id.app_video_status).hide();
            viewHelper.findView(R.id.video_view).show();
            viewHelper.findView(R.id.exo_play).hide();
            viewHelper.findView(R.id.exo_pause).show();
            viewHelper.findView(R.id.app_video_loading).hide();
        } else if (state == 4) {
            // Paused: shows the play button and keeps the controls up for the normal timeout.
            viewHelper.findView(R.id.exo_play).show();
            viewHelper.findView(R.id.exo_pause).hide();
            if (fullScreen){
                viewHelper.findView(R.id.exo_play).focusView();
            }
            showController(timeoutMs);

        } else if (state == 2){
            // Rendering started: reads the tracks the player chose, then reapplies the choices
            // stored in preferences so a reopen or retry restores the user's selection.
            int videoTrack = TrackHelper.getSelectedTrack(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);
            int audioTrack = TrackHelper.getSelectedTrack(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
            int subtitleTrack = TrackHelper.getSelectedTrack(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);

            // -2 means no stored choice, -1 means the track is disabled
            int selectedSubtitle = AppPreferences.instance.getSelectedSubtitleId();
            // With subtitles enabled, a stored choice that differs from the active track is
            // applied. With them disabled and no stored choice, any active subtitle track is
            // turned off; otherwise the stored choice, possibly -1 meaning off, is applied.
            if (AppPreferences.instance.isSubTitleEnabled()) {
                if (selectedSubtitle != -2 && selectedSubtitle != subtitleTrack) {
                    if (selectedSubtitle != -1) {
                        selectTrack(selectedSubtitle);
                    } else {
                        deselectTrack(subtitleTrack);
                    }
                }
            } else {
                if (selectedSubtitle == -2) {
                    if (subtitleTrack != -1) {
                        deselectTrack(subtitleTrack);
                    }
                } else if (selectedSubtitle != subtitleTrack) {
                    if (selectedSubtitle != -1) {
                        selectTrack(selectedSubtitle);
                    } else {
                        deselectTrack(subtitleTrack);
                    }

                }
            }

            // Audio and video follow the same rule: -2 leaves the player's choice, -1 deselects
            // the active track, any other id is selected.
            int selectedAudio = AppPreferences.instance.getSelectedAudioId();
            if (selectedAudio != -2 && selectedAudio != audioTrack) {
                if (selectedAudio == -1) {
                    deselectTrack(audioTrack);
                } else {
                    selectTrack(selectedAudio);
                }

            }

            int selectedVideo = AppPreferences.instance.getSelectedVideoId();
            if (selectedVideo != -2 && selectedVideo != videoTrack) {
                if (selectedVideo == -1) {

                    deselectTrack(videoTrack);
                } else {

                    selectTrack(selectedVideo);
                }
            }

            // Playback is up, so the retry counter resets and the controls are shown briefly with
            // the progress refreshed.
            retryCount = 0;
            showController(timeoutMs);
            if (!streamType.equals("live")) {
                updateProgress();
            }
            viewHelper.findView(R.id.app_video_status).hide();
            viewHelper.findView(R.id.video_view).show();
            viewHelper.findView(R.id.exo_play).hide();
            viewHelper.findView(R.id.exo_pause).show();
            viewHelper.findView(R.id.app_video_loading).hide();
        }
    }

    private void toggleControls() {
        // Toggles the PlaybackController, which is separate from the activity's own controls
        // layout handled by showController and hideControls.
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    private void setupTouchListener() {

        // Touches on the activity's video box go to the gesture detector first; when it does not
        // consume an event and the finger lifts, the gesture state is reset and overlays are
        // scheduled to hide. Returning false lets the view's own click handling continue.
        videoBox = activity.findViewById(R.id.app_video_box);
        videoBox.setClickable(true);
        videoBox.setOnTouchListener(new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null) {
                    if (gestureDetector.onTouchEvent(event))
                        return true;
                    else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        scheduleOverlayHide();
                    }
                }
                return false;
            }
        });
    }

    private void updatePlayPauseButton() {
        // Mirrors the player's real state rather than targetState, so a requested but not yet
        // started playback still shows the play button.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            viewHelper.findView(R.id.exo_play).hide();
            viewHelper.findView(R.id.exo_pause).show();
        } else {
            viewHelper.findView(R.id.exo_pause).hide();
            viewHelper.findView(R.id.exo_play).show();
        }
    }

    /**
     * Attach and set media controller.
     */
    private void attachController() {
        // The anchor is the parent view when there is one, otherwise this view; the controller is
        // enabled only once the player is ready.
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ?
                    (View) this.getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    private void bindSurface(IMediaPlayer mp, IRenderView.RenderHolder holder) {
        // A null holder detaches the display so the player stops drawing into a surface that is
        // gone.
        if (mp == null)
            return;

        if (holder == null) {
            mp.setDisplay(null);
            return;
        }

        holder.bindToPlayer(mp);
    }

    /**
     * Resets the gesture state, applies a pending seek and schedules the
     * volume and brightness overlays to hide.
     */
    private void scheduleOverlayHide() {
        // Clearing both start levels makes the next drag measure from the current brightness and
        // volume.
        initialVolume = -1;
        startBrightness = -1f;

        // Any older pending-seek message is dropped so only the latest target is applied, and it
        // is applied at once.
        if (pendingSeekMs >= 0) {
            eventHandler.removeMessages(3);
            eventHandler.sendEmptyMessage(3);
        }

        // Removing first restarts the 500 ms delay, so the overlays stay while touches keep
        // coming.
        eventHandler.removeMessages(4);
       eventHandler.sendEmptyMessageDelayed(4, 500);
    }
    private void hideOverlays() {
        // Hides controls, spinner and status text together, used before each retry and when giving
        // up.
        viewHelper.findView(R.id.controls).hide();
        viewHelper.findView(R.id.app_video_loading).hide();
        viewHelper.findView(R.id.app_video_status).hide();
        setControllerShowing(false);
        resetControls();
    }

    private void acquirePlayer() {
        // Stores the background-play preference in hardwareDecode, binds the service and takes its
        // player; openVideo later resets and releases whatever player this yields.
        hardwareDecode = AppPreferences.instance.isBackgroundPlayEnabled();
        MediaPlayerService.bindService(getContext());
        mediaPlayer = MediaPlayerService.getPlayer();

    }

    private List<Integer> renderIds = new ArrayList<>();
    int renderIndex = 0;
    int renderType = 0;

    /**
     * The list is cleared and refilled with the texture view on every call, so with renderIndex at
     * 0 it always installs a TextureRenderView.
     */
    private void initRenderer() {
        renderIds.clear();
        if(renderIds.isEmpty()){
            renderIds.add(RENDER_TEXTURE_VIEW);
        }

        renderType = renderIds.get(renderIndex);
        setRender(renderType);
    }
    private void initView(Context context) {
        // The application context outlives the activity and is used for audio focus and player
        // setup.
        appContext = context.getApplicationContext();
        acquirePlayer();
        initRenderer();
        videoWidth = 0;
        videoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        playerState = STATE_IDLE;
        targetState = STATE_IDLE;

        // Added after the render view so it draws on top of the video, centred and 40 px above the
        // bottom edge.
        subtitleView = new TextView(context);
        try {
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtils.intToFloat(AppPreferences.instance.getSubtitleFontSize()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        subtitleView.setTextColor(context.getResources().getColor(R.color.white));
        subtitleView.setGravity(Gravity.CENTER);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        param.setMargins(0, 0, 0, 40);
        addView(subtitleView, param);
    }

    private boolean isInPlaybackState() {
        // Ready means a player exists and has finished preparing; ERROR, IDLE and PREPARING all
        // count as not ready.
        return (mediaPlayer != null &&
                playerState != STATE_ERROR &&
                playerState != STATE_IDLE &&
                playerState != STATE_PREPARING);
    }

    /**
     * percent is the vertical drag as a fraction of the view height, positive upward. A window
     * brightness of zero or below, including the unset default, starts from 0.5; e.g. 0.5 plus a
     * 30% drag gives 0.8, shown as "80%". Results are clamped to 0.01 to 1.0.
     */
    private void adjustBrightness(float percent) {
        if (activity == null) {
            return;
        }
        if (startBrightness < 0) {
            startBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (startBrightness <= 0.00f) {
                startBrightness = 0.50f;
            } else if (startBrightness < 0.01f) {
                startBrightness = 0.01f;
            }
        }
        Log.d(IJKPlayerVOD.class.getSimpleName(), "brightness:" + startBrightness + ",percent:" + percent);
        viewHelper.findView(R.id.app_video_volume_box).hide();
        viewHelper.findView(R.id.app_video_brightness_box).show();
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        lpa.screenBrightness = startBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        viewHelper.findView(R.id.app_video_brightness).setText2(((int) (lpa.screenBrightness * 100)) + "%");
        activity.getWindow().setAttributes(lpa);

    }


    /**
     * Maps the drag onto stream steps: with maxVolume 15, a start level of 5 and a 0.4 drag, the
     * index is 6 + 5 = 11, shown as 11 / 15 * 100 = 73 "%". A zero result shows "off" and the mute
     * icon; flags 0 keep the system volume panel hidden.
     */
    private void adjustVolume(float percent) {
       try {
           if (audioManager == null) {
               return;
           }

               if (initialVolume == -1) {
                   initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                   if (initialVolume < 0) {
                       initialVolume = 0;
                   }
               }

               // The controls are hidden so they do not cover the volume overlay.
               hideControls(true);

               int index = (int) (percent * maxVolume) + initialVolume;
               if (index > maxVolume) {
                   index = maxVolume;
               } else if (index < 0) {
                   index = 0;
               }

               audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
               int volumeIndex = (int) (index * 1.0 / maxVolume * 100);
               String s = volumeIndex + "%";

               if (volumeIndex == 0) {
                   s = "off";
               }

               viewHelper.findView(R.id.app_video_volume_icon).setImage(volumeIndex == 0 ? R.drawable.ic_volume_off_white_36dp : R.drawable.ic_volume_up_white_36dp);
               viewHelper.findView(R.id.app_video_brightness_box).hide();
               viewHelper.findView(R.id.app_video_volume_box).show();
               viewHelper.findView(R.id.app_video_volume).setText2(s).show();

       } catch (Exception e)
       {
           e.printStackTrace();
       }
    }

    /**
     * Fluent wrapper over the activity's views: findView sets the target and every following call
     * acts on it, so each chain must start with findView. Ids not present in the layout give a
     * null target, which every method ignores.
     */
    class ViewHelper {

        private final Activity activity;
        private View view;


        public ViewHelper(Activity activity) {
            this.activity = activity;
        }



        public ViewHelper hide() {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return this;
        }

        public ViewHelper findView(int id) {
            view = activity.findViewById(id);
            return this;
        }

        public ViewHelper setImage(int res) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(res);
            }
            return this;
        }

        public ViewHelper focusView() {
            if (view != null) {
                view.requestFocus();
            }
            return this;
        }

        public ViewHelper setText2(CharSequence string) {
            if (view != null && view instanceof TextView) {
                ((TextView) view).setText(string);
            }
            return this;
        }

        public ViewHelper show() {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            return this;
        }

    }

    /**
     * Gesture handling for the video box: single taps toggle the controls, vertical drags adjust
     * brightness or volume, and horizontal drags are passed through unchanged.
     */
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        private boolean scrollStart;
        private boolean horizontalScroll;
        private boolean rightSide;

        public void dismissControls(boolean force) {
            // force hides even when the flag already says hidden.
            if (force || controlsShowing) {
                setControllerShowing(false);
                viewHelper.findView(R.id.controls).hide();
                resetControls();
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (controlsShowing) {
                dismissControls(false);
            } else {
                RelativeLayout controls = activity.findViewById(R.id.controls);
                if (controls.getVisibility() == VISIBLE) {
                    controls.setVisibility(GONE);
                    return true;
                }
                showController(timeoutMs);
            }

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
         // Double taps are consumed with no action so they are not seen as two single taps.
         return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Marks a new gesture so direction and screen side are decided on its first scroll
            // step only.
            scrollStart = true;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
            // parseBoolean(null) yields false, so a missing event is reported as not consumed.
            if (downEvent == null || currentEvent == null)
                return Boolean.parseBoolean(null);

            float fromX = downEvent.getX();
            float fromY = downEvent.getY();
            // The distance is measured from the down point, positive when the finger moved up, so
            // the adjustment is relative to the whole drag rather than the last step.
            float deltaY = fromY - currentEvent.getY();

            if (scrollStart) {
                // Direction and side are fixed at the first step; a drag that starts mostly
                // horizontal stays ignored even if it later turns vertical.
                horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                rightSide = fromX > screenWidth * 0.5f;
                scrollStart = false;
            }

            if (!horizontalScroll) {
                // Example: a 1000 px tall view and a finger 200 px above its start give 0.2.
                float percent = deltaY / videoView.getHeight();
                if (rightSide) {
                    adjustVolume(percent);
                } else {
                    adjustBrightness(percent);
                }
            }

            return super.onScroll(downEvent, currentEvent, distanceX, distanceY);
        }
    }

    @SuppressLint("InlinedApi")
    public void hideSystemUi() {
        // Sticky immersive mode hides the status and navigation bars, and a swipe reveals them
        // only briefly.
        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public boolean isHardwareDecodeEnabled() {
        return hardwareDecode;
    }


    public void setRender(int render) {
        // A surface view is bound to an existing player at once, while a texture view binds later
        // through onSurfaceCreated; an unknown value is logged and the current view is kept.
        IRenderView renderView;
        switch (render) {
            case RENDER_NONE:
                renderView = null;
                break;
            case RENDER_TEXTURE_VIEW: {
                renderView = new TextureRenderView(getContext());
                break;
            }
            case RENDER_SURFACE_VIEW: {
                SurfaceRenderView surfaceRenderView = new SurfaceRenderView(getContext());
                renderView = surfaceRenderView;
                if (mediaPlayer != null) {
                    surfaceRenderView.getSurfaceHolder().bindToPlayer(mediaPlayer);
                    surfaceRenderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                    surfaceRenderView.setVideoSampleAspectRatio(mediaPlayer.getVideoSarNum(), mediaPlayer.getVideoSarDen());
                    surfaceRenderView.setAspectRatio(aspectRatio);
                }
                break;
            }
            default:
                Log.e(logTag, String.format(Locale.getDefault(), "invalid render %d\n", render));
                return;
        }
        setRenderView(renderView);
    }

    public void setRenderView(IRenderView renderView) {
        // The old view is detached first: the display is cleared, its callback removed and its
        // view taken out of the layout, so its later surface events no longer match renderView.
        if (this.renderView != null) {
            if (mediaPlayer != null)
                mediaPlayer.setDisplay(null);

            View renderUIView = this.renderView.getView();
            this.renderView.removeRenderCallback(renderCallback);
            this.renderView = null;
            removeView(renderUIView);
        }

        if (renderView == null) {
            return;
        }

        this.renderView = renderView;
        // The aspect ratio comes from preferences rather than the aspectRatio field, and any known
        // video and sample sizes are reapplied so a replacement view lays out immediately.
        aspectRatioIndex = AppPreferences.instance.getAspectRatioIJK();
        renderView.setAspectRatio(aspectRatioIndex);
        if (videoWidth > 0 && videoHeight > 0)
            renderView.setVideoSize(videoWidth, videoHeight);
        if (videoSarNum > 0 && videoSarDen > 0)
            renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);

        View renderUIView = this.renderView.getView();
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        renderUIView.setLayoutParams(lp);
        addView(renderUIView);

        // The callback is registered last, after the view is in the layout and sized.
        this.renderView.addRenderCallback(renderCallback);
        this.renderView.setVideoRotation(videoRotation);
    }

    public void setVideoSource(Uri uri, boolean isFullScreen, long playbackPosition, String streamType) {
        this.videoUri = uri;
        // A previous stored seek is cleared, the old player is stopped and released, and openVideo
        // runs; if no surface exists yet it returns, and onSurfaceCreated opens the video later.
        seekPosition = 0;
        this.fullScreen = isFullScreen;
        this.streamType = streamType;

        releasePlayer();

        openVideo();

        requestLayout();
        invalidate();
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void openVideo() {
        // Both a URI and a surface are required; whichever of setVideoSource and onSurfaceCreated
        // comes second performs the open.
        if (videoUri == null || surfaceHolder == null) {
            // not ready for playback just yet, will try again later
            return;
        }

        // Passing false keeps targetState, so a start() requested before the reopen still applies
        // once the new player is prepared.
        releaseMediaPlayer(false);
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        try {
            mediaPlayer = createPlayer(2);

            // Listeners are attached before the data source and prepareAsync so no early events
            // are missed.
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnTimedTextListener(timedTextListener);
            bufferPercent = 0;

           String scheme = videoUri.getScheme();
            // With the decoder preference on and a URI without a scheme or with the file scheme,
            // the media is read through a FileMediaDataSource built from the URI's path.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && AppPreferences.instance.isDecoder() && (TextUtils.isEmpty(scheme) || scheme.equalsIgnoreCase("file"))){

                FileMediaDataSource dataSource =new FileMediaDataSource(new File(videoUri.getPath()));
                mediaPlayer.setDataSource(dataSource);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Otherwise the URI is opened with the headers map.
                mediaPlayer.setDataSource(appContext, videoUri, headers);
            } else
                mediaPlayer.setDataSource(videoUri.toString());

            bindSurface(mediaPlayer, surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; the result arrives in internalPreparedListener or
            // internalErrorListener.
            mediaPlayer.prepareAsync();

            // Gesture, audio and seek bar wiring is redone on every open, including retries, so
            // each open replaces the detector and touch listener; it needs the activity from
            // attachViews.
            screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            gestureDetector = new GestureDetector(activity, new GestureHandler());
            setupTouchListener();

            if(seekBar != null) {
                seekBar.setOnSeekBarChangeListener(seekBarListener);
                // A max of 1000 pairs with the per-mille arithmetic in the listener and in
                // updateProgress.
                seekBar.setMax(1000);
            }
            // The formatter writes into formatBuilder, which formatTime clears before each use.
            formatBuilder = new StringBuilder();
            formatter = new Formatter(formatBuilder, Locale.getDefault());

            // we don't set the target state here either, but preserve the
            // target state that was there before.
            playerState = STATE_PREPARING;

        } catch (IOException ex) {
            // Every failure kind is handled the same way and routed through internalErrorListener,
            // so a failed open enters the same retry path as a playback error.
            Log.w(logTag, "Unable to open content: " + videoUri, ex);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            Log.w(logTag, "Unable to open content: " + videoUri, ex);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (NullPointerException ex) {
            Log.w(logTag, "Unable to open content: " + videoUri, ex);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (Exception ex) {
            Log.w(logTag, "Unable to open content: " + videoUri, ex);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void releaseMediaPlayer(boolean clearTargetState) {
        // reset before release; passing false keeps targetState so a reopen can resume what a
        // caller asked for.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;
            if (clearTargetState)
                targetState = STATE_IDLE;
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    public void releasePlayer() {
        // Unlike releaseMediaPlayer this also clears targetState, so a later surface-driven open
        // will not start playback until start() is called again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;
            targetState = STATE_IDLE;
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }


    public int cycleAspectRatio() {
        // Example: index 4 (16:9) steps to 5 (4:3), and 5 wraps to 0 (fit parent). The index is
        // persisted for the next render view.
        aspectRatioIndex = ++aspectRatioIndex % ASPECT_RATIOS.length;
        aspectRatio = ASPECT_RATIOS[aspectRatioIndex];
        if (renderView != null) {
            final LinearLayout llAspectRatio = activity.findViewById(R.id.ll_aspect_ratio);
            final TextView tvAspectRatio = activity.findViewById(R.id.app_aspect_ratio_text);

            renderView.setAspectRatio(aspectRatio);
            if(aspectRatioIndex == 0){
                tvAspectRatio.setText(getResources().getString(R.string.fit_parent));
            } else if(aspectRatioIndex == 1){
                tvAspectRatio.setText(getResources().getString(R.string.fill_parent));
            } else if(aspectRatioIndex == 2){
                tvAspectRatio.setText(getResources().getString(R.string.wrap_parent));
            }  else if(aspectRatioIndex == 3){
                tvAspectRatio.setText(getResources().getString(R.string.match_parent));
            } else if(aspectRatioIndex == 4){
                tvAspectRatio.setText("16:9");
            } else if(aspectRatioIndex == 5){
                tvAspectRatio.setText( "4:3");
            }
            AppPreferences.instance.setAspectRatioIJK(aspectRatioIndex);

            llAspectRatio.setVisibility(VISIBLE);
            // Cancelling earlier callbacks restarts the three-second timer, so repeated presses
            // keep the label visible.
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    llAspectRatio.setVisibility(GONE);
                }
            }, 3000);
        }
        return aspectRatio;
    }


    public IMediaPlayer createPlayer(int player) {
        IMediaPlayer mediaPlayer;
        // The loading spinner is shown while the player is created; handleStateChange hides it
        // once buffering ends or rendering starts.
        viewHelper.findView(R.id.app_video_loading).show();
        IjkMediaPlayer ijkMediaPlayer = null;
        if (videoUri != null) {
            ijkMediaPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);

            // The decoder preference selects MediaCodec hardware decoding or software decoding and
            // switches the matching indicator.
            if (AppPreferences.instance.isDecoder()) {
                viewHelper.findView(R.id.exo_decoder_sw).hide();
                viewHelper.findView(R.id.exo_decoder_hw).show();
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                if (AppPreferences.instance.isMediaCodecAutoRotate()) {

                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
                } else {

                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
                }
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);
            } else {
                viewHelper.findView(R.id.exo_decoder_sw).show();
                viewHelper.findView(R.id.exo_decoder_hw).hide();
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
            }

            // Enables the subtitle stream so timedTextListener receives cues.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "subtitle", 1);
            if (!AppPreferences.instance.getOpenSles()) {

                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
            } else {

                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            }
            if (!AppPreferences.instance.getOpenGlPixelFormat()) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
            } else {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", "fcc-_es2");
            }

            // Allows frames to be dropped when video falls behind, and asks the player to begin
            // playback as soon as preparation finishes.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

            // The app name becomes the user agent for network requests, with a fixed fallback when
            // it is empty.
            String userAgent = appContext.getString(R.string.app_name);
            if (userAgent.equals("")) {
                userAgent = "Sample Player";
            }
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", userAgent);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);

       ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
            mediaPlayer = ijkMediaPlayer;
        } else{
            mediaPlayer = null;
        }

        return mediaPlayer;
    }

    public boolean getProgress() {
        return progressEnabled;
    }
    @Override
    public boolean canPause() {
        return pausable;
    }

    @Override
    public boolean canSeekBackward() {
        return seekBackwardable;
    }

    @Override
    public boolean canSeekForward() {
        return seekForwardable;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }



    @Override
    public int getBufferPercentage() {
        // Reports the last buffering percentage only while a player exists.
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Before preparation or after an error the position is reported as 0.
        if (isInPlaybackState()) {
            long position = mediaPlayer.getCurrentPosition();
            return AppUtils.normalizePosition(position);
        }

        return 0;
    }
    public int getCurrentPositionSeekbar() {
        return seekbarPosition;
    }

    public int getCurrentWindowIndex() {
        return currentWindowIndex;
    }

    @Override public int getDuration() {
        // -1 before the player is ready; callers that scale by it must check for a positive value.
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }

        return -1;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        // targetState is set even when nothing is playing, so a pause during preparation keeps
        // onPrepared and onSurfaceChanged from starting playback.
        if (isInPlaybackState()) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(int msec) {
        // Example: seekTo(90000) while preparing stores 90000 in seekPosition, which onPrepared
        // applies; in a playback state the seek goes straight to the player and the stored value
        // becomes 0.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            msec = 0;
        }
        seekPosition = msec;
    }

    public void setCurrentPositionSeekbar(int msec) {
        seekbarPosition = msec;
    }

    public void setCurrentWindowIndex(int currentWindowIndex) {
        this.currentWindowIndex = currentWindowIndex;
    }
    public Boolean getFullScreenValue() {
        return fullScreen;
    }

    public void setFullScreenValue(Boolean fullScreenValue) {
        this.fullScreen = fullScreenValue;
    }

    @Override
    public void start() {
        // Before preparation only targetState changes, and onPrepared or onSurfaceChanged starts
        // playback later.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            playerState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void setMediaController(PlaybackController controller) {
        // The old controller is hidden before being replaced so it does not stay on screen.
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachController();
    }

    /**
     * Register a callback to be invoked when the media file
     * is loaded and ready to go.
     *
     * @param l The callback that will be run
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    /**
     * Register a callback to be invoked when the end of a media file
     * has been reached during playback.
     *
     * @param l The callback that will be run
     */
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }


    /**
     * Register a callback to be invoked when an error occurs
     * during playback or setup.
     *
     * @param l The callback that will be run
     */
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    /**
     * Register a callback to be invoked when an informational event
     * occurs during playback or setup.
     *
     * @param l The callback that will be run
     */
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        infoListener = l;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are left to the system; any other key while ready
        // either controls playback or toggles the controller.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_MUTE &&
                keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_CALL &&
                keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isInPlaybackState() && isKeyCodeSupported && mediaController != null) {
            // Play/pause toggles, play only starts, and stop and pause both pause; these are
            // consumed. Other keys toggle the controller and still reach super.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                }
                return true;
            } else {
                toggleControls();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void resetControls() {
        // Also removes a pending auto-hide message; a scheduled reopen is kept.
        viewHelper.findView(R.id.controls).hide();
        controlsShowing = false;
        eventHandler.removeMessages(2);
    }

    public void setProgress(boolean progress) {
        progressEnabled = progress;
    }
    public void attachViews(Activity activity, IJKPlayerVOD videoView, SeekBar seekBar, TextView seekBarTime, VisibilityCallback callback) {
        // Must run before setVideoSource or any overlay call. Both handlers are created with the
        // no-argument constructor and so bind to the calling thread's looper.
        this.activity = activity;
        this.videoView = videoView;
        this.retryHandler = new Handler();
        this.seekBar = seekBar;
        this.timeView = seekBarTime;
        hideHandler = new Handler();
        this.playerCallback = callback;

        viewHelper = new ViewHelper(activity);
    }
    public void detachService() {
        // Hands this view's current player to the service or clears it.
        MediaPlayerService.setPlayer(null);
    }
    public void attachService() {
        MediaPlayerService.setPlayer(mediaPlayer);
    }

    public void deselectTrack(int trackId) {
        TrackHelper.deselectTrack(mediaPlayer, trackId);
    }

    public void selectTrack(int trackId) {
        TrackHelper.selectTrack(mediaPlayer, trackId);
    }

    /**
     * Fills the three radio groups from the player's track list, checks the active tracks and
     * wires each group to save and apply the user's choice. index is the position in the track
     * array and serves as both radio id and track id.
     */
    public void buildTrackSelectors(RadioGroup videoTrackGroup,
                                    RadioGroup audioTrackGroup,
                                    RadioGroup subTitleTrackGroup,
                                    Dialog dialog,
                                    TextView videoText,
                                    TextView audioText,
                                    TextView subTitleText) {

        if (mediaPlayer == null) return;
        subtitleTrackFound = false;
        audioTrackFound = false;
        videoTrackFound = false;
        audioDisableAdded = false;
        videoDisableAdded = false;
        subtitleDisableAdded = false;

        int selectedVideoTrack = TrackHelper.getSelectedTrack(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);
        int selectedAudioTrack = TrackHelper.getSelectedTrack(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        int selectedSubtitleTrack = TrackHelper.getSelectedTrack(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);

        ITrackInfo trackInfo[] = mediaPlayer.getTrackInfo();
        if (trackInfo != null && trackInfo.length > 0) {

            int index = -1;
            for (ITrackInfo track : trackInfo) {
                ++index;

                int type = track.getTrackType();
                IMediaFormat format = track.getFormat();
                // Tracks without an IjkMediaFormat are skipped but still counted, so index stays
                // aligned with the player's track numbering.
                if (format == null || !(format instanceof IjkMediaFormat)) {
                    continue;
                }
                switch (type) {
                    case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                        videoTrackFound = true;
                        if (!videoDisableAdded) {
                            videoDisableAdded = true;

                            RadioButton disableRadioButton = new RadioButton(activity);
                            disableRadioButton.setText("Disable");
                            disableRadioButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                            disableRadioButton.setTextSize(18);

                            // The Disable button gets a fixed id that the group's listener
                            // recognises as deselecting the track.
                            disableRadioButton.setId(11111111);
                            disableRadioButton.setPadding(10, 10, 15, 10);

                            if (selectedVideoTrack == -1) {
                                // The group's listener is cleared before a pre-checked button is
                                // added, so adding it does not report a change and reselect the
                                // active track.
                                disableRadioButton.setChecked(true);
                                videoTrackGroup.setOnCheckedChangeListener(null);
                            }
                            disableRadioButton.setTag("2");
                            videoTrackGroup.addView(disableRadioButton);
                        }
                        RadioButton radioButton = new RadioButton(activity);
                        radioButton.setText(index + ", " + track.getInfoInline());

                        if (index == -1) radioButton.setId(111);
                        else radioButton.setId(index);

                        radioButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                        radioButton.setTextSize(18);
                        radioButton.setPadding(10, 10, 15, 10);

                        if (index == selectedVideoTrack) {
                            radioButton.setChecked(true);
                            videoTrackGroup.setOnCheckedChangeListener(null);
                        }
                        radioButton.setTag("2");
                        videoTrackGroup.addView(radioButton);

                        // The listener is replaced for every track, but each version behaves the
                        // same. Choosing Disable stores -1 and deselects the active track; any
                        // other id is stored and selected.
                        videoTrackGroup.setOnCheckedChangeListener((group, checkedId) -> {
                            if (checkedId == 111 || checkedId == 11111111) {
                                AppPreferences.instance.setSelectedVideoId(-1);
                                deselectTrack(selectedVideoTrack);
                            } else {
                                AppPreferences.instance.setSelectedVideoId(checkedId);
                                selectTrack(checkedId);
                            }

                            // The dialog closes 500 ms after a choice so the check mark is visible
                            // first.
                            new android.os.Handler().postDelayed(() -> dialog.dismiss(), 500);
                        });
                        break;
                    case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                        audioTrackFound = true;
                        if (!audioDisableAdded) {
                            audioDisableAdded = true;

                            RadioButton disableRadioButton = new RadioButton(activity);
                            disableRadioButton.setText("Disable");
                            disableRadioButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                            disableRadioButton.setTextSize(18);
                            disableRadioButton.setId(1111111);
                            disableRadioButton.setPadding(10, 10, 15, 10);

                            if (selectedAudioTrack == -1) {
                                disableRadioButton.setChecked(true);
                                audioTrackGroup.setOnCheckedChangeListener(null);
                            }
                            disableRadioButton.setTag("2");
                            audioTrackGroup.addView(disableRadioButton);
                        }
                        RadioButton audioRadioButton = new RadioButton(activity);
                        String language = normalizeLanguage(track.getLanguage());
                        audioRadioButton.setText(index + ", " + track.getInfoInline() + ", " + language);
                        if (index == -1) audioRadioButton.setId(1111);
                        else audioRadioButton.setId(index);

                        audioRadioButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                        audioRadioButton.setTextSize(18);
                        audioRadioButton.setPadding(10, 10, 15, 10);

                        if (index == selectedAudioTrack) {
                            audioRadioButton.setChecked(true);
                            audioTrackGroup.setOnCheckedChangeListener(null);
                        }
                        audioRadioButton.setTag("2");
                        audioTrackGroup.addView(audioRadioButton);

                        audioTrackGroup.setOnCheckedChangeListener((group, checkedId) -> {
                            if (checkedId == 1111 || checkedId == 1111111) {
                                AppPreferences.instance.setSelectedAudioId(-1);
                                deselectTrack(selectedAudioTrack);
                            } else {
                                AppPreferences.instance.setSelectedAudioId(checkedId);
                                // The position is taken before switching audio and sought back to
                                // afterwards so the switch does not move playback.
                                int currentPosition = (int) mediaPlayer.getCurrentPosition();
                                selectTrack(checkedId);
                                mediaPlayer.seekTo(currentPosition);
                            }
                            new android.os.Handler().postDelayed(new DialogDismisser(this, dialog), 500);
                        });
                        break;
                    case ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                        subtitleTrackFound = true;
                        if (!subtitleDisableAdded) {
                            subtitleDisableAdded = true;
                            RadioButton disableRadioButton = new RadioButton(activity);
                            disableRadioButton.setText("Disable");
                            disableRadioButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                            disableRadioButton.setTextSize(18);
                            disableRadioButton.setId(111111);
                            disableRadioButton.setPadding(10, 10, 15, 10);

                            if (selectedSubtitleTrack == -1) {
                                disableRadioButton.setChecked(true);
                                subTitleTrackGroup.setOnCheckedChangeListener(null);
                            }
                            disableRadioButton.setTag("2");
                            subTitleTrackGroup.addView(disableRadioButton);
                        }
                        RadioButton subtitleRadioButton = new RadioButton(activity);
                        subtitleRadioButton.setText(index + ", " + track.getInfoInline());
                        if (index == -1) subtitleRadioButton.setId(11111);
                        else subtitleRadioButton.setId(index);

                        subtitleRadioButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                        subtitleRadioButton.setTextSize(18);
                        subtitleRadioButton.setPadding(10, 10, 15, 10);

                        if (index == selectedSubtitleTrack) {
                            subtitleRadioButton.setChecked(true);
                            subTitleTrackGroup.setOnCheckedChangeListener(null);
                        }
                        subtitleRadioButton.setTag("2");
                        subTitleTrackGroup.addView(subtitleRadioButton);
                        // Subtitle choices also store the subtitles-enabled flag, which
                        // handleStateChange(2) reads when reapplying choices.
                        subTitleTrackGroup.setOnCheckedChangeListener((group, checkedId) -> {
                            if (checkedId == 11111 || checkedId == 111111) {
                                AppPreferences.instance.setSelectedSubtitleId(-1);
                                AppPreferences.instance.setSubTitleEnable(false);
                                deselectTrack(selectedSubtitleTrack);
                            } else {
                                AppPreferences.instance.setSelectedSubtitleId(checkedId);
                                AppPreferences.instance.setSubTitleEnable(true);
                                selectTrack(checkedId);
                            }

                            new android.os.Handler().postDelayed(() -> dialog.dismiss(), 500);
                        });
                        break;
                }
            }
            // Labels are shown for track types the player did not report, and for all three when
            // there is no track info.
            if (!videoTrackFound) {
                videoText.setVisibility(VISIBLE);
            }
            if (!audioTrackFound) {
                audioText.setVisibility(VISIBLE);
            }
            if (!subtitleTrackFound) {
                subTitleText.setVisibility(VISIBLE);
            }
        } else {
            videoText.setVisibility(VISIBLE);
            audioText.setVisibility(VISIBLE);
            subTitleText.setVisibility(VISIBLE);
        }
    }


    public void showController(int hideAfterTimeout) {
        // The controls layout is shown only if it is hidden; the button state is refreshed and the
        // progress tick restarted every time.
        if (!controlsShowing) {
            viewHelper.findView(R.id.controls).show();
            setControllerShowing(true);
            controlsShowing = true;
        }
        updatePlayPauseButton();
        eventHandler.sendEmptyMessage(1);
        // Removing message 2 restarts the hide timer; a timeout of 0 leaves the controls up until
        // hidden explicitly.
        eventHandler.removeMessages(2);

        if (hideAfterTimeout != 0) {
            // Sending through eventHandler makes it the message's target, so the auto-hide is
            // handled by case 2 there.
            eventHandler.sendMessageDelayed(retryHandler.obtainMessage(2), hideAfterTimeout);
        }
    }

    public void hideControls(boolean force) {
        // Stops the progress tick before hiding so it does not run against hidden controls.
        if (force || controlsShowing) {
            eventHandler.removeMessages(1);
            setControllerShowing(false);
            viewHelper.findView(R.id.controls).hide();
            controlsShowing = false;
            resetControls();
        }
    }

    public void setSuspendHide(boolean suspendHide) {
        this.suspendHide = suspendHide;
    }

    public void cancelRetries() {
        // Drops a scheduled reopen and any other pending retryHandler work.
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
    }


    public void setControllerShowing(boolean controlsShowing) {
        this.controlsShowing = true;
        // The callback receives the value passed in.
        if (this.playerCallback != null) {
            this.playerCallback.onVisibilityChanged(controlsShowing);
        }
    }

}
