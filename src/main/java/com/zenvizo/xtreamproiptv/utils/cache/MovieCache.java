/*
 * Keeps a single shared list of CategoryModel objects for the whole process.
 * Companion.getInstance() creates the MovieCache on its first call and returns that same object
 * afterwards, and setCategories replaces the list for every holder of the instance. Until a list
 * is set, getCategories returns null.
 */
package com.zenvizo.xtreamproiptv.utils.cache;

import com.zenvizo.xtreamproiptv.models.CategoryModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public final class MovieCache {
    @Nullable
    private ArrayList<CategoryModel> categories;
    private static MovieCache instance;
    public static final MovieCacheCompanion Companion = new MovieCacheCompanion(null);

    private MovieCache() {
    }

    public MovieCache(DefaultConstructorMarker marker) {
        this();
    }

    @Nullable
    public final ArrayList<CategoryModel> getCategories() {
        return this.categories;
    }

    public final void setCategories(@Nullable ArrayList<CategoryModel> categories) {
        this.categories = categories;
    }

    public static final class MovieCacheCompanion {
        private MovieCacheCompanion() {
        }

        @Nullable
        public final MovieCache getInstance() {
            // Once this check runs, the field is set, so the result is not null despite the
            // annotation.
            if (MovieCache.instance == null) {
                MovieCache.instance = new MovieCache( null);
            }

            return MovieCache.instance;
        }

        public MovieCacheCompanion( DefaultConstructorMarker marker) {
            this();
        }
    }
}
