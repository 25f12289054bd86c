/*
 * Holds one process-wide list of CategoryModel objects behind a lazily created singleton. Callers
 * get the shared instance from Companion.getInstance(), whose first call creates it, and read or
 * replace the list through the getter and setter. The list stays null until something stores one.
 */
package com.zenvizo.xtreamproiptv.utils.cache;

import com.zenvizo.xtreamproiptv.models.CategoryModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public final class LiveCache {
    @Nullable
    private ArrayList<CategoryModel> categories;
    private static LiveCache instance;
    public static final LiveCacheCompanion Companion = new LiveCacheCompanion(null);

    private LiveCache() {
    }

    /**
     * The marker argument is ignored; this constructor only lets the companion reach the private
     * one.
     */
    public LiveCache(DefaultConstructorMarker marker) {
        this();
    }

    @Nullable
    public final ArrayList<CategoryModel> getCategories() {
        return this.categories;
    }

    public final void setCategories(@Nullable ArrayList<CategoryModel> categories) {
        this.categories = categories;
    }

    public static final class LiveCacheCompanion {
        private LiveCacheCompanion() {
        }

        @Nullable
        public final LiveCache getInstance() {
            if (LiveCache.instance == null) {
                LiveCache.instance = new LiveCache(null);
            }

            return LiveCache.instance;
        }

        public LiveCacheCompanion( DefaultConstructorMarker marker) {
            this();
        }
    }
}
