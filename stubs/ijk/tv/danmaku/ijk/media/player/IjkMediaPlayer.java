// Stand-in for the ijkplayer native library (tv.danmaku.ijk.media:ijkplayer-java), which no registry serves.
// It keeps the player's state, options and listeners like the real player, but decodes nothing: no
// video size, no tracks, an unknown (0) duration, and a position that runs with the clock while playing.
// Listeners are called on the main looper: prepared after prepareAsync (error, then completion if the
// error is not handled, when a local source cannot be read), info on the first start, seek complete.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public final class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_DEBUG = 3;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, STOPPED = 6, ERROR = 7, END = 8;

    private static boolean librariesLoaded;
    private static int logLevel;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private final ITrackInfo[] tracks = new ITrackInfo[0];
    private int state = IDLE;
    private String path;
    private Map<String, String> headers;
    private IMediaDataSource dataSource;
    private SurfaceHolder surfaceHolder;
    private Surface surface;
    private boolean screenOnWhilePlaying;
    private boolean renderingStarted;
    private long position;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnTimedTextListener onTimedTextListener;

    /**
     * The loader is never called and nothing native is loaded; only the flag is set. The real
     * method loads the player's native libraries through this loader, once per process.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        librariesLoaded = true;
    }

    /**
     * The level is only stored and nothing here reads it. The real call sets the log level of the
     * native core.
     */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * Options only go into the map, keyed as category and name joined by a colon (category 4 and
     * name "x" give "4:x"). The real player hands them to its native core, where they change how
     * it opens and decodes the source.
     */
    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        surfaceHolder = sh;
        surface = sh != null ? sh.getSurface() : null;
        updateScreenOn();
    }

    @Override
    public void setSurface(Surface surface) {
        surfaceHolder = null;
        this.surface = surface;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            setDataSource(uri.getPath());
        } else {
            setDataSource(uri.toString());
            this.headers = headers;
        }
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (state != IDLE) throw new IllegalStateException("setDataSource in state " + state);
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("empty path");
        this.path = path;
        state = INITIALIZED;
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        if (state != IDLE) throw new IllegalStateException("setDataSource in state " + state);
        dataSource = mediaDataSource;
        state = INITIALIZED;
    }

    @Override
    public String getDataSource() {
        return path;
    }

    @Override
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) throw new IllegalStateException("prepareAsync in state " + state);
        state = PREPARING;
        handler.post(() -> {
            if (state != PREPARING) return;
            if (!sourceReadable()) {
                state = ERROR;
                if (onErrorListener == null || !onErrorListener.onError(this, MEDIA_ERROR_IO, 0)) {
                    if (onCompletionListener != null) onCompletionListener.onCompletion(this);
                }
                return;
            }
            state = PREPARED;
            position = 0;
            if (onPreparedListener != null) onPreparedListener.onPrepared(this);
        });
    }

    // A local file or a data source has to be readable; a network address can only be tried by a real player.
    private boolean sourceReadable() {
        try {
            if (dataSource != null) return dataSource.getSize() >= 0;
        } catch (IOException e) {
            return false;
        }
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        return (scheme != null && !scheme.equals("file")) || new File(scheme == null ? path : uri.getPath()).canRead();
    }

    @Override
    public void start() {
        if (state == PREPARED || state == PAUSED || state == STARTED) {
            if (state != STARTED) startedAt = SystemClock.elapsedRealtime();
            state = STARTED;
            updateScreenOn();
            if (!renderingStarted) {
                // a source without video: playback shows as audio rendering
                renderingStarted = true;
                handler.post(() -> {
                    if (onInfoListener != null && state == STARTED) onInfoListener.onInfo(this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
                });
            }
        }
    }

    @Override
    public void pause() {
        if (state == STARTED) {
            position = getCurrentPosition();
            state = PAUSED;
            updateScreenOn();
        }
    }

    @Override
    public void stop() {
        if (state == STARTED || state == PAUSED || state == PREPARED || state == PREPARING) {
            position = getCurrentPosition();
            state = STOPPED;
            handler.removeCallbacksAndMessages(null);
            updateScreenOn();
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
        updateScreenOn();
    }

    private void updateScreenOn() {
        if (surfaceHolder != null) surfaceHolder.setKeepScreenOn(screenOnWhilePlaying && state == STARTED);
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public void seekTo(long msec) {
        if (state != PREPARED && state != STARTED && state != PAUSED) return;
        position = Math.max(0, msec);
        startedAt = SystemClock.elapsedRealtime();
        handler.post(() -> {
            if (onSeekCompleteListener != null && state != END) onSeekCompleteListener.onSeekComplete(this);
        });
    }

    @Override
    public long getCurrentPosition() {
        return state == STARTED ? position + SystemClock.elapsedRealtime() - startedAt : position;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void release() {
        reset();
        state = END;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onTimedTextListener = null;
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        if (surfaceHolder != null) surfaceHolder.setKeepScreenOn(false);
        if (dataSource != null) {
            try {
                dataSource.close();
            } catch (IOException ignored) {
            }
        }
        state = IDLE;
        renderingStarted = false;
        path = null;
        headers = null;
        dataSource = null;
        position = 0;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        // ijkplayer ignores it as well
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return tracks;
    }

    // Nothing is demuxed, so there is no track to select.
    public int getSelectedTrack(int trackType) {
        return -1;
    }

    /**
     * selectTrack and deselectTrack have empty bodies, so nothing changes. The real ones switch
     * the native player to or from the given stream.
     */
    public void selectTrack(int track) {
    }

    public void deselectTrack(int track) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        onTimedTextListener = listener;
    }
}
