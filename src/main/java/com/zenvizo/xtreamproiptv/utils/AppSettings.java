package com.zenvizo.xtreamproiptv.utils;

import org.jetbrains.annotations.NotNull;

public final class AppSettings {

    @NotNull
    private static String searchAction = "action_search";

    @NotNull
    private static String searchQuery = "";

    private static boolean visible;

    private static boolean autoRefresh = true;
    private static boolean searchEnabled = false;
    private static boolean filterEnabled = false;
    private static boolean liveEnabled = false;
    private static int pageSize = 5;
    private static boolean sortEnabled = false;

    private AppSettings() {
    }

    public  boolean isVisible() {
        return visible;
    }

    public  void setVisible(boolean visible) {
        AppSettings.visible = visible;
    }

    public  boolean isAutoRefresh() {
        return autoRefresh;
    }

    public  boolean isSearchEnabled() {
        return searchEnabled;
    }

    public  boolean isFilterEnabled() {
        return filterEnabled;
    }

    public  boolean isLiveEnabled() {
        return liveEnabled;
    }

    public  int getPageSize() {
        return pageSize;
    }

    public  boolean isSortEnabled() {
        return sortEnabled;
    }

    public  void setSearchEnabled(boolean value) {
        searchEnabled = value;
    }

    public  void setFilterEnabled(boolean value) {
        filterEnabled = value;
    }

    public  void setLiveEnabled(boolean value) {
        liveEnabled = value;
    }

    public  void setSortEnabled(boolean value) {
        sortEnabled = value;
    }

    public  void setPageSize(int size) {
        pageSize = size;
    }

    public  void clearFlag(boolean flag) {
        // Intentionally does nothing
    }

    @NotNull
    public  String getSearchAction() {
        return searchAction;
    }

    @NotNull
    public  String getSearchQuery() {
        return searchQuery;
    }

    public  void setSearchQuery(@NotNull String query) {
        searchQuery = query;
    }

    public static final AppSettings INSTANCE = new AppSettings();
}
