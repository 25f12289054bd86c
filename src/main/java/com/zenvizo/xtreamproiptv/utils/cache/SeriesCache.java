/*
 * Stores a shared list of CategoryModel objects in one lazily made SeriesCache object. The first
 * Companion.getInstance() call creates that object and later calls return it, so every caller
 * reads and writes the same list. getCategories gives null until setCategories has run.
 */
package com.zenvizo.xtreamproiptv.utils.cache;

import com.zenvizo.xtreamproiptv.models.CategoryModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public final class SeriesCache {
    @Nullable
    private ArrayList<CategoryModel> categories;
    private static SeriesCache instance;
    public static final SeriesCacheCompanion Companion = new SeriesCacheCompanion(null);

    private SeriesCache() {
    }

    /**
     * Ignores its marker argument and delegates to the private constructor, which is how the
     * companion builds the instance.
     */
    public SeriesCache(DefaultConstructorMarker marker) {
        this();
    }

    @Nullable
    public final ArrayList<CategoryModel> getCategories() {
        return this.categories;
    }

    public final void setCategories(@Nullable ArrayList<CategoryModel> categories) {
        this.categories = categories;
    }


    public static final class SeriesCacheCompanion {
        private SeriesCacheCompanion() {
        }

        @Nullable
        public final SeriesCache getInstance() {
            if (SeriesCache.instance == null) {
                SeriesCache.instance = new SeriesCache(null);
            }

            return SeriesCache.instance;
        }

        public SeriesCacheCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
