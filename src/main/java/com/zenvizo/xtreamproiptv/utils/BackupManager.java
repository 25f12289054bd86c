/*
 * Turns the app's stored data (users, favourite and playlist streams, playlist and parental
 * categories, recent-watch movies and episodes, external players and preferences) into one JSON
 * object and back again. backupToFile builds that object through the export helpers, keeping only
 * the sections whose flag is set, and writes its text with an ObjectOutputStream. restoreBackup
 * reads the file, cuts it at the first brace and passes the JSON to restoreBackupFile. That method
 * needs the multi_users key, wipes the user tables with clearUserData and then refills each
 * selected section through the matching database helper. The class keeps no state of its own;
 * every call works on the databases and preference singletons it opens.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.activities.BackUpActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.database.AppPreferences;
import app.database.ExternalPlayerDatabase;
import app.database.MultiUserDatabase;
import app.database.ParentalControlDb;
import app.database.RecentWatchDb;
import app.database.AppPreferences2;
import app.database.StreamDbHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackupManager {

    /**
     * The single shared object; callers reach every public method through it.
     */
    public static final BackupManager instance = new BackupManager();

    /**
     * Private, so instance stays the only object of this class.
     */
    private BackupManager() {}

    // =========================================================
    // JSON EXPORT
    // =========================================================

    private JSONArray exportMultiUsers(Context context) throws JSONException {
        MultiUserDatabase db = new MultiUserDatabase(context);
        ArrayList<MultiUserDBModel> list = db.getAllUsers();
        // Returns null rather than an empty array when there are no users. buildBackupJson's put
        // then drops the multi_users key, and restoreBackupFile later refuses a file written that
        // way.
        if (list == null || list.isEmpty()) return null;
        JSONArray array = new JSONArray();
        for (MultiUserDBModel model : list) {
            JSONObject obj = new JSONObject();
            // org.json's put removes a mapping when the value is null, so a user whose getter
            // yields null leaves that key out; this is why restoreMultiUsers tests has() before
            // every field.
            obj.put("userid", model.getUserId());
            obj.put("username", model.getUsername());
            obj.put("password", model.getPassword());
            obj.put("url", model.getUrl());
            obj.put("type", model.getType());
            obj.put("name", model.getName());
            array.put(obj);
        }
        return array;
    }

    private JSONArray exportFavourites(Context context) throws JSONException {
        StreamDbHelper helper = new StreamDbHelper(context);
        // Same query as exportPlaylistStreams with "favourite" in place of "playlist". The array
        // is written under table_favorite and read back into the "favourite" table by
        // restoreStreams.
        ArrayList<StreamDataModel> list = helper.queryStreams("all", "favourite", "all");
        if (list == null || list.isEmpty()) return null;
        JSONArray array = new JSONArray();
        for (StreamDataModel m : list) {
            // "favourite" matches neither case of streamToJson's switch, so favourites carry only
            // the common fields.
            array.put(streamToJson(m, "favourite"));
        }
        return array;
    }

    private JSONArray exportPlaylistStreams(Context context) throws JSONException {
        StreamDbHelper helper = new StreamDbHelper(context);
        // Playlist rows take streamToJson's "playlist" case, which adds playlist_category_id so
        // each stream can go back under its playlist category.
        ArrayList<StreamDataModel> list = helper.queryStreams("all", "playlist", "all");
        if (list == null || list.isEmpty()) return null;
        JSONArray array = new JSONArray();
        for (StreamDataModel m : list) {
            array.put(streamToJson(m, "playlist"));
        }
        return array;
    }

    private JSONArray exportPlaylistCategories(Context context) throws JSONException {
        StreamDbHelper helper = new StreamDbHelper(context);
        // restoreCategories writes these rows back to the same "playlist_category" table through
        // StreamDbHelper.insertCategories.
        ArrayList<CategoryModel> list = helper.getCategories(
                "playlist_category", "all");
        if (list == null || list.isEmpty()) return null;
        JSONArray array = new JSONArray();
        for (CategoryModel c : list) {
            JSONObject obj = new JSONObject();
            obj.put("userid", c.getUserId());
            obj.put("category_id", c.getCategoryId());
            obj.put("category_name", c.getCategoryName());
            obj.put("category_type", c.getCategoryType());
            array.put(obj);
        }
        return array;
    }

    private JSONArray exportMovieRecentWatch(Context context) throws JSONException {
        RecentWatchDb db = new RecentWatchDb(context);
        // Movies are tagged "recent_watch_movie", so restoreStreams later sends them to its
        // reverse-and-insertMovies branch rather than to StreamDbHelper.
        ArrayList<StreamDataModel> list = db.getMovies("all");
        if (list == null || list.isEmpty()) return null;
        JSONArray array = new JSONArray();
        for (StreamDataModel m : list) {
            array.put(streamToJson(m, "recent_watch_movie"));
        }
        return array;
    }

    private JSONArray exportSeriesRecentWatch(Context context) throws JSONException {
        RecentWatchDb db = new RecentWatchDb(context);
        // Episodes use their own serializer, episodeToJson, and are read back by
        // restoreSeriesRecentWatch, not restoreStreams.
        ArrayList<EpisodeSeasonModel> list = db.getEpisodes("all");
        if (list == null || list.isEmpty()) return null;
        JSONArray array = new JSONArray();
        for (EpisodeSeasonModel e : list) {
            array.put(episodeToJson(e));
        }
        return array;
    }

    private JSONArray exportExternalPlayers(Context context) throws JSONException {
        ExternalPlayerDatabase db = new ExternalPlayerDatabase(context);
        ArrayList<ExternalPlayerModelClass> list = db.getAllPlayers();
        if (list == null || list.isEmpty()) return null;
        JSONArray array = new JSONArray();
        for (ExternalPlayerModelClass p : list) {
            JSONObject obj = new JSONObject();
            // Only the name and package are kept; restoreExternalPlayers rebuilds each player from
            // this two-key object with Gson.
            obj.put("appname", p.getAppName());
            obj.put("packagename", p.getPackageName());
            array.put(obj);
        }
        return array;
    }

    private JSONArray exportParentalCategories(Context context) throws JSONException {
        ParentalControlDb db = new ParentalControlDb(context);
        // Written in the same four-key shape as the playlist categories, so restoreCategories can
        // read both kinds and route them by table name.
        ArrayList<CategoryModel> list = db.getCategories("all", false);
        if (list == null || list.isEmpty()) return null;
        JSONArray array = new JSONArray();
        for (CategoryModel c : list) {
            JSONObject obj = new JSONObject();
            obj.put("userid", c.getUserId());
            obj.put("category_id", c.getCategoryId());
            obj.put("category_name", c.getCategoryName());
            obj.put("category_type", c.getCategoryType());
            array.put(obj);
        }
        return array;
    }

    /**
     * Maps one stream to a flat object whose keys parseStreamModel reads back. The temp category
     * travels under backdrop_path, the cast under casts and the five-based rating under
     * rating_based_star, and parseStreamModel maps each back to the same setter.
     */
    private JSONObject streamToJson(StreamDataModel m, String type) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("num", m.getNum());
        obj.put("userid", m.getUserId());
        obj.put("name", m.getName());
        obj.put("stream_type", m.getStreamType());
        obj.put("stream_id", m.getStreamId());
        obj.put("series_id", m.getSeriesId());
        obj.put("last_modified", m.getLastModified());
        obj.put("stream_icon", m.getStreamIcon());
        obj.put("added", m.getAdded());
        obj.put("category_id", m.getCategoryId());
        obj.put("category_name", m.getCategoryName());
        obj.put("container_extension", m.getContainerExtension());
        obj.put("plot", m.getPlot());
        obj.put("casts", m.getCast());
        obj.put("director", m.getDirector());
        obj.put("genre", m.getGenre());
        obj.put("releaseDate", m.getReleaseDate());
        obj.put("rating", m.getRating());
        obj.put("rating_based_star", m.getRating5Based());
        obj.put("youtube_trailer", m.getYoutubeTrailer());
        obj.put("actors", m.getActors());
        obj.put("cover", m.getCover());
        obj.put("cover_big", m.getCoverBig());
        obj.put("movie_image", m.getMovieImage());
        obj.put("backdrop_path", m.getTempCategory());
        obj.put("description", m.getDescription());
        obj.put("epg_channel_id", m.getEpgChannelId());
        obj.put("tv_archive", m.getTvArchive());
        obj.put("duration", m.getDuration());
        obj.put("watchtime", m.getWatchtime());

        // The "recent_watch_movie" case and the category_name put re-store keys already set above
        // with the same getter values. The only new key comes from the "playlist" case:
        // playlist_category_id.
        switch (type) {
            case "playlist":
                obj.put("category_name", m.getCategoryName());
                obj.put("playlist_category_id", m.getPlaylistCategoryId());
                break;
            case "recent_watch_movie":
                obj.put("watchtime", m.getWatchtime());
                break;
        }
        return obj;
    }

    /**
     * The episode image is written under both stream_icon and movie_image, and the plot under both
     * plot and description. restoreSeriesRecentWatch reads the whole object back with Gson.
     */
    private JSONObject episodeToJson(EpisodeSeasonModel e) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", e.getId());
        obj.put("userid", e.getUserId());
        obj.put("name", e.getName());
        obj.put("title", e.getTitle());
        obj.put("series_id", e.getSeriesId());
        obj.put("stream_icon", e.getMovieImage());
        obj.put("movie_image", e.getMovieImage());
        obj.put("added", e.getAdded());
        obj.put("category_id", e.getCategoryId());
        obj.put("container_extension", e.getContainerExtension());
        obj.put("plot", e.getPlot());
        obj.put("cast", e.getCast());
        obj.put("releasedate", e.getReleaseDate());
        obj.put("rating", e.getRating());
        obj.put("backdrop_path", e.getBackdropPath());
        obj.put("description", e.getPlot());
        obj.put("duration", e.getDuration());
        obj.put("watchtime", e.getWatchtime());
        obj.put("season", e.getSeason());
        return obj;
    }

    /**
     * Key names must match the ones applySettingsJson and restorePlayerSettings look up, including
     * the capital M of Movie_player_package_name; renaming either side silently stops that value
     * from being restored.
     */
    private JSONObject settingsToJson() throws JSONException {
        JSONObject obj = new JSONObject();
        AppPreferences p = AppPreferences.instance;
        obj.put("themes", p.getThemes());
        obj.put("language", p.getLanguage());
        obj.put("time_format", p.getTimeFormat());
        obj.put("stream_format", p.getLiveFormat());
        obj.put("catchup_player_package_name", p.getCatchupPlayerPackageName());
        obj.put("catchup_player_name", p.getCatchupPlayerName());
        obj.put("series_player_package_name", p.getSeriesPlayerPackageName());
        obj.put("series_player_name", p.getSeriesPlayerName());
        obj.put("live_player_package_name", p.getLivePlayerPackageName());
        obj.put("live_player_name", p.getLivePlayerName());
        obj.put("Movie_player_package_name", p.getMoviePlayerPackageName());
        obj.put("movie_player_name", p.getMoviePlayerName());
        obj.put("epg_time_shift", p.getEpgTimeShift());
        obj.put("subTitleEnable", p.isSubTitleEnabled());
        obj.put("hideParentalLockedCat", p.isHideParentalLockedCat());
        obj.put("autoBootEnable", p.isAutoBootEnabled());
        obj.put("auto_play", p.isAutoPlay());
        obj.put("hideAllLiveCat", p.isHideAllLiveCat());
        obj.put("hideAllMovieCat", p.isHideAllMovieCat());
        obj.put("hideAllSeriesCat", p.isHideAllSeriesCat());
        obj.put("hideLiveTv", p.isHideLiveTv());
        return obj;
    }

    // =========================================================
    // JSON IMPORT
    // =========================================================

    private boolean restoreMultiUsers(Context context, JSONArray array) throws JSONException {
        // Unlike the other restore helpers, a missing or empty array gives false, and
        // restoreBackupFile then skips every other section.
        if (array == null || array.length() <= 0) return false;
        ArrayList<MultiUserDBModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject sits outside the try, so an element that is not an object throws out
            // of this method and fails the whole restore. A bad field inside an object drops only
            // that one user.
            JSONObject obj = array.getJSONObject(i);
            try {
                MultiUserDBModel model = new MultiUserDBModel();
                if (obj.has("userid"))
                    model.setUserId(obj.getString("userid"));
                if (obj.has("name"))
                    model.setName(obj.getString("name"));
                if (obj.has("type"))
                    model.setType(obj.getString("type"));
                if (obj.has("username"))
                    model.setUsername(obj.getString("username"));
                if (obj.has("password"))
                    model.setPassword(obj.getString("password"));
                if (obj.has("url"))
                    model.setUrl(obj.getString("url"));
                list.add(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // All users are written in one addUsers call, and only when at least one entry was built.
        // For example, three objects with one failing field yield two users and true.
        if (!list.isEmpty()) {
            Log.i("multiuser", "list->" + list);
            new MultiUserDatabase(context).addUsers(list);
            return true;
        }
        return false;
    }

    /**
     * Builds stream models and writes them to the table named by the last argument:
     * "recent_watch_movie" goes to RecentWatchDb, and any other name goes to StreamDbHelper under
     * that name. Returns true even for a missing or empty array, so callers cannot tell empty from
     * restored.
     */
    private boolean restoreStreams(Context context, JSONArray array, String table) throws JSONException {
        Log.i("BackupManager", "type->" + array);
        if (array == null || array.length() <= 0) return true;
        Gson gson = new Gson();
        ArrayList<StreamDataModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            StreamDataModel model = null;
            try {
                // Gson is tried first on the whole object. If it throws, parseStreamModel reads
                // the known keys one by one, giving the stream a second chance instead of dropping
                // it.
                model = gson.fromJson(obj.toString(), StreamDataModel.class);
            } catch (Exception ignore) {
                model = parseStreamModel(obj);
            }
            if (model != null) list.add(model);
        }
        switch (table) {
            case "recent_watch_movie":
                Log.i(String.valueOf(table), "list->" + list);
                // Rows are inserted in reverse of the exported order. An export of [A, B, C]
                // reaches insertMovies as [C, B, A].
                Collections.reverse(list);
                if (!list.isEmpty())
                    new RecentWatchDb(context).insertMovies(list);
                break;
            default:
                if (!list.isEmpty()) {
                    Log.i(String.valueOf(table), "list->" + list);
                    new StreamDbHelper(context).insertStreams(list, table, true);
                }
                break;
        }
        return true;
    }

    private boolean restoreSeriesRecentWatch(Context context, JSONArray array) throws JSONException {
        // A missing or empty array counts as success, as in restoreStreams.
        if (array == null || array.length() <= 0) return true;
        Gson gson = new Gson();
        ArrayList<EpisodeSeasonModel> list = new ArrayList<>();
        Log.i("BackupManager", "RecentSerieWatch->" + array);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            EpisodeSeasonModel model = null;
            try {
                // Episodes are read only with Gson; an object that fails to parse is dropped, with
                // no field-by-field fallback.
                model = gson.fromJson(obj.toString(), EpisodeSeasonModel.class);
            } catch (Exception ignore) {}
            if (model != null) list.add(model);
        }
        // Reversed like the movie list, so the last exported episode is inserted first.
        Collections.reverse(list);
        if (!list.isEmpty())
            new RecentWatchDb(context).insertEpisodes(list);
        return true;
    }

    private boolean restoreExternalPlayers(Context context, JSONArray array) throws JSONException {
        // A missing or empty array counts as success and leaves the external player table as
        // clearUserData left it.
        if (array == null || array.length() <= 0) return true;
        Gson gson = new Gson();
        Log.i("BackupManager", "ExternalPlayer->" + array);
        ArrayList<ExternalPlayerModelClass> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            ExternalPlayerModelClass model = null;
            try {
                // An object Gson cannot read is skipped; the remaining players are still inserted
                // together below.
                model = gson.fromJson(obj.toString(), ExternalPlayerModelClass.class);
            } catch (Exception ignore) {}
            if (model != null) list.add(model);
        }
        if (!list.isEmpty()) {
            Log.i("External player", "list->" + list);
            new ExternalPlayerDatabase(context).insertPlayers(list);
        }
        return true;
    }

    /**
     * Only the exact name "table_parental_control" sends the categories to ParentalControlDb. Any
     * other name, including the "table_playlist_categories" passed by restoreBackupFile, goes to
     * the playlist_category table. The log label reads playlist even for parental data.
     */
    private void restoreCategories(Context context, JSONArray array, String table) throws JSONException {
        if (array == null || array.length() <= 0) return;
        Gson gson = new Gson();
        Log.i("BackupManager", "Playlist Category->" + array);
        ArrayList<CategoryModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            CategoryModel model = null;
            try {
                model = gson.fromJson(obj.toString(), CategoryModel.class);
            } catch (Exception ignore) {}
            if (model != null) list.add(model);
        }
        if (!list.isEmpty()) {
            if ("table_parental_control".equals(table)) {
                new ParentalControlDb(context).insertCategories(list);
            } else {
                new StreamDbHelper(context).insertCategories(list,
                        "playlist_category", true);
            }
        }
    }

    /**
     * Fallback used when Gson throws; sets only the fields whose keys exist. org.json's getString
     * turns numbers and booleans into their text, so a numeric stream_id of 123 becomes "123". num
     * is the one field converted back to an int, through AppUtils.parseIntSafe.
     */
    private StreamDataModel parseStreamModel(JSONObject obj) throws JSONException {
        StreamDataModel model = new StreamDataModel();
        if (obj.has("userid"))
            model.setUserId(obj.getString("userid"));
        if (obj.has("name"))
            model.setName(obj.getString("name"));
        if (obj.has("num"))
            model.setNum(AppUtils.parseIntSafe(obj.getString("num")));
        if (obj.has("stream_id"))
            model.setStreamId(obj.getString("stream_id"));
        if (obj.has("series_id"))
            model.setSeriesId(obj.getString("series_id"));
        if (obj.has("stream_icon"))
            model.setStreamIcon(obj.getString("stream_icon"));
        if (obj.has("stream_type"))
            model.setStreamType(obj.getString("stream_type"));
        if (obj.has("container_extension"))
            model.setContainerExtension(obj.getString("container_extension"));
        if (obj.has("actors"))
            model.setActors(obj.getString("actors"));
        if (obj.has("genre"))
            model.setGenre(obj.getString("genre"));
        // backdrop_path is fed back into tempCategory because streamToJson wrote getTempCategory
        // under that key.
        if (obj.has("backdrop_path"))
            model.setTempCategory(obj.getString("backdrop_path"));
        if (obj.has("youtube_trailer"))
            model.setYoutubeTrailer(obj.getString("youtube_trailer"));
        if (obj.has("director"))
            model.setDirector(obj.getString("director"));
        if (obj.has("added"))
            model.setAdded(obj.getString("added"));
        if (obj.has("last_modified"))
            model.setLastModified(obj.getString("last_modified"));
        if (obj.has("rating"))
            model.setRating(obj.getString("rating"));
        if (obj.has("rating_based_star"))
            model.setRating5Based(obj.getString("rating_based_star"));
        if (obj.has("duration"))
            model.setDuration(obj.getString("duration"));
        if (obj.has("releaseDate"))
            model.setReleaseDate(obj.getString("releaseDate"));
        if (obj.has("category_name"))
            model.setCategoryName(obj.getString("category_name"));
        if (obj.has("category_id"))
            model.setCategoryId(obj.getString("category_id"));
        if (obj.has("playlist_category_id"))
            model.setPlaylistCategoryId(obj.getString("playlist_category_id"));
        if (obj.has("plot"))
            model.setPlot(obj.getString("plot"));
        if (obj.has("description"))
            model.setDescription(obj.getString("description"));
        if (obj.has("casts"))
            model.setCast(obj.getString("casts"));
        if (obj.has("cover"))
            model.setCover(obj.getString("cover"));
        if (obj.has("cover_big"))
            model.setCoverBig(obj.getString("cover_big"));
        if (obj.has("movie_image"))
            model.setMovieImage(obj.getString("movie_image"));
        if (obj.has("epg_channel_id"))
            model.setEpgChannelId(obj.getString("epg_channel_id"));
        if (obj.has("tv_archive"))
            model.setTvArchive(obj.getString("tv_archive"));
        if (obj.has("watchtime"))
            model.setWatchtime(obj.getString("watchtime"));
        return model;
    }

    // =========================================================
    // SETTINGS RESTORE HELPER
    // =========================================================

    private void restorePlayerSettings(JSONObject json,
                                       String pkgKey,
                                       String nameKey,
                                       String type) throws JSONException {
        // Sets one of the four chosen players from a package key and a name key of the settings
        // object. Both keys must be present and both values non-empty, or the stored player stays
        // as it was.
        if (json == null) return;
        if (!json.has(pkgKey) || !json.has(nameKey)) return;

        ExternalPlayerModelClass obj = new ExternalPlayerModelClass();
        String pkg = json.getString(pkgKey);
        String name = json.getString(nameKey);
        if (name == null) name = "Native Player";

        // For example, an empty package string returns here without touching the preference.
        if (pkg == null || pkg.length() == 0 || name == null || name.length() == 0)
            return;

        obj.setPackageName(pkg);
        obj.setAppName(name);

        // The type string picks the setter; a type outside these four cases builds the object and
        // changes nothing.
        switch (type) {
            case "tv_archive":
                AppPreferences.instance.setCatchupPlayer(obj);
                break;
            case "movie":
                AppPreferences.instance.setMoviePlayer(obj);
                break;
            case "series":
                AppPreferences.instance.setSeriesPlayer(obj);
                break;
            case "live":
                AppPreferences.instance.setLivePlayer(obj);
                break;
        }
    }

    /**
     * Missing keys leave the current preference untouched, so a partial settings object updates
     * only what it names.
     */
    private void applySettingsJson(JSONObject json) {
        if (json == null) return;
        try {
            AppPreferences p = AppPreferences.instance;

            // All settings share one try. The first value of the wrong type stops the rest: a
            // themes value of "abc" makes getInt throw, and nothing after it is applied, including
            // the four players.
            if (json.has("themes"))
                p.setThemes(json.getInt("themes"));
            if (json.has("language")) {
                String lang = json.getString("language");
                p.setLanguage(lang != null ? lang : "en");
            }
            if (json.has("time_format")) {
                String tf = json.getString("time_format");
                p.setTimeFormat(tf != null ? tf : "hh:mm a");
            }
            if (json.has("stream_format")) {
                String sf = json.getString("stream_format");
                p.setLiveFormat(sf != null ? sf : "");
            }
            if (json.has("epg_time_shift")) {
                String shift = json.getString("epg_time_shift");
                p.setEpgTimeShift(shift != null ? shift : "");
            }
            if (json.has("subTitleEnable"))
                p.setSubTitleEnable(json.getBoolean("subTitleEnable"));
            if (json.has("hideParentalLockedCat"))
                p.setHideParentalLockedCat(json.getBoolean("hideParentalLockedCat"));
            if (json.has("autoBootEnable"))
                p.setAutoBootEnable(json.getBoolean("autoBootEnable"));
            if (json.has("auto_play"))
                p.setAutoPlay(json.getBoolean("auto_play"));
            if (json.has("hideAllLiveCat"))
                p.setHideAllLiveCat(json.getBoolean("hideAllLiveCat"));
            if (json.has("hideAllMovieCat"))
                p.setHideAllMovieCat(json.getBoolean("hideAllMovieCat"));
            if (json.has("hideAllSeriesCat"))
                p.setHideAllSeriesCat(json.getBoolean("hideAllSeriesCat"));
            if (json.has("hideLiveTv"))
                p.setHideLiveTv(json.getBoolean("hideLiveTv"));

            // Players are restored last, so they are lost whenever any earlier flag throws.
            restorePlayerSettings(json,
                    "catchup_player_package_name",
                    "catchup_player_name",
                    "tv_archive");

            restorePlayerSettings(json,
                    "Movie_player_package_name",
                    "movie_player_name",
                    "movie");

            restorePlayerSettings(json,
                    "series_player_package_name",
                    "series_player_name",
                    "series");

            restorePlayerSettings(json,
                    "live_player_package_name",
                    "live_player_name",
                    "live");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================
    // BACKUP & RESTORE ORCHESTRATION
    // =========================================================

    private String buildBackupJson(BackUpActivity context,
                                   boolean favourite,
                                   boolean playlist,
                                   boolean recentWatch,
                                   boolean parentalControl,
                                   boolean externalPlayer,
                                   boolean settings) throws JSONException {
        // multi_users is put unconditionally, but a null array from exportMultiUsers removes the
        // key again, producing a file that restore rejects. Each optional section is added only
        // when its flag is on and its export is non-null, so a missing table key means either not
        // selected or empty.
        JSONObject obj = new JSONObject();

        obj.put("multi_users", exportMultiUsers(context));

        if (favourite) {
            // instance is this same singleton, so these calls act exactly like plain method calls.
            JSONArray fav = instance.exportFavourites(context);
            if (fav != null) obj.put("table_favorite", fav);
        }

        if (playlist) {
            JSONArray playlistCat = instance.exportPlaylistCategories(context);
            JSONArray playlistStream = instance.exportPlaylistStreams(context);
            if (playlistCat != null)
                obj.put("table_playlist_categories", playlistCat);
            if (playlistStream != null)
                obj.put("table_playlist_stream", playlistStream);
        }

        if (recentWatch) {
            JSONArray movies = instance.exportMovieRecentWatch(context);
            JSONArray series = instance.exportSeriesRecentWatch(context);
            if (movies != null)
                obj.put("table_movie_recent_watch", movies);
            if (series != null)
                obj.put("table_series_recent_watch", series);
        }

        if (externalPlayer) {
            JSONArray ext = instance.exportExternalPlayers(context);
            if (ext != null) obj.put("table_external_player", ext);
        }

        if (parentalControl) {
            JSONArray parental = instance.exportParentalCategories(context);
            if (parental != null)
                obj.put("table_parental_control", parental);
        }

        // settingsToJson always returns an object, so the settings key is present whenever its
        // flag is set.
        if (settings) obj.put("settings", instance.settingsToJson());

        Log.i("backup file result", "backup created");
        // org.json escapes newlines inside values, so readBackupFile can join the lines it reads
        // without separators and lose nothing.
        return obj.toString();
    }

    private String readBackupFile(BackUpActivity context, String path) {
        // Returns the JSON part of the file as UTF-8 text, or "" on any error.
        try (FileInputStream inputStream = new FileInputStream(path)) {
            InputStreamReader inputreader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader buffreader = new BufferedReader(inputreader);
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
            }
            // If the text holds no "{", indexOf gives -1 and substring(-1) throws. The catch turns
            // that into "", which restoreBackupFile rejects at once.
            String data = text.toString();
            // Skip the object stream header written before the JSON text
            return data.substring(data.indexOf("{"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns false, before anything is cleared, for empty input, text that does not parse, or a
     * missing or non-array multi_users. Past that point the user data is wiped, and the result is
     * true unless an exception escapes to the outer catch. Each flag selects one section; a
     * selected section absent from the file is simply skipped.
     */
    private boolean restoreBackupFile(BackUpActivity context,
                                      String backupString,
                                      boolean favourite,
                                      boolean playlist,
                                      boolean recentWatch,
                                      boolean parentalControl,
                                      boolean externalPlayer,
                                      boolean settings) {
        if (backupString == null || backupString.length() == 0) return false;
        try {
            JSONObject json = new JSONObject(backupString);
            if (!json.has("multi_users")) return false;
            JSONArray users = json.getJSONArray("multi_users");
            // The user data is cleared only once the file reads as a backup
            instance.clearUserData(context);
            // A backup with the users key counts as restored even when no user could be read
            if (instance.restoreMultiUsers(context, users)) {

                // The favourite restore has no local try. A malformed favourite array jumps to the
                // outer catch and returns false even though user data was already cleared. The
                // later sections each have their own try, so one failure does not stop the others.
                if (favourite && json.has("table_favorite"))
                    instance.restoreStreams(context,
                            json.getJSONArray("table_favorite"),
                            "favourite");

                // Playlist streams are restored before playlist categories. If the streams throw,
                // the categories in the same try are skipped.
                if (playlist) {
                    try {
                        if (json.has("table_playlist_stream"))
                            instance.restoreStreams(context,
                                    json.getJSONArray("table_playlist_stream"),
                                    "playlist");
                        if (json.has("table_playlist_categories"))
                            instance.restoreCategories(context,
                                    json.getJSONArray("table_playlist_categories"),
                                    "table_playlist_categories");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (recentWatch) {
                    try {
                        if (json.has("table_movie_recent_watch"))
                            instance.restoreStreams(context,
                                    json.getJSONArray("table_movie_recent_watch"),
                                    "recent_watch_movie");
                        if (json.has("table_series_recent_watch"))
                            instance.restoreSeriesRecentWatch(context,
                                    json.getJSONArray("table_series_recent_watch"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failure restoring external players is logged, and the parental and settings
                // sections below still run.
                try {
                    if (externalPlayer && json.has("table_external_player"))
                        instance.restoreExternalPlayers(context,
                                json.getJSONArray("table_external_player"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (parentalControl && json.has("table_parental_control"))
                        instance.restoreCategories(context,
                                json.getJSONArray("table_parental_control"),
                                "table_parental_control");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (settings && json.has("settings"))
                        instance.applySettingsJson(json.getJSONObject("settings"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached after the user clear, whatever each guarded section did.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // =========================================================
    // PUBLIC API
    // =========================================================

    public boolean backupToFile(@NotNull BackUpActivity context,
                                boolean favourite,
                                boolean playlist,
                                boolean recentWatch,
                                boolean parentalControl,
                                boolean externalPlayer,
                                boolean settings) {
        try {
            // Returns false without a toast when the backup directory is missing; this method does
            // not create it.
            String backupDirectory = BackupPathUtils.getBackupDirectory();
            File directory = new File(backupDirectory);
            if (!directory.exists()) return false;

            String backupFileName = BackupPathUtils.getBackupFilePath();
            File file = new File(backupFileName);
            // Creates the file when absent; the FileOutputStream below then replaces any earlier
            // content.
            file.createNewFile();

            String result = buildBackupJson(context,
                    favourite, playlist, recentWatch, parentalControl, externalPlayer, settings);

            try (FileOutputStream fileOut = new FileOutputStream(backupFileName);
                 ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
                // writeObject stores the string inside Java serialization framing, not as bare
                // text. readBackupFile removes that framing by cutting at the first "{".
                out.writeObject(result);
            }

            // The success message is the string resource followed by the full file path.
            String message = context.getResources().getString(R.string.backup_completed)
                    + backupFileName;
            ToastUtils.INSTANCE.showShortToastOnUiThread(context, message);
            return true;
        } catch (Exception e) {
            // Any failure, including one in the export, shows the error toast and returns false.
            // The file may already exist, empty, at that point.
            ToastUtils.INSTANCE.showLongToastOnUiThread(context,
                    context.getString(R.string.backup_error));
            e.printStackTrace();
            return false;
        }
    }

    public boolean restoreBackup(@NotNull BackUpActivity context,
                                 @NotNull String path,
                                 boolean favourite,
                                 boolean playlist,
                                 boolean recentWatch,
                                 boolean parentalControl,
                                 boolean externalPlayer,
                                 boolean settings) {
        // A read failure yields "", which restoreBackupFile rejects at once with false.
        String content = readBackupFile(context, path);
        return restoreBackupFile(context, content,
                favourite, playlist, recentWatch, parentalControl, externalPlayer, settings);
    }

    /**
     * Unlike clearUserData, this also clears both preference stores and logs out, but leaves the
     * external player table as it is.
     */
    public void clearAllData(@Nullable Context context) {
        if (context == null) return;
        new StreamDbHelper(context).resetDatabase();
        new MultiUserDatabase(context).resetTable();
        AppPreferences.instance.clearAll();
        AppPreferences2.instance.clear();
        AppUtils.resetSelections();
        new RecentWatchDb(context).resetTables();
        new ParentalControlDb(context).recreateTables();
        AppUtils.logout(context);
    }

    /**
     * Resets the external player table but keeps the preferences. restoreBackupFile calls this
     * before refilling the tables.
     */
    public void clearUserData(@Nullable Context context) {
        if (context == null) return;
        new StreamDbHelper(context).resetDatabase();
        new MultiUserDatabase(context).resetTable();
        new ExternalPlayerDatabase(context).resetTable();
        AppUtils.resetSelections();
        new RecentWatchDb(context).resetTables();
        new ParentalControlDb(context).recreateTables();
    }

    @Nullable
    public String generateUniqueId() {
        // A random UUID's text (32 hex digits and four hyphens) gets a random number from 0 to 99
        // appended. Removing the hyphens leaves 33 or 34 characters, for example 32 hex digits
        // followed by "7".
        String uid = UUID.randomUUID().toString() + new Random().nextInt(100);
        return uid.contains("-") ? uid.replace("-", "") : "";
    }
}
