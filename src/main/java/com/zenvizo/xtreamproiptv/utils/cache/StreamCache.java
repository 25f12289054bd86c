/*
 * Keeps one shared list of StreamDataModel objects in a lazily created StreamCache object.
 * Companion, a StreamCacheHolder, creates that object on the first getInstance call and returns
 * the same object afterwards. Every caller therefore reads and replaces the same list, which is
 * null until setStreamDataModels runs.
 */
package com.zenvizo.xtreamproiptv.utils.cache;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public final class StreamCache {
    @Nullable
    private ArrayList<StreamDataModel> streamDataModels;
    private static StreamCache instance;
    public static final StreamCache.StreamCacheHolder Companion = new StreamCache.StreamCacheHolder( null );

    private StreamCache() {
    }

    public StreamCache(DefaultConstructorMarker marker) {
        this();
    }

    @Nullable
    public final ArrayList<StreamDataModel> getStreamDataModels() {
        return this.streamDataModels;
    }

    public final void setStreamDataModels(@Nullable ArrayList<StreamDataModel> streamDataModels) {
        this.streamDataModels = streamDataModels;
    }

    public static final class StreamCacheHolder {
        private StreamCacheHolder() {
        }

        @Nullable
        public final StreamCache getInstance() {
            // After this check the field is set, so callers get a non-null instance.
            if (StreamCache.instance == null) {
                StreamCache.instance = new StreamCache( null);
            }

            return StreamCache.instance;
        }

        public StreamCacheHolder( DefaultConstructorMarker marker) {
            this();
        }
    }
}
