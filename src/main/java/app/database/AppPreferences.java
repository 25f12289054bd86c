/*
 * Stores and reads app settings in one private SharedPreferences file, through a single shared
 * instance. initialize() opens the file and keeps the file handle and one editor in static fields,
 * which every method except readAutoBootEnable() then uses. Before that call, getters return their
 * hard-coded defaults and setters write nothing. Each setter puts one or two values on the shared
 * editor and then calls apply(). String getters fall back to their default both when the key is
 * missing and when no file is open, so none of them returns null.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass;
import com.zenvizo.xtreamproiptv.utils.DateUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// App settings kept in a private SharedPreferences file; every call is a no-op or a default until initialize() has run.
public final class AppPreferences {
    /**
     * The single access point, since the constructor is private. The state it works on lives in
     * static fields, so one call to initialize() on this instance sets up every caller.
     */
    public static final AppPreferences instance = new AppPreferences();
    /**
     * Set by initialize() and null until then. Every getter tests it before reading and returns
     * the default when it is null.
     */
    private static SharedPreferences prefs;
    /**
     * One editor, taken from prefs in initialize() and shared by all setters and clearAll(). Each
     * setter's puts and its apply() go through this same object.
     */
    private static SharedPreferences.Editor editor;

    private AppPreferences() {
    }

    /**
     * Must run before the other methods (apart from readAutoBootEnable()) have any effect. Calling
     * it again replaces both static fields with a fresh handle and editor for the same file name,
     * taken from the given context.
     */
    public final void initialize(@NotNull final Context context) {
        prefs = context.getSharedPreferences("xtreamplayerPreference_helper", Context.MODE_PRIVATE);
        // The editor is taken only when the file handle exists. This keeps the two fields in step:
        // either both are set, or the editor is null.
        editor = prefs != null ? prefs.edit() : null;
    }

    /**
     * Every setter below follows this pattern: put the value, then apply(). If initialize() has
     * not run, editor is null and the value is dropped without any error, so a later
     * isAutoBootEnabled() still returns false.
     */
    public final void setAutoBootEnable(boolean value) {
        if (editor != null) {
            editor.putBoolean("autoBootEnable", value);
        }
        // apply() makes the change visible to the next getter at once and writes it to disk in the
        // background; it reports no failure to the caller.
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Reads the key that setAutoBootEnable() writes. Without initialize() the result is false, the
     * same as for a key that was never written.
     */
    public final boolean isAutoBootEnabled() {
        return prefs != null ? prefs.getBoolean("autoBootEnable", false) : false;
    }

    /**
     * Opens the file from the given context instead of using the static handle, so it works even
     * when initialize() has not run. It returns false when the key was never written.
     */
    public final boolean readAutoBootEnable(@NotNull Context context) {
        SharedPreferences prefs = context.getSharedPreferences("xtreamplayerPreference_helper", Context.MODE_PRIVATE);
        return prefs.getBoolean("autoBootEnable", false);
    }

    public final void setAutoPlay(boolean value) {
        if (editor != null) {
            editor.putBoolean("auto_play", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Defaults to true, while the live-channel variant below defaults to false. For each of them,
     * a missing key and an uninitialized store give the same default.
     */
    public final boolean isAutoPlay() {
        return prefs != null ? prefs.getBoolean("auto_play", true) : true;
    }

    public final void setAutoPlayLiveChannel(boolean value) {
        if (editor != null) {
            editor.putBoolean("auto_play_live_channel", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final boolean isAutoPlayLiveChannel() {
        return prefs != null ? prefs.getBoolean("auto_play_live_channel", false) : false;
    }

    public final void setSubTitleEnable(boolean value) {
        if (editor != null) {
            editor.putBoolean("subTitleEnable", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final boolean isSubTitleEnabled() {
        return prefs != null ? prefs.getBoolean("subTitleEnable", true) : true;
    }

    public final void setAutoDataUpdateEnable(boolean value) {
        if (editor != null) {
            editor.putBoolean("autoDataUpdateEnable", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final boolean isAutoDataUpdateEnabled() {
        return prefs != null ? prefs.getBoolean("autoDataUpdateEnable", true) : true;
    }

    public final void setSubtitleFontSize(int value) {
        if (editor != null) {
            editor.putInt("subtitleFontSize", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Returns 20 when nothing is stored or no file is open. Any int written by
     * setSubtitleFontSize() comes back unchanged; nothing here checks its range.
     */
    public final int getSubtitleFontSize() {
        return prefs != null ? prefs.getInt("subtitleFontSize", 20) : 20;
    }

    public final boolean isBackgroundPlayEnabled() {
        return prefs != null ? prefs.getBoolean("enableBackgroundPlay", false) : false;
    }

    public final void setAspectRatio(int value) {
        if (editor != null) {
            editor.putInt("aspectratio", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Stored as a plain int with default 3, and not checked against any set of allowed values. The
     * separate aspectratioIJK key keeps its own value with the same default.
     */
    public final int getAspectRatio() {
        return prefs != null ? prefs.getInt("aspectratio", 3) : 3;
    }

    /**
     * getLiveType() and getLiveTypeGridList() read different keys, live_type and liveTypeGridList,
     * so setting one leaves the other unchanged. Both default to true.
     */
    public final boolean getLiveType() {
        return prefs != null ? prefs.getBoolean("live_type", true) : true;
    }

    public final void setLiveType(boolean value) {
        if (editor != null) {
            editor.putBoolean("live_type", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final void setLiveTypeGridList(boolean value) {
        if (editor != null) {
            editor.putBoolean("liveTypeGridList", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final boolean getLiveTypeGridList() {
        return prefs != null ? prefs.getBoolean("liveTypeGridList", true) : true;
    }

    public final int getAspectRatioIJK() {
        return prefs != null ? prefs.getInt("aspectratioIJK", 3) : 3;
    }

    public final void setAspectRatioIJK(int value) {
        if (editor != null) {
            editor.putInt("aspectratioIJK", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final boolean getMovieType() {
        return prefs != null ? prefs.getBoolean("movieType", false) : false;
    }

    public final void setMovieType(boolean value) {
        if (editor != null) {
            editor.putBoolean("movieType", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final boolean isSeriesType() {
        return prefs != null ? prefs.getBoolean("seriesType", false) : false;
    }

    public final void setSeriesType(boolean value) {
        if (editor != null) {
            editor.putBoolean("seriesType", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Each hide flag below has its own key and defaults to false. A cleared or uninitialized store
     * therefore reads false for every one of them until a setter stores true.
     */
    public final boolean isHideAllLiveCat() {
        return prefs != null ? prefs.getBoolean("hideAllLiveCat", false) : false;
    }

    public final void setHideAllLiveCat(boolean value) {
        if (editor != null) {
            editor.putBoolean("hideAllLiveCat", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final boolean isHideAllMovieCat() {
        return prefs != null ? prefs.getBoolean("hideAllMovieCat", false) : false;
    }

    public final void setHideAllMovieCat(boolean value) {
        if (editor != null) {
            editor.putBoolean("hideAllMovieCat", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final boolean isHideAllSeriesCat() {
        return prefs != null ? prefs.getBoolean("hideAllSeriesCat", false) : false;
    }

    public final void setHideAllSeriesCat(boolean value) {
        if (editor != null) {
            editor.putBoolean("hideAllSeriesCat", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final boolean isHideLiveTv() {
        return prefs != null ? prefs.getBoolean("hideLiveTv", false) : false;
    }

    public final void setHideLiveTv(boolean value) {
        if (editor != null) {
            editor.putBoolean("hideLiveTv", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final boolean isHideParentalLockedCat() {
        return prefs != null ? prefs.getBoolean("hideParentalLockedCat", false) : false;
    }

    public final void setHideParentalLockedCat(boolean value) {
        if (editor != null) {
            editor.putBoolean("hideParentalLockedCat", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Defaults to true, so a cleared store reads as true until setActive(false) is called.
     */
    public final boolean isActive() {
        return prefs != null ? prefs.getBoolean("isActive", true) : true;
    }

    public final void setActive(boolean value) {
        if (editor != null) {
            editor.putBoolean("isActive", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Defaults to true, unlike most of the boolean flags in this class.
     */
    public final boolean isDecoder() {
        return prefs != null ? prefs.getBoolean("decoder", true) : true;
    }

    public final void setDecoder(boolean value) {
        if (editor != null) {
            editor.putBoolean("decoder", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Defaults to false, so after clearAll() this reads false until setUserLogin(true) is called.
     */
    public final boolean isUserLogin() {
        return prefs != null ? prefs.getBoolean("userLogin", false) : false;
    }

    public final void setUserLogin(boolean value) {
        if (editor != null) {
            editor.putBoolean("userLogin", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final boolean isAppStatus() {
        return prefs != null ? prefs.getBoolean("app_status", false) : false;
    }

    @NotNull
    public final String getStoredP1() {
        // All string getters read in two steps. When prefs is null, the first step yields null and
        // the second step substitutes the same literal that getString() returns for a missing key,
        // so both cases give one result. The literal is returned exactly as written.
        String value = prefs != null ? prefs.getString("p1", "Y29t") : null;
        return value != null ? value : "Y29t";
    }

    @NotNull
    public final String getStoredP2() {
        String value = prefs != null ? prefs.getString("p2", "ZGV2Y29kZXI=") : null;
        return value != null ? value : "ZGV2Y29kZXI=";
    }

    @NotNull
    public final String getStoredP3() {
        String value = prefs != null ? prefs.getString("p3", "aXB0dnByZXN0aWdldHY=") : null;
        return value != null ? value : "aXB0dnByZXN0aWdldHY=";
    }


    @NotNull
    public final String getStoredN1() {
        String value = prefs != null ? prefs.getString("n1", "UHJlc3RpZ2U=") : null;
        return value != null ? value : "UHJlc3RpZ2U=";
    }

    @NotNull
    public final String getStoredN2() {
        String value = prefs != null ? prefs.getString("n2", "VHY=") : null;
        return value != null ? value : "VHY=";
    }

    public final void setRemoved(boolean value) {
        if (editor != null) {
            editor.putBoolean("isRemoved", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getLiveFormat() {
        // Returns an empty string both when the key is unset and when no file is open, so callers
        // cannot tell either case from a stored empty value.
        String value = prefs != null ? prefs.getString("live_format", "") : null;
        return value != null ? value : "";
    }

    public final void setLiveFormat(@NotNull String value) {
        if (editor != null) {
            editor.putString("live_format", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getLoginType() {
        String value = prefs != null ? prefs.getString("login_type", "xtream code api") : null;
        return value != null ? value : "xtream code api";
    }

    public final void setLoginType(@NotNull String value) {
        if (editor != null) {
            editor.putString("login_type", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getLanguage() {
        String value = prefs != null ? prefs.getString("language", "en") : null;
        return value != null ? value : "en";
    }

    /**
     * Accepts null. SharedPreferences treats putString with a null value as removing the key, so a
     * later getLanguage() returns the default en again.
     */
    public final void setLanguage(@Nullable String value) {
        if (editor != null) {
            editor.putString("language", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getUserId() {
        // The fallback is the string -1, not an int, so callers must compare it as text.
        String value = prefs != null ? prefs.getString("userId", "-1") : null;
        return value != null ? value : "-1";
    }

    public final void setUserId(@NotNull String userId) {
        if (editor != null) {
            editor.putString("userId", userId);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Null is accepted and, as with setLanguage(), removes the key rather than storing a value.
     */
    public final void setEpgDataStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("EPGDataStatus", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final void setEpgDataLoadedDate(@Nullable String value) {
        if (editor != null) {
            editor.putString("epgdataloadeddate", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getDataLoadedDate() {
        // Returns an empty string until updateDataLoadedDate() has run once. After that it holds
        // whatever text DateUtils.currentDateTime() produced at that call.
        String value = prefs != null ? prefs.getString("dataloadeddate", "") : null;
        return value != null ? value : "";
    }

    /**
     * Takes the timestamp itself rather than from the caller, so the stored time is the moment
     * this method runs.
     */
    public final void updateDataLoadedDate() {
        if (editor != null) {
            editor.putString("dataloadeddate", DateUtils.currentDateTime());
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final void setStatusChecked(boolean value) {
        if (editor != null) {
            editor.putBoolean("statusChecked", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final boolean isShowAgreement() {
        return prefs != null ? prefs.getBoolean("showAgreement", false) : false;
    }

    public final void setShowAgreement(boolean value) {
        if (editor != null) {
            editor.putBoolean("showAgreement", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getLiveDataStatus() {
        // The data and category status values (live, movie, series and backdrop) are all stored as
        // strings with default 0. Their keys differ in case, for example liveDataStatus against
        // MovieDataStatus, and each getter works only with the setter that uses the identical
        // spelling.
        String value = prefs != null ? prefs.getString("liveDataStatus", "0") : null;
        return value != null ? value : "0";
    }

    public final void setLiveDataStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("liveDataStatus", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getMovieDataStatus() {
        String value = prefs != null ? prefs.getString("MovieDataStatus", "0") : null;
        return value != null ? value : "0";
    }

    public final void setMovieDataStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("MovieDataStatus", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getSeriesDataStatus() {
        String value = prefs != null ? prefs.getString("SeriesDataStatus", "0") : null;
        return value != null ? value : "0";
    }

    public final void setSeriesDataStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("SeriesDataStatus", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getLiveCatStatus() {
        String value = prefs != null ? prefs.getString("liveCatStatus", "0") : null;
        return value != null ? value : "0";
    }

    public final void setLiveCatStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("liveCatStatus", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getMovieCatStatus() {
        String value = prefs != null ? prefs.getString("MovieCatStatus", "0") : null;
        return value != null ? value : "0";
    }

    public final void setMovieCatStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("MovieCatStatus", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getSeriesCatStatus() {
        String value = prefs != null ? prefs.getString("SeriesCatStatus", "0") : null;
        return value != null ? value : "0";
    }

    public final void setSeriesCatStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("SeriesCatStatus", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Item sort settings for live, VOD and series default to the string 1. The category sort
     * settings further down default to 0. All of them are stored as strings.
     */
    @NotNull
    public final String getLiveSort() {
        String value = prefs != null ? prefs.getString("LiveSort", "1") : null;
        return value != null ? value : "1";
    }

    public final void setLiveSort(@NotNull String sort_value) {
        if (editor != null) {
            editor.putString("LiveSort", sort_value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Writes the SeriesSort key that getSeriesSort() reads further down. The two methods sit apart
     * in the file but share the key.
     */
    public final void setSeriesSort(@NotNull String sort_value) {
        if (editor != null) {
            editor.putString("SeriesSort", sort_value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getVodSort() {
        String value = prefs != null ? prefs.getString("VODSort", "1") : null;
        return value != null ? value : "1";
    }

    public final void setVodSort(@NotNull String sort_value) {
        if (editor != null) {
            editor.putString("VODSort", sort_value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getSeriesSort() {
        String value = prefs != null ? prefs.getString("SeriesSort", "1") : null;
        return value != null ? value : "1";
    }

    /**
     * Audio, subtitle and video track selections all default to the int -2 when nothing is stored.
     * Any value that is set comes back unchanged.
     */
    public final int getSelectedAudioId() {
        return prefs != null ? prefs.getInt("selected_audio_id", -2) : -2;
    }

    public final void setSelectedAudioId(int value) {
        if (editor != null) {
            editor.putInt("selected_audio_id", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final int getSelectedSubtitleId() {
        return prefs != null ? prefs.getInt("selected_subtitle_id", -2) : -2;
    }

    public final void setSelectedSubtitleId(int value) {
        if (editor != null) {
            editor.putInt("selected_subtitle_id", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getLiveCatSort() {
        String value = prefs != null ? prefs.getString("livecatsort", "0") : null;
        return value != null ? value : "0";
    }

    public final void setLiveCatSort(@Nullable String value) {
        if (editor != null) {
            editor.putString("livecatsort", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    // Falls back to an empty string, not to the lookup default, when no value can be read.
    @NotNull
    public final String getMovieCatAnimation() {
        String value = prefs != null ? prefs.getString("moviecatanimation", "SlideInBottom") : null;
        return value != null ? value : "";
    }

    @NotNull
    public final String getMovieCatSort() {
        String value = prefs != null ? prefs.getString("Moviecatsort", "0") : null;
        return value != null ? value : "0";
    }

    public final void setMovieCatSort(@Nullable String value) {
        if (editor != null) {
            editor.putString("Moviecatsort", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getSeriesCatSort() {
        String value = prefs != null ? prefs.getString("Seriescatsort", "0") : null;
        return value != null ? value : "0";
    }

    public final void setSeriesCatSort(@Nullable String value) {
        if (editor != null) {
            editor.putString("Seriescatsort", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final int getSelectedVideoId() {
        return prefs != null ? prefs.getInt("selected_video_id", -2) : -2;
    }

    public final void setSelectedVideoId(int value) {
        if (editor != null) {
            editor.putInt("selected_video_id", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getSelectedPlayer() {
        // Defaults to the text Native Player. setSelectedPlayer(null) removes the key, so the next
        // read returns this default again.
        String value = prefs != null ? prefs.getString("selectedplayer", "Native Player") : null;
        return value != null ? value : "Native Player";
    }

    public final void setSelectedPlayer(@Nullable String value) {
        if (editor != null) {
            editor.putString("selectedplayer", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getBackdropDataStatus() {
        String value = prefs != null ? prefs.getString("backdropDataStatus", "0") : null;
        return value != null ? value : "0";
    }

    public final void setBackdropDataStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("backdropDataStatus", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getLivePlayerName() {
        String value = prefs != null ? prefs.getString("live_player_name", "Native Player") : null;
        return value != null ? value : "Native Player";
    }

    @NotNull
    public final String getLivePlayerPackageName() {
        // The package-name getters fall back to the same text as the name getters, Native Player,
        // so an unset store gives identical name and package values.
        String value = prefs != null ? prefs.getString("live_player_package_name", "Native Player") : null;
        return value != null ? value : "Native Player";
    }

    /**
     * Writes the name and the package as two puts followed by one apply(), so both change together
     * in memory. A null app name is stored as an empty string, and getLivePlayerName() then
     * returns an empty string rather than Native Player. A null package name goes to putString
     * unchanged, which removes the key, so getLivePlayerPackageName() falls back to Native Player.
     */
    public final void setLivePlayer(@NotNull ExternalPlayerModelClass model) {
        if (editor != null) {
            String appName = model.getAppName();
            if (appName == null) {
                appName = "";
            }
            editor.putString("live_player_name", appName);
        }
        if (editor != null) {
            editor.putString("live_player_package_name", model.getPackageName());
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getMoviePlayerName() {
        String value = prefs != null ? prefs.getString("movie_player_name", "Native Player") : null;
        return value != null ? value : "Native Player";
    }

    @NotNull
    public final String getMoviePlayerPackageName() {
        // This key starts with a capital M (Movie_player_package_name), unlike movie_player_name.
        // setMoviePlayer() writes this exact spelling, so a change must be made in both places or
        // stored values stop being found.
        String value = prefs != null ? prefs.getString("Movie_player_package_name", "Native Player") : null;
        return value != null ? value : "Native Player";
    }

    @NotNull
    public final String getCatchupPlayerName() {
        String value = prefs != null ? prefs.getString("catchup_player_name", "Native Player") : null;
        return value != null ? value : "Native Player";
    }

    @NotNull
    public final String getCatchupPlayerPackageName() {
        String value = prefs != null ? prefs.getString("catchup_player_package_name", "Native Player") : null;
        return value != null ? value : "Native Player";
    }

    @NotNull
    public final String getSeriesPlayerName() {
        String value = prefs != null ? prefs.getString("series_player_name", "Native Player") : null;
        return value != null ? value : "Native Player";
    }

    @NotNull
    public final String getSeriesPlayerPackageName() {
        String value = prefs != null ? prefs.getString("series_player_package_name", "Native Player") : null;
        return value != null ? value : "Native Player";
    }

    /**
     * Uses the same two-key write as setLivePlayer(), on the movie keys. For example, an app name
     * of null and a package p store an empty name and p, so the two getters return an empty string
     * and p.
     */
    public final void setMoviePlayer(@NotNull ExternalPlayerModelClass model) {
        if (editor != null) {
            String appName = model.getAppName();
            if (appName == null) {
                appName = "";
            }
            editor.putString("movie_player_name", appName);
        }
        if (editor != null) {
            editor.putString("Movie_player_package_name", model.getPackageName());
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Same steps as setLivePlayer(), on the catchup keys.
     */
    public final void setCatchupPlayer(@NotNull ExternalPlayerModelClass model) {
        if (editor != null) {
            String appName = model.getAppName();
            if (appName == null) {
                appName = "";
            }
            editor.putString("catchup_player_name", appName);
        }
        if (editor != null) {
            editor.putString("catchup_player_package_name", model.getPackageName());
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Same steps as setLivePlayer(), on the series keys.
     */
    public final void setSeriesPlayer(@NotNull ExternalPlayerModelClass model) {
        if (editor != null) {
            String appName = model.getAppName();
            if (appName == null) {
                appName = "";
            }
            editor.putString("series_player_name", appName);
        }
        if (editor != null) {
            editor.putString("series_player_package_name", model.getPackageName());
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * The boolean player options from here on default to false. recording_status further down is
     * the exception and defaults to true.
     */
    public final boolean getOpenGlPixelFormat() {
        return prefs != null ? prefs.getBoolean("openGLPixelFormat", false) : false;
    }

    public final void setOpenGlPixelFormat(boolean value) {
        if (editor != null) {
            editor.putBoolean("openGLPixelFormat", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final boolean getOpenSles() {
        return prefs != null ? prefs.getBoolean("OpenSLES", false) : false;
    }

    public final void setOpenSles(boolean value) {
        if (editor != null) {
            editor.putBoolean("OpenSLES", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final boolean isMediaCodecAutoRotate() {
        return prefs != null ? prefs.getBoolean("mediacodec-auto-rotate", false) : false;
    }

    public final boolean isRecordingStatus() {
        return prefs != null ? prefs.getBoolean("recording_status", true) : true;
    }

    public final void setRecordingStatus(boolean value) {
        if (editor != null) {
            editor.putBoolean("recording_status", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Returns an empty string when no status has been stored or no file is open.
     */
    @NotNull
    public final String getRecordingCurrentStatus() {
        String value = prefs != null ? prefs.getString("recording_current_status", "") : null;
        return value != null ? value : "";
    }

    public final void setRecordingCurrentStatus(@NotNull String status) {
        if (editor != null) {
            editor.putString("recording_current_status", status);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Defaults to the pattern HH:mm. The stored string is returned as it is, with no check that it
     * is a valid pattern.
     */
    @NotNull
    public final String getTimeFormat() {
        String value = prefs != null ? prefs.getString("time_format", "HH:mm") : null;
        return value != null ? value : "HH:mm";
    }

    public final void setTimeFormat(@NotNull String value) {
        if (editor != null) {
            editor.putString("time_format", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final int getFavSort() {
        return prefs != null ? prefs.getInt("favsort", 0) : 0;
    }

    public final void setFavSort(int value) {
        if (editor != null) {
            editor.putInt("favsort", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Defaults to 4. Any int that is set comes back unchanged, with no range check.
     */
    public final int getThemes() {
        return prefs != null ? prefs.getInt("themes", 4) : 4;
    }

    public final void setThemes(int value) {
        if (editor != null) {
            editor.putInt("themes", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * The shift is kept as text with default 0, so callers parse it themselves. setEpgTimeShift()
     * stores whatever string it is given.
     */
    @NotNull
    public final String getEpgTimeShift() {
        String value = prefs != null ? prefs.getString("epg_time_shift", "0") : null;
        return value != null ? value : "0";
    }

    public final void setEpgTimeShift(@NotNull String shift) {
        if (editor != null) {
            editor.putString("epg_time_shift", shift);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Stored with putLong, so the full 64-bit value is kept. Reading it back needs getLong on the
     * same key.
     */
    public final void setSeekTime(long value) {
        if (editor != null) {
            editor.putLong("seekTime", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Returns the stored text or the fixed fallback string as it is. This method does no parsing.
     */
    @NotNull
    public final String getAppSorting() {
        String value = prefs != null ? prefs.getString("app_sorting", "315134522315451891620221618519209752022") : null;
        return value != null ? value : "315134522315451891620221618519209752022";
    }

    /**
     * Removes every key in the file through the shared editor. Afterwards each getter returns its
     * default: for example, getLiveSort() gives 1 and getLanguage() gives en. With no editor it
     * does nothing.
     */
    public final void clearAll() {
        if (editor != null) {
            editor.clear();
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * The playlist category sort defaults to 0 and the subcategory sort to 1. This matches the
     * category-versus-item split of the sort settings above.
     */
    @NotNull
    public final String getPlaylistCatSort() {
        String value = prefs != null ? prefs.getString("playlistcatsort", "0") : null;
        return value != null ? value : "0";
    }

    public final void setPlaylistCatSort(@Nullable String value) {
        if (editor != null) {
            editor.putString("playlistcatsort", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getPlaylistSubCatSort() {
        String value = prefs != null ? prefs.getString("playlistsubcatsort", "1") : null;
        return value != null ? value : "1";
    }

    /**
     * Null removes the key, after which getPlaylistSubCatSort() returns 1.
     */
    public final void setPlaylistSubCatSort(@Nullable String value) {
        if (editor != null) {
            editor.putString("playlistsubcatsort", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }
}
