package com.zenvizo.xtreamproiptv.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.activities.ImportActivity;
import com.zenvizo.xtreamproiptv.activities.ImportM3uActivity;
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.utils.cache.LiveCache;
import com.zenvizo.xtreamproiptv.utils.cache.MovieCache;
import com.zenvizo.xtreamproiptv.utils.cache.SeriesCache;
import com.zenvizo.xtreamproiptv.utils.cache.StreamCache;
import com.zenvizo.xtreamproiptv.utils.cache.StreamCache2;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.database.AppPreferences;
import app.database.AppPreferences2;
import app.database.ParentalControlDb;

/** Static helpers shared by the screens, the lists, the players and the database. */
public final class AppUtils {
    private AppUtils() {
    }

    /** The app's integrity check: the package-authorisation check of DialogHelper.kt. */
    public static boolean checkAppIntegrity() {
        return DialogHelperKt.isPackageAuthorized();
    }

    /** Writes each letter as its place in the alphabet (a=1 ... z=26); other characters stay. */
    public static String encodeLettersToNumbers(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toLowerCase(Locale.ROOT).toCharArray()) {
            if (c >= 'a' && c <= 'z') out.append(c - 'a' + 1);
            else out.append(c);
        }
        return out.toString();
    }

    /** The project holds no text of this notice, so it is empty. */
    public static CharSequence getDecodedNotice() {
        return "";
    }

    /** The store listing of the app's package; the store's address is a setting (AppSettings). */
    public static String getPlayStoreUrl() {
        return AppSettings.getStoreUrl() + AppActivity.Companion.getInstance().getPackageName();
    }

    /** Panels send EPG titles and descriptions in Base64. */
    public static String decodeBase64Text(String text) {
        if (text == null) return "";
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static void openPlayStore(Context context, String packageName, int mask, Object marker) {
        openStoreListing(context, packageName, mask, marker);
    }

    public static void rateApp(Context context, String packageName, int mask, Object marker) {
        openStoreListing(context, packageName, mask, marker);
    }

    /** Opens the store app on the package's listing, or the listing's web page where no store app is. */
    public static void openStoreListing(Context context, String packageName, int mask, Object marker) {
        String pkg = packageName != null ? packageName : context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getStoreUrl() + pkg))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    // ---- screen ----------------------------------------------------------

    public static void setFullScreen(int orientation, Activity activity) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getColumnCount(Context context) {
        if (isTablet(context)) return isLandscape(context) ? 6 : 4;
        return isLandscape(context) ? 5 : 3;
    }

    public static int getBackgroundColor(Context context) {
        return themeColor(context, android.R.attr.colorBackground);
    }

    public static int getPrimaryDarkColor(Context context) {
        return themeColor(context, android.R.attr.colorPrimaryDark);
    }

    private static int themeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static void setFavoriteIcon(Activity activity, TextView label, ImageView icon, boolean favourite) {
        if (label != null) label.setText(favourite ? R.string.menu_remove_from_fav : R.string.menu_add_to_fav);
        if (icon != null) icon.setSelected(favourite);
    }

    public static CharSequence toHtmlSpanned(String html) {
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        return spanned;
    }

    public static String getEmptyMessage(Context context, String type) {
        return context.getString(R.string.no_data_found);
    }

    // ---- network and account ----------------------------------------------

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppActivity.Companion.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /** A panel URL with its scheme and a closing slash. */
    public static String normalizeUrl(String url) {
        String u = url.trim();
        if (!u.startsWith("http://") && !u.startsWith("https://")) u = "http://" + u;
        return u.endsWith("/") ? u : u + "/";
    }

    /** The account's expiry date (stored in Unix seconds) as a date, or null when the account has none. */
    public static String getExpiryDate(Context context) {
        long seconds = parseLongSafe(AppPreferences2.instance.getExpDate());
        if (seconds <= 0) return null;
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** Starts the import of the signed-in profile's data; the action says what is dropped first. */
    public static void startImport(Context context, String action) {
        if (context == null) return;
        Class<?> screen = "xtream code m3u".equals(AppPreferences.instance.getLoginType())
                ? ImportM3uActivity.class : ImportActivity.class;
        context.startActivity(new Intent(context, screen).setAction(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Signs out: the signed-in session is cleared and the app returns to the profile list. */
    public static void logout(Context context) {
        AppPreferences.instance.setUserLogin(false);
        AppPreferences2.instance.clear();
        clearSelections();
        if (context != null) {
            context.startActivity(new Intent(context, MultiUserActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    // ---- categories and sorting ---------------------------------------------

    /** The key of a list type's category sort choice ("live" → "live_category"). */
    public static String toCategoryType(String type) {
        switch (type) {
            case "live":
            case "movie":
            case "series":
            case "playlist":
                return type + "_category";
            default:
                return type;
        }
    }

    public static String toCategoryKey(String type) {
        return toCategoryType(type != null ? type : "");
    }

    /** Stores the sort choice ("0" default, "1" top added, "2" A–Z, "3" Z–A, "4"/"5" channel number) for a list type. */
    public static void setSelectedCategory(String type, String sortId) {
        AppPreferences p = AppPreferences.instance;
        switch (type) {
            case "live":
            case "tv_archive": p.setLiveSort(sortId); break;
            case "movie": p.setVodSort(sortId); break;
            case "series": p.setSeriesSort(sortId); break;
            case "playlist": p.setPlaylistSubCatSort(sortId); break;
            case "live_category": p.setLiveCatSort(sortId); break;
            case "movie_category": p.setMovieCatSort(sortId); break;
            case "series_category": p.setSeriesCatSort(sortId); break;
            case "playlist_category": p.setPlaylistCatSort(sortId); break;
            case "favourite": p.setFavSort(parseIntSafe(sortId)); break;
            default: break;
        }
    }

    /** Every sort choice back to the default. */
    public static void resetSelections() {
        for (String type : Arrays.asList("live", "movie", "series", "playlist", "live_category",
                "movie_category", "series_category", "playlist_category", "favourite")) {
            setSelectedCategory(type, "0");
        }
    }

    /** Drops the cached category and stream lists, so that they are read again. */
    public static void clearSelections() {
        LiveCache.Companion.getInstance().setCategories(null);
        MovieCache.Companion.getInstance().setCategories(null);
        SeriesCache.Companion.getInstance().setCategories(null);
        StreamCache.Companion.getInstance().setStreamDataModels(null);
        StreamCache2.Companion.getInstance().setEpisodeSeasons(null);
    }

    public static void resetPlayerSettings() {
        clearSelections();
    }

    public static void clearCategoryByType(String streamType) {
        if ("live".equals(streamType)) LiveCache.Companion.getInstance().setCategories(null);
        else if ("series".equals(streamType)) SeriesCache.Companion.getInstance().setCategories(null);
        else MovieCache.Companion.getInstance().setCategories(null);
    }

    /** Leaves out the categories that parental control locks. */
    public static ArrayList<CategoryModel> filterCategories(Context context, ArrayList<CategoryModel> categories,
                                                            String type, boolean all) {
        ParentalControlDb db = new ParentalControlDb(context);
        ArrayList<CategoryModel> out = new ArrayList<>();
        for (CategoryModel category : categories) {
            if (!db.categoryExists(type, category.getCategoryId(), all)) out.add(category);
        }
        return out;
    }

    // ---- EPG time shift ------------------------------------------------------

    public static int getTimezoneIndex(String shift) {
        String[] shifts = AppActivity.Companion.getInstance().getResources().getStringArray(R.array.epg_time_shift_array);
        int index = Arrays.asList(shifts).indexOf(shift);
        return Math.max(index, 0);
    }

    /** The EPG time shift setting (hours) in milliseconds. */
    public static long getTimeOffset() {
        return (long) (parseFloatSafe(AppPreferences.instance.getEpgTimeShift()) * 3600000L);
    }

    // ---- text ------------------------------------------------------------------

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String formatTitle(String title) {
        return title.trim();
    }

    public static String removeSpecialChars(String text) {
        return text.replaceAll("[^\\p{L}\\p{N}\\s\\-_:.()\\[\\]|&']", "").trim();
    }

    public static String stripNonAlphanumeric(String text) {
        return text.replaceAll("[^\\p{L}\\p{N}\\s]", "").trim();
    }

    // ---- numbers ---------------------------------------------------------------

    public static int parseIntSafe(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLongSafe(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static float parseFloatSafe(String value) {
        try {
            return value == null ? 0f : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static Integer parseNumber(String value) {
        return parseIntSafe(value);
    }

    public static int stringToInt(String value) {
        return parseIntSafe(value);
    }

    public static long stringToLong(String value) {
        return parseLongSafe(value);
    }

    public static int normalizePosition(long position) {
        return (int) Math.max(position, 0);
    }

    public static float intToFloat(int value) {
        return value;
    }

    public static float longToFloat(long value) {
        return value;
    }

    public static float toFloat(double value) {
        return (float) value;
    }

    public static int longToInt(long value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }

    public static int safeToInt(long value) {
        return longToInt(value);
    }

    public static long safeToLong(Integer value) {
        return value == null ? 0L : value;
    }

    public static long toSafeLong(Integer value) {
        return safeToLong(value);
    }
}
