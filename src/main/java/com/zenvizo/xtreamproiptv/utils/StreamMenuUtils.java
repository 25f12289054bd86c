/*
 * Builds and shows the popup menus for streams, series episodes, catch-up programmes and profiles,
 * and carries out whichever item is picked. Each show method inflates a menu resource and sets
 * item visibility by position. Visibility depends on the stream type, favourite state and whether
 * a cast session is connected. The method then adds one item per saved external player and
 * installs a click listener. Clicks go to an external player activity, VLC or MX playback, casting
 * through CastManager, or database changes for favourites, playlists and recently watched items,
 * and results go back through the caller's callback. Casting of non-live content first checks the
 * URL asynchronously and updates the loading indicator on the main thread.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.images.WebImage;
import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.activities.CatchUpActivity;
import com.zenvizo.xtreamproiptv.activities.PlayExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.models.CategoryItem;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.cache.LiveCache;
import com.zenvizo.xtreamproiptv.utils.cache.MovieCache;
import com.zenvizo.xtreamproiptv.utils.cache.SeriesCache;
import com.zenvizo.xtreamproiptv.utils.chromecast.CastManager;
import com.zenvizo.xtreamproiptv.utils.chromecast.CheckUrlForCasting;

import app.database.AppPreferences;
import app.database.ExternalPlayerDatabase;
import app.database.RecentWatchDb;
import app.database.StreamDbHelper;
import app.listener.LoadCallback;
import app.listener.PlaybackControlCallback;
import app.listener.ToggleCallback;
import app.files.listener.DismissCallback;
import app.files.listener.FileIndexCallback;
import app.media.util.DialogHelper;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no fields, so every menu takes its context and data as parameters and captures them as
 * finals inside its listener.
 */
public final class StreamMenuUtils {

    /**
     * Appends one item per external player, with item id and order equal to its list position, so
     * ids run from 0 to size-1. Click handlers map an item id back to that same list index, so the
     * list passed here must be the one the listener later reads. A null or empty list adds
     * nothing.
     */
    private static void addExternalPlayerItems(PopupMenu popupMenu, ArrayList<ExternalPlayerModelClass> externalPlayers) {
        if (externalPlayers != null && !externalPlayers.isEmpty()) {
            int size = externalPlayers.size();
            for (int index = 0; index < size; index++) {
                // Menu.NONE places the items in no group; each title is the player's app name.
                popupMenu.getMenu().add(Menu.NONE, index, index, externalPlayers.get(index).getAppName());
            }
        }
    }

    /**
     * Add a stream to Favourites.
     */
    public static void addToFavourites(@NotNull Context context, @Nullable StreamDataModel stream,
            @NotNull ToggleCallback successCallBack) {
        // A null stream is ignored: neither the callback nor a toast runs.
        if (stream != null) {
            ArrayList<StreamDataModel> list = new ArrayList<>();
            list.add(stream);
            // The database helper takes a list, so the single stream is wrapped. Any positive
            // insert result counts as saved. Zero or less reports onToggled(false) with a long
            // error toast.
            boolean saved = new StreamDbHelper(context).insertStreams(list, "favourite", false) > 0L;
            if (saved) {
                successCallBack.onToggled(true);
                ToastUtils.INSTANCE.showShortToastApp(context.getString(R.string.add_to_fav));
            } else {
                successCallBack.onToggled(false);
                ToastUtils.INSTANCE.showLongToast(context, context.getString(R.string.error_on_adding_fav));
            }
        }
    }

    /**
     * Maps the profile menu choice to an index for the caller: Edit reports 0 and Delete reports
     * 1. A null callback makes every click a no-op.
     */
    public static void showProfileEditMenu(@NotNull Context context, @NotNull View view,
            @Nullable final FileIndexCallback callBack) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu_profile_edit);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId != R.id.delete) {
                    if (itemId == R.id.edit) {
                        if (callBack != null) {
                            callBack.onIndexChanged(0);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onIndexChanged(1);
                    }
                }
                // Every item returns false, so this listener never marks the click as consumed.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Show Popup Menu for playing episode options
     */
    public static void showEpisodePlayMenu(@NotNull final Context context, @NotNull View view,
            @Nullable final EpisodeSeasonModel episodeModel, @Nullable final String imageUrl, @NotNull String type,
            @Nullable final FileIndexCallback callBack) {
        final PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu_only_vls_mx);
        // isMenuShow counts reasons to show the menu: the recent-watch row, a connected cast
        // session and saved external players. With none of them it stays 0 and the menu is never
        // shown, e.g. a plain episode with no session and no players.
        int isMenuShow = 0;
        CastSession session = null;

        // CastContext.getSharedInstance can throw. The catch keeps the menu usable with session
        // left null, and any count added before the throw is kept.
        try {
            if ("recent_watch_series".equals(type)) {
                // Position 3 in the inflated menu is made visible only when the caller's type is
                // recent_watch_series.
                popupMenu.getMenu().getItem(3).setVisible(true);
                isMenuShow = 1;
            } else {
                isMenuShow = 0;
            }

            CastContext castContext = CastContext.getSharedInstance(context);
            session = castContext.getSessionManager().getCurrentCastSession();
            boolean isConnected = session != null && session.isConnected();
            if (isConnected) {
                isMenuShow++;
            }
            // Position 2 follows the connection state exactly, hidden when no connected session
            // exists.
            popupMenu.getMenu().getItem(2).setVisible(isConnected);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Final copy for the anonymous listener. The menu keeps the session found when it was
        // built, so a session connected later is not seen.
        final CastSession sessionLocal = session;

        final ArrayList<ExternalPlayerModelClass> externalPlayersList = new ExternalPlayerDatabase(context).getAllPlayers();
        if (externalPlayersList != null && !externalPlayersList.isEmpty()) {
            isMenuShow++;
            addExternalPlayerItems(popupMenu, externalPlayersList);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    // Saved players use ids 0 to size-1. The loop finds the matching index and
                    // launches PlayExternalPlayerActivity with the episode URL and that player's
                    // app and package names. The try keeps a failure here from stopping the switch
                    // below.
                    if (externalPlayersList != null && !externalPlayersList.isEmpty()) {
                        int size = externalPlayersList.size();
                        for (int index = 0; index < size; index++) {
                            if (item.getItemId() == index) {
                                Intent intent = new Intent(context, PlayExternalPlayerActivity.class);
                                intent.putExtra("url", StreamUtils.buildSeriesUrl(episodeModel));
                                intent.putExtra("app_name", externalPlayersList.get(index).getAppName());
                                intent.putExtra("package_name", externalPlayersList.get(index).getPackageName());
                                context.startActivity(intent);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An external-player id reaches default and returns false. Cases that break end by
                // dismissing the menu, while cast and delete return at once.
                switch (item.getItemId()) {
                    case R.id.play_with_vlc:
                        // VLC and MX playback run only when the integrity check passes and
                        // preferences report active; otherwise the click only dismisses the menu.
                        if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive()) {
                            StreamUtils.playExternal(context, StreamUtils.buildSeriesUrl(episodeModel), "vlc");
                        }
                        break;
                    case R.id.play_with_mx:
                        if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive()) {
                            StreamUtils.playExternal(context, StreamUtils.buildSeriesUrl(episodeModel), "mx");
                        }
                        break;
                    case R.id.play_with_cast:
                        castEpisode(context, sessionLocal, episodeModel, imageUrl);
                        return false;
                    case R.id.delete:
                        // Deletion waits for confirmation, then reports index 1 so the caller can
                        // refresh. A null episode passes a null id to the delete.
                        DialogHelper.showDeleteConfirmation(context, new DismissCallback() {
                            @Override
                            public void onDismiss() {
                                RecentWatchDb recentDb = new RecentWatchDb(context);
                                recentDb.deleteSeriesEpisode(episodeModel != null ? episodeModel.getId() : null);
                                if (callBack != null) {
                                    callBack.onIndexChanged(1);
                                }
                            }
                        });
                        return false;
                    default:
                        return false;
                }
                popupMenu.dismiss();
                return false;
            }
        });

        // show comes last, after items and listener are in place, and is skipped when nothing was
        // counted.
        if (isMenuShow > 0) {
            popupMenu.show();
        }
    }

    /**
     * With a null session nothing happens. Live streams go straight to the receiver with a URL
     * built from the stream id. Other types have their URL resolved and checked by
     * CastManager.loadUrl before playback, with a loading indicator shown meanwhile.
     */
    private static void castStream(final Context context, final CastSession sessionLocal, StreamDataModel stream) {
        if (sessionLocal != null) {
            String imageUrl = stream.getStreamIcon();

            final MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_TITLE, stream.getName());
            // An image is attached only for a non-empty icon URL; otherwise the receiver gets a
            // title only.
            if (imageUrl != null && imageUrl.length() != 0) {
                movieMetadata.addImage(new WebImage(Uri.parse(imageUrl)));
            }

            if ("live".equals(stream.getStreamType())) {
                CastManager.INSTANCE.playOnRemote(sessionLocal.getRemoteMediaClient(),
                        StreamUtils.buildLiveUrl(stream.getStreamId()), movieMetadata, context);
            } else {
                final String url = StreamUtils.resolveStreamUrl(stream);
                // A Handler on the main looper makes the loading indicator and toast updates from
                // the check callbacks run on the UI thread.
                final Handler executor = new Handler(Looper.getMainLooper());
                LoadingHelper.show(context);

                // readyToCast starts remote playback and hides the indicator. notReadyToCast shows
                // the cast-failed toast and hides it. The indicator shown above is hidden only by
                // one of these two.
                CastManager.INSTANCE.loadUrl(url, new CheckUrlForCasting() {
                    @Override
                    public void readyToCast() {
                        CastManager.INSTANCE.playOnRemote(sessionLocal.getRemoteMediaClient(), url, movieMetadata,
                                context);
                        executor.post(() -> LoadingHelper.hide());
                    }

                    @Override
                    public void notReadyToCast() {
                        executor.post(() -> {
                            ToastUtils.INSTANCE.showLongToast(context, context.getString(R.string.cast_failed));
                            LoadingHelper.hide();
                        });
                    }
                });
            }
        }
    }

    /**
     * Casts an episode like a non-live stream: it builds metadata, checks the series URL through
     * CastManager.loadUrl, then plays or shows the cast-failed toast. A null session does nothing.
     */
    private static void castEpisode(final Context context, final CastSession sessionLocal,
            EpisodeSeasonModel episodeModel, String imagePath) {
        if (sessionLocal != null) {
            final MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            String title = episodeModel != null ? episodeModel.getTitle() : null;
            // A missing title, including a null episode, is sent as an empty string.
            movieMetadata.putString(MediaMetadata.KEY_TITLE, title != null ? title : "");
            String movieImage = episodeModel != null ? episodeModel.getMovieImage() : null;
            // Image choice is the episode's own image first, then the caller's imagePath, else
            // none. For example, an empty episode image with imagePath poster.jpg attaches
            // poster.jpg.
            String casterImagePath = "";
            if (movieImage != null && movieImage.length() != 0) {
                casterImagePath = movieImage;
            } else if (imagePath != null && imagePath.length() != 0) {
                casterImagePath = imagePath;
            }

            if (casterImagePath != null && casterImagePath.length() != 0) {
                movieMetadata.addImage(new WebImage(Uri.parse(casterImagePath)));
            }
            final String url = StreamUtils.buildSeriesUrl(episodeModel);

            final Handler executor = new Handler(Looper.getMainLooper());
            // The indicator shown here is hidden only inside one of the two check callbacks below.
            LoadingHelper.show(context);
            CastManager.INSTANCE.loadUrl(url, new CheckUrlForCasting() {
                @Override
                public void readyToCast() {
                    CastManager.INSTANCE.playOnRemote(sessionLocal.getRemoteMediaClient(), url, movieMetadata,
                            context);
                    executor.post(() -> LoadingHelper.hide());
                }

                @Override
                public void notReadyToCast() {
                    executor.post(() -> {
                        LoadingHelper.hide();
                        ToastUtils.INSTANCE.showLongToast(context, context.getString(R.string.cast_failed));
                    });
                }
            });
        }
    }

    /**
     * Sets the category list in the live, movie or series cache singleton to null, chosen by
     * stream type. Any other type, a null type or a missing cache instance is a no-op. Called
     * after a favourite is added or removed.
     */
    private static void clearCallbackForType(String streamType) {
        if (streamType != null) {
            switch (streamType) {
                case "live": {
                    LiveCache liveCache = LiveCache.Companion.getInstance();
                    if (liveCache != null) {
                        liveCache.setCategories(null);
                    }
                    break;
                }
                case "movie": {
                    MovieCache movieCache = MovieCache.Companion.getInstance();
                    if (movieCache != null) {
                        movieCache.setCategories(null);
                    }
                    break;
                }
                case "series": {
                    SeriesCache seriesCache = SeriesCache.Companion.getInstance();
                    if (seriesCache != null) {
                        seriesCache.setCategories(null);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Cast goes through castStream with the caller's session, so a null session makes it a no-op.
     * Play dispatches on stream type, and any type other than live or movie does nothing.
     */
    public static void showPlayCastMenu(@NotNull final Context context, @NotNull View view,
            @NotNull final StreamDataModel model, @Nullable final String imagePath, @NotNull final String type,
            @Nullable final CastSession sessionLocal) {
        // menu_play_cast is shared with showEpisodeCastMenu; only its play and play_with_cast ids
        // are handled.
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu_play_cast);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.play_with_cast) {
                    castStream(context, sessionLocal, model);
                } else if (itemId == R.id.play) {
                    String streamType = model.getStreamType();
                    if ("live".equals(streamType)) {
                        StreamUtils.playLiveStream(context, model, imagePath, type);
                    } else if ("movie".equals(streamType)) {
                        StreamUtils.playMovieStream(context, model, imagePath, type);
                    }
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Episode counterpart of showPlayCastMenu. Cast uses castEpisode. Play opens the episode
     * together with the full episode list, but only when the integrity check passes and
     * preferences report active.
     */
    public static void showEpisodeCastMenu(@NotNull final Context context, @NotNull View view,
            @NotNull final EpisodeSeasonModel episodeModel, @Nullable final ArrayList<EpisodeSeasonModel> episodes,
            @Nullable final CastSession sessionLocal, @Nullable final String imagePath) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu_play_cast);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.play_with_cast) {
                    castEpisode(context, sessionLocal, episodeModel, imagePath);
                } else if (itemId == R.id.play) {
                    if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive()) {
                        StreamUtils.playSeriesEpisode(context, episodeModel, episodes);
                    }
                }
                return false;
            }
        });
        popupMenu.show();
    }

    public static void showStreamOptionsMenu(@NotNull final Context context, @NotNull View view,
            @NotNull final StreamDataModel stream, @NotNull String type,
            @NotNull final PlaybackControlCallback callBack) {
        // Starts as an empty list, so the listener's loop does nothing when no players are loaded,
        // as for series under other login types.
        ArrayList<ExternalPlayerModelClass> players = new ArrayList<>();
        final PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu_option_vls_mx_dwnld_fav);
        // Items are addressed by position in the inflated menu, so reordering the menu resource
        // changes what these calls affect. Position 5 is shown by default and swapped for position
        // 8 on playlist screens.
        popupMenu.getMenu().getItem(5).setVisible(true);
        if ("playlist".equals(type)) {
            popupMenu.getMenu().getItem(5).setVisible(false);
            popupMenu.getMenu().getItem(8).setVisible(true);
        }

        // Exactly one of positions 3 and 4 is visible: 3 when the stream is already a favourite, 4
        // otherwise. On the favourite screen, short-circuit skips the database lookup.
        if ("favourite".equals(type) || new StreamDbHelper(context).hasStream(stream, "favourite")) {
            popupMenu.getMenu().getItem(3).setVisible(true);
            popupMenu.getMenu().getItem(4).setVisible(false);
        } else {
            popupMenu.getMenu().getItem(3).setVisible(false);
            popupMenu.getMenu().getItem(4).setVisible(true);
        }

        String categoryId = stream.getCategoryId();
        // Position 11 appears for the recent-watch movie list or when the category id is -4. A
        // null category id compares as empty and never matches.
        if ("recent_watch_movie".equals(type) || "-4".equals(categoryId != null ? categoryId : "")) {
            popupMenu.getMenu().getItem(11).setVisible(true);
        }

        CastSession session = null;
        try {
            // Cast state is read only for non-series streams. For series the session stays null
            // and position 6 keeps its inflated visibility, so a cast click reaches castStream
            // with null and does nothing.
            if (!"series".equals(stream.getStreamType())) {
                CastContext castContext = CastContext.getSharedInstance(context);
                session = castContext.getSessionManager().getCurrentCastSession();
                boolean isCastConnected = session != null && session.isConnected();

                popupMenu.getMenu().getItem(6).setVisible(isCastConnected);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("df", "" + ex);
        }
        // Final copy for the listener; casting uses the session found when the menu was built.
        final CastSession sessionlocal = session;

        String streamType = stream.getStreamType();
        // Live streams get external players, position 9 only when the tv archive value contains 1,
        // and position 10. Series get players only for the xtream code m3u login type. Every other
        // type gets players and hides position 10.
        if ("live".equals(streamType)) {
            players = new ExternalPlayerDatabase(context).getAllPlayers();
            addExternalPlayerItems(popupMenu, players);
            popupMenu.getMenu().getItem(9).setVisible(stream.getTvArchive().contains("1"));
            popupMenu.getMenu().getItem(10).setVisible(true);
        } else if ("series".equals(streamType)) {
            if ("xtream code m3u".equals(AppPreferences.instance.getLoginType())) {
                players = new ExternalPlayerDatabase(context).getAllPlayers();
                addExternalPlayerItems(popupMenu, players);
            }
        } else {
            players = new ExternalPlayerDatabase(context).getAllPlayers();
            addExternalPlayerItems(popupMenu, players);
            popupMenu.getMenu().getItem(10).setVisible(false);
        }
        // Final copy captured by the listener. It is the same list whose items were added, so ids
        // line up with indices.
        final ArrayList<ExternalPlayerModelClass> externalPlayersList = players;

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(@NotNull MenuItem item) {
                try {
                    // Uses the same id-to-index matching as addExternalPlayerItems, passing the
                    // resolved stream URL. The activity starts only when the integrity check
                    // passes and preferences report active, and the loop stops at the first match.
                    if (externalPlayersList != null && !externalPlayersList.isEmpty()) {
                        int size = externalPlayersList.size();
                        for (int index = 0; index < size; index++) {
                            if (item.getItemId() == index) {
                                Intent intent = new Intent(context, PlayExternalPlayerActivity.class);
                                intent.putExtra("url", StreamUtils.resolveStreamUrl(stream));
                                intent.putExtra("app_name", externalPlayersList.get(index).getAppName());
                                intent.putExtra("package_name", externalPlayersList.get(index).getPackageName());

                                if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive()) {
                                    context.startActivity(intent);
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (item.getItemId()) {
                    // Adding to a playlist is left to the caller through onNext.
                    case R.id.add_to_playlist:
                        callBack.onNext();
                        break;
                    // Opens CatchUpActivity with the stream id as the stream_id extra and skips
                    // the dismiss below.
                    case R.id.catchup:
                        context.startActivity(new Intent(context, CatchUpActivity.class)
                                .putExtra("stream_id", stream.getStreamId()));
                        return false;
                    case R.id.delete:
                        // After confirmation, the stream id is removed from recently watched and
                        // the caller is told through onPrevious.
                        DialogHelper.showDeleteConfirmation(context, new DismissCallback() {
                            @Override
                            public void onDismiss() {
                                RecentWatchDb recentWatchDb = new RecentWatchDb(context);
                                recentWatchDb.deleteMovie(stream.getStreamId());
                                callBack.onPrevious();
                            }
                        });
                        return false;
                    case R.id.favoirte:
                        // Adding or removing a favourite also clears the matching cached category
                        // list.
                        addFavourite();
                        clearCallbackForType(stream.getStreamType());
                        break;
                    case R.id.play_with_cast:
                        castStream(context, sessionlocal, stream);
                        return false;
                    case R.id.play_with_mx:
                        if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive()) {
                            StreamUtils.playExternal(context, StreamUtils.resolveStreamUrl(stream), "mx");
                        }
                        break;
                    case R.id.play_with_vlc:
                        if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive()) {
                            StreamUtils.playExternal(context, StreamUtils.resolveStreamUrl(stream), "vlc");
                        }
                        break;
                    // Recording needs storage permission. If the stored recording status is
                    // processing, a toast is shown and the dialog is not opened.
                    case R.id.recording:
                        if (PermissionHelper.checkStoragePermission(context)) {
                            if ("processing".equals(AppPreferences.instance.getRecordingCurrentStatus())) {
                                ToastUtils.INSTANCE.showLongToastApp("Recording is already in progress");
                                return false;
                            }
                            DialogHelperKt.showRecordingDialog(context, stream);
                        }
                        return false;
                    case R.id.remove_from_playlist:
                        // Removal asks for confirmation first; onStop is called once removal has
                        // run, whatever its result.
                        removeFromPlaylist(context, stream, new ToggleCallback() {
                            @Override
                            public void onToggled(boolean isOperationSuccess) {
                                callBack.onStop();
                            }
                        });
                        return false;
                    case R.id.unfavorite:
                        removeFavourite();
                        clearCallbackForType(stream.getStreamType());
                        break;
                    default:
                        return false;
                }
                // Cases that break reach here and dismiss the menu explicitly; early-return cases
                // skip this call.
                popupMenu.dismiss();
                return false;
            }

            // Helper inside the listener that relays the insert outcome as onPlayStateChanged.
            private void addFavourite() {
                addToFavourites(context, stream, new ToggleCallback() {
                    @Override
                    public void onToggled(boolean isOperationSuccess) {
                        if (callBack != null) {
                            callBack.onPlayStateChanged(isOperationSuccess);
                        }
                    }
                });
            }

            // Deletes from the favourite table and relays the callback's value through
            // onPlayStateChanged.
            private void removeFavourite() {
                removeFromFavouriteOrPlaylist(context, stream, "favourite", new ToggleCallback() {
                    @Override
                    public void onToggled(boolean isOperationSuccess) {
                        callBack.onPlayStateChanged(isOperationSuccess);
                    }
                });
            }
        });

        popupMenu.show();
    }

    /**
     * Remove a stream from Playlist after confirmation.
     */
    public static void removeFromPlaylist(@NotNull final Context context, @Nullable final StreamDataModel stream,
            @NotNull final ToggleCallback successCallBack) {
        // The dialog gets null for both text arguments. Removal runs in its onStart callback, and
        // onFinish is left empty.
        DialogHelperKt.showConfirmationDialog(context, null, null, new LoadCallback() {
            @Override
            public void onStart() {
                removeFromFavouriteOrPlaylist(context, stream, "playlist", new ToggleCallback() {
                    @Override
                    public void onToggled(boolean isOperationSuccess) {
                        successCallBack.onToggled(isOperationSuccess);
                    }
                });
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Remove a stream from Favourites or Playlist.
     */
    public static void removeFromFavouriteOrPlaylist(@NotNull Context context, @Nullable StreamDataModel stream,
            @NotNull String type, @NotNull ToggleCallback successCallBack) {
        // A null stream is ignored and the callback is never called.
        if (stream != null) {
            String streamType = stream.getStreamType();
            // Series rows are keyed by series id, except under the xtream code m3u login type,
            // where the stream id is used. Every other stream type uses the stream id.
            String steamId = "series".equals(streamType)
                    && !"xtream code m3u".equals(AppPreferences.instance.getLoginType())
                    ? stream.getSeriesId() : stream.getStreamId();
            boolean isError;
            // deleteStreams returns the number of rows removed. Any positive count shows the
            // success toast for the list named by type; zero shows the matching error toast.
            int rowsAffected = new StreamDbHelper(context).deleteStreams(steamId, streamType, type);
            if (rowsAffected > 0) {
                if ("playlist".equals(type)) {
                    ToastUtils.INSTANCE.showShortToastApp(context.getString(R.string.remove_from_playlist));
                } else {
                    ToastUtils.INSTANCE.showShortToastApp(context.getString(R.string.remove_from_fav));
                }
                isError = false;
            } else {
                if ("playlist".equals(type)) {
                    ToastUtils.INSTANCE.showLongToastApp(context.getString(R.string.error_add_playlist_data));
                } else {
                    ToastUtils.INSTANCE.showLongToastApp(context.getString(R.string.error_on_remove_tofav));
                }
                isError = true;
            }
            // The callback runs in both outcomes, after the toast.
            successCallBack.onToggled(isError);
        }
    }

    /**
     * Shows play options for a catch-up programme whose URL comes from buildTimeshiftUrl with the
     * category item and stream id. The menu appears only if a cast session is connected or
     * external players exist.
     */
    public static void showVodPlayMenu(@NotNull final Context context, @NotNull View view,
            @NotNull final CategoryItem model, @NotNull final String streamId) {
        final PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu_only_vls_mx);

        int isMenuShow = 0;
        CastSession session = null;

        // If reading the cast context throws, session stays null, position 2 keeps its inflated
        // visibility and the count stays 0.
        try {
            CastContext castContext = CastContext.getSharedInstance(context);
            session = castContext.getSessionManager().getCurrentCastSession();
            session = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
            boolean isConnected = session != null && session.isConnected();
            if (isConnected) {
                isMenuShow = 1;
            } else {
                isMenuShow = 0;
            }

            popupMenu.getMenu().getItem(2).setVisible(isConnected);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("df", "" + ex);
        }
        final CastSession sessionlocal = session;

        final ArrayList<ExternalPlayerModelClass> externalPlayersList = new ExternalPlayerDatabase(context).getAllPlayers();

        // Each player list adds one to the count plus its items. For example, no cast session and
        // two players give isMenuShow 1, and the menu shows with two extra items.
        if (externalPlayersList != null && !externalPlayersList.isEmpty()) {
            isMenuShow++;
            addExternalPlayerItems(popupMenu, externalPlayersList);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    // External-player ids launch PlayExternalPlayerActivity with the timeshift
                    // URL, only when the integrity check passes and preferences report active.
                    if (externalPlayersList != null && !externalPlayersList.isEmpty()) {
                        int size = externalPlayersList.size();
                        for (int index = 0; index < size; index++) {
                            if (item.getItemId() == index) {
                                Intent intent = new Intent(context, PlayExternalPlayerActivity.class);
                                intent.putExtra("url", StreamUtils.buildTimeshiftUrl(model, streamId));
                                intent.putExtra("app_name", externalPlayersList.get(index).getAppName());
                                intent.putExtra("package_name", externalPlayersList.get(index).getPackageName());
                                if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive()) {
                                    context.startActivity(intent);
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url;
                switch (item.getItemId()) {
                    case R.id.play_with_cast:
                        // Builds the MediaInfo directly as a buffered video/mp4 stream titled from
                        // the item and hands it to StreamUtils.castMediaInfo. Unlike castStream,
                        // there is no URL check or loading indicator. An empty URL or null session
                        // does nothing.
                        if (sessionlocal != null) {
                            url = StreamUtils.buildTimeshiftUrl(model, streamId);
                            if (url != null && url.length() != 0) {
                                MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

                                String name = model != null ? model.getTitle() : null;
                                movieMetadata.putString(MediaMetadata.KEY_TITLE, name != null ? name : "");

                                MediaInfo.Builder builder = new MediaInfo.Builder(url);
                                builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
                                builder.setContentType("video/mp4");
                                builder.setMetadata(movieMetadata);
                                MediaInfo mediaInfo = builder.build();
                                if (sessionlocal != null) {
                                    StreamUtils.castMediaInfo(mediaInfo, sessionlocal, context);
                                }
                                return false;
                            }
                        }
                        return false;
                    // MX and VLC rebuild the timeshift URL and skip empty results; both break, so
                    // the menu is dismissed.
                    case R.id.play_with_mx:
                        if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive()) {
                            url = StreamUtils.buildTimeshiftUrl(model, streamId);
                            if (url != null && url.length() != 0) {
                                StreamUtils.playExternal(context, url, "mx");
                            }
                        }
                        break;
                    case R.id.play_with_vlc:
                        if (AppUtils.checkAppIntegrity() && AppPreferences.instance.isActive()) {
                            url = StreamUtils.buildTimeshiftUrl(model, streamId);
                            if (url != null && url.length() != 0) {
                                StreamUtils.playExternal(context, url, "vlc");
                            }
                        }
                        break;
                    default:
                        return false;
                }
                popupMenu.dismiss();
                return false;
            }
        });

        if (isMenuShow > 0) {
            popupMenu.show();
        }
    }
}
