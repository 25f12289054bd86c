/*
 * Holds process-wide UI and search settings in static fields that any code can read or change
 * through static getters and setters. The values live only in memory and go back to their initial
 * defaults when the process restarts. The two URL getters read JVM system properties on every call
 * and fall back to built-in defaults.
 */
package com.zenvizo.xtreamproiptv.utils;

import org.jetbrains.annotations.NotNull;

public final class AppSettings {

    /**
     * There is no setter, so this action string stays fixed for the life of the process.
     */
    @NotNull
    private static String searchAction = "action_search";

    @NotNull
    private static String searchQuery = "";

    private static boolean visible;

    /**
     * Starts true and has no setter, so isAutoRefresh always reports true.
     */
    private static boolean autoRefresh = true;
    private static boolean searchEnabled = false;
    private static boolean filterEnabled = false;
    private static boolean liveEnabled = false;
    /**
     * Page size starts at 5. setPageSize stores any int without a range check, including zero or
     * negative values.
     */
    private static int pageSize = 5;
    private static boolean sortEnabled = false;

    private AppSettings() {
    }

    public static boolean isVisible() {
        return visible;
    }

    public static void setVisible(boolean visible) {
        AppSettings.visible = visible;
    }

    public static boolean isAutoRefresh() {
        return autoRefresh;
    }

    public static boolean isSearchEnabled() {
        return searchEnabled;
    }

    public static boolean isFilterEnabled() {
        return filterEnabled;
    }

    public static boolean isLiveEnabled() {
        return liveEnabled;
    }

    public static int getPageSize() {
        return pageSize;
    }

    public static boolean isSortEnabled() {
        return sortEnabled;
    }

    public static void setSearchEnabled(boolean value) {
        searchEnabled = value;
    }

    public static void setFilterEnabled(boolean value) {
        filterEnabled = value;
    }

    public static void setLiveEnabled(boolean value) {
        liveEnabled = value;
    }

    public static void setSortEnabled(boolean value) {
        sortEnabled = value;
    }

    public static void setPageSize(int size) {
        pageSize = size;
    }

    public static void clearFlag(boolean flag) {
        // Intentionally does nothing
    }

    @NotNull
    public static String getSearchAction() {
        return searchAction;
    }

    @NotNull
    public static String getSearchQuery() {
        return searchQuery;
    }

    public static void setSearchQuery(@NotNull String query) {
        searchQuery = query;
    }

    /** The panel portal that a client build signs in to and takes playlists from; a run or a test may point it elsewhere. */
    @NotNull
    public static String getPortalUrl() {
        return System.getProperty("app.portal.url", "http://portal.example/api/");
    }

    /** The store page of an app's listing, before its package name. */
    @NotNull
    public static String getStoreUrl() {
        return System.getProperty("app.store.url", "https://play.google.com/store/apps/details?id=");
    }

    /**
     * All state and methods are static, so this instance carries nothing of its own and only gives
     * callers an object reference.
     */
    public static final AppSettings INSTANCE = new AppSettings();
}
