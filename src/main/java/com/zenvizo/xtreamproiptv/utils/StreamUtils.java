/*
 * Turns the signed-in account's server address, username and password (AppPreferences2) into live,
 * movie, series and timeshift URLs, all through base(). With an M3U login, live and movie items
 * use the stream id itself as the URL. Each play method reads the player name and package for its
 * content type from AppPreferences and funnels into play(), which picks an in-app screen or the
 * external-player activity. castOrPlay asks the Cast framework for a connected session before
 * falling back to local playback, and showAutoPlayDialog offers the next item with a timed start.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.activities.PlayExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.models.CategoryItem;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.MyMoviePlayerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.database.AppPreferences;
import app.database.AppPreferences2;
import app.listener.LoadCallback;

/**
 * Builds the panel's stream URLs from the signed-in profile and starts the player that the
 * settings choose for the content type: the app's ExoPlayer screens ("Native Player"), its IJK
 * screens ("Default Player") or an external app. Serves the callers of StreamPlayerLauncher too, one class for both names.
 */
public final class StreamUtils {
    /**
     * Compared with the stored player name; any other name, null included, sends playback to an
     * external app.
     */
    static final String NATIVE_PLAYER = "Native Player";
    static final String DEFAULT_PLAYER = "Default Player";
    /**
     * Ten seconds pass before the auto-play dialog starts the next item on its own.
     */
    private static final long AUTO_PLAY_DELAY_MS = 10000L;

    private StreamUtils() {
    }

    private static boolean isM3u() {
        // The constant comes first in equals, so a null login type reads as not M3U.
        return "xtream code m3u".equals(AppPreferences.instance.getLoginType());
    }

    private static String base(String kind) {
        AppPreferences2 account = AppPreferences2.instance;
        // The stored URL is joined to kind with no separator, so it has to end in a slash: kind
        // "live", username "u" and password "p" give {url}live/u/p/.
        return account.getUrl() + kind + "/" + account.getUsername() + "/" + account.getPassword() + "/";
    }

    // ---- URLs ------------------------------------------------------------------

    /** {url}live/{username}/{password}/{stream_id}{live format}; an M3U stream plays its own URL. */
    public static String buildLiveUrl(String streamId) {
        if (isM3u()) return streamId;
        // The live format is appended straight after the id, with no dot added here.
        return base("live") + streamId + AppPreferences.instance.getLiveFormat();
    }

    public static String getMovieUrl(StreamDataModel model) {
        if (isM3u()) return model.getStreamId();
        // A dot is added before the extension, so id "123" with extension "mkv" ends in
        // movie/u/p/123.mkv.
        return base("movie") + model.getStreamId() + "." + model.getContainerExtension();
    }

    public static String buildSeriesUrl(EpisodeSeasonModel episode) {
        // Uses the episode's own id and container extension, with the same dot rule as movies.
        return base("series") + episode.getId() + "." + episode.getContainerExtension();
    }

    public static String getEpisodeUrl(EpisodeSeasonModel episode) {
        return buildSeriesUrl(episode);
    }

    public static String resolveStreamUrl(StreamDataModel model) {
        if (isM3u()) return model.getStreamId();
        // Only type "live" takes the live builder; "movie", "series", null or any other type gets
        // the movie form with its container extension.
        return "live".equals(model.getStreamType()) ? buildLiveUrl(model.getStreamId()) : getMovieUrl(model);
    }

    /** {url}timeshift/{username}/{password}/{minutes}/{yyyy-MM-dd:HH-mm}/{stream_id}.ts of a programme. */
    public static String buildTimeshiftUrl(CategoryItem programme, String streamId) {
        try {
            // Parsing and formatting both use UTC, so the programme times keep their wall-clock
            // values whatever the device's time zone.
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date start = in.parse(programme.getStart());
            Date end = in.parse(programme.getEnd());
            // The duration is truncated to whole minutes: a programme from 20:00:00 to 21:30:40
            // gives 5,440,000 ms / 60000 = 90, and its start is written as ...:20-00.
            long minutes = (end.getTime() - start.getTime()) / 60000L;
            SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
            out.setTimeZone(TimeZone.getTimeZone("UTC"));
            return base("timeshift") + minutes + "/" + out.format(start) + "/" + streamId + ".ts";
        } catch (Exception e) {
            // Any failure, such as a time that is missing or doesn't match the pattern, gives the
            // caller null instead of an exception.
            return null;
        }
    }

    public static String getCatchUpUrl(CategoryItem programme, String streamId) {
        return buildTimeshiftUrl(programme, streamId);
    }

    // ---- players ---------------------------------------------------------------

    public static void playLiveStream(Context context, StreamDataModel model, String categoryId, String type) {
        // The URL is resolved here but only the external route carries it; the in-app live screens
        // receive the model, category and type instead.
        play(context, AppPreferences.instance.getLivePlayerName(), AppPreferences.instance.getLivePlayerPackageName(),
                StreamLivePlayerActivity.class, IJKLivePlayerActivity.class, resolveStreamUrl(model),
                new Intent().putExtra("type", type).putExtra("model", model).putExtra("category_id", categoryId));
    }

    public static void playMovieStream(Context context, StreamDataModel model, String categoryId, String type) {
        // Series-type models use the series player setting but the same movie screens.
        boolean series = "series".equals(model.getStreamType());
        AppPreferences p = AppPreferences.instance;
        play(context, series ? p.getSeriesPlayerName() : p.getMoviePlayerName(),
                series ? p.getSeriesPlayerPackageName() : p.getMoviePlayerPackageName(),
                StreamPlayerActivity.class, MyMoviePlayerActivity.class, resolveStreamUrl(model),
                new Intent().putExtra("type", type).putExtra("model", model).putExtra("category_id", categoryId));
    }

    public static void playEpisode(Context context, EpisodeSeasonModel episode, ArrayList<EpisodeSeasonModel> episodes) {
        play(context, AppPreferences.instance.getSeriesPlayerName(), AppPreferences.instance.getSeriesPlayerPackageName(),
                StreamPlayerActivity.class, MyMoviePlayerActivity.class, buildSeriesUrl(episode),
                new Intent().putExtra("type", "series").putExtra("model", episode)
                        .putParcelableArrayListExtra("episode_list", episodes));
    }

    public static void playSeriesEpisode(Context context, EpisodeSeasonModel episode, ArrayList<EpisodeSeasonModel> episodes) {
        playEpisode(context, episode, episodes);
    }

    /** Plays a catch-up (timeshift) URL with the catch-up player. */
    public static void startPlayer(Activity activity, String url, String title) {
        // The URL goes both into the in-app extras and to play(), so either route receives it.
        play(activity, AppPreferences.instance.getCatchupPlayerName(), AppPreferences.instance.getCatchupPlayerPackageName(),
                StreamPlayerActivity.class, MyMoviePlayerActivity.class, url,
                new Intent().putExtra("type", "timeshift").putExtra("url", url).putExtra("title", title));
    }

    private static void play(Context context, String playerName, String packageName, Class<?> exoScreen,
                             Class<?> ijkScreen, String url, Intent extras) {
        Intent intent;
        // Only these two exact names choose in-app screens, and only those intents get the extras;
        // the external route carries just the URL, app name and package.
        if (NATIVE_PLAYER.equals(playerName)) {
            intent = new Intent(context, exoScreen).putExtras(extras);
        } else if (DEFAULT_PLAYER.equals(playerName)) {
            intent = new Intent(context, ijkScreen).putExtras(extras);
        } else {
            intent = new Intent(context, PlayExternalPlayerActivity.class).putExtra("url", url)
                    .putExtra("app_name", playerName).putExtra("package_name", packageName);
        }
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Hands the URL to VLC ("vlc") or MX Player ("mx"). */
    public static void playExternal(Context context, String url, String player) {
        // Any player value other than "vlc", null included, picks the second package.
        String pkg = "vlc".equals(player) ? "org.videolan.vlc" : "com.mxtech.videoplayer.ad";
        // setPackage limits the view intent to that one app. If it isn't installed, startActivity
        // throws ActivityNotFoundException and the store page for the package opens instead.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*").setPackage(pkg);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.openStoreListing(context, pkg, 0, null);
        }
    }

    // ---- cast --------------------------------------------------------------------

    /** Offers the cast menu while a cast session is connected, else plays on this device. */
    public static void castOrPlay(Context context, View view, StreamDataModel model, String categoryId, String type) {
        CastSession session = currentCastSession(context);
        // A session that exists but is not connected counts as none.
        if (session != null && session.isConnected()) {
            StreamMenuUtils.showPlayCastMenu(context, view, model, categoryId, type, session);
        } else if ("live".equals(model.getStreamType())) {
            playLiveStream(context, model, categoryId, type);
        } else {
            playMovieStream(context, model, categoryId, type);
        }
    }

    static CastSession currentCastSession(Context context) {
        try {
            // Any RuntimeException from the Cast framework, for instance when it can't start on
            // the device, is read as no session.
            return CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void castMediaInfo(MediaInfo mediaInfo, CastSession session, Context context) {
        // A null session becomes a null client and so ends in the failure toast.
        castMediaInfo(mediaInfo, session != null ? session.getRemoteMediaClient() : null, context);
    }

    public static void castMediaInfo(MediaInfo mediaInfo, RemoteMediaClient client, Context context) {
        if (client == null) {
            ToastUtils.showShortToast(context, context.getString(R.string.cast_failed));
            return;
        }
        // With autoplay on, the receiver starts playback as soon as the media loads.
        client.load(new MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(true).build());
    }

    // ---- auto play -----------------------------------------------------------------

    /** Offers the next item; it starts by itself after a while unless the user cancels. */
    public static void showAutoPlayDialog(Activity activity, String nextTitle, Handler handler, LoadCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.next)
                .setMessage(nextTitle)
                .setPositiveButton(R.string.start, (d, w) -> callback.onStart())
                .setNegativeButton(R.string.cancel, (d, w) -> callback.onFinish())
                .create();
        dialog.show();
        // A caller's handler runs the delayed start on its own queue; without one, the main looper
        // runs it.
        Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
        h.postDelayed(() -> {
            // Pressing a button dismisses the dialog, so this check keeps the timer from calling
            // back a second time; if the dialog is gone by any route when the delay ends, nothing
            // happens.
            if (dialog.isShowing()) {
                dialog.dismiss();
                callback.onStart();
            }
        }, AUTO_PLAY_DELAY_MS);
    }
}
