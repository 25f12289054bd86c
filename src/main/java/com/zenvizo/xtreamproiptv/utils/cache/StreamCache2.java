/*
 * Keeps one shared list of EpisodeSeasonModel objects in a lazily created StreamCache2 object.
 * Companion, a StreamCache2Holder, creates that object on the first getInstance call and returns
 * the same object afterwards. Every caller reads and replaces the same list through the getter and
 * setter, and the list is null until one is stored.
 */
package com.zenvizo.xtreamproiptv.utils.cache;

import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public final class StreamCache2 {
    @Nullable
    private ArrayList<EpisodeSeasonModel> episodeSeasons;
    private static StreamCache2 instance;
    public static final StreamCache2Holder Companion = new StreamCache2Holder(null);

    private StreamCache2() {
    }

    /**
     * The marker argument is ignored; this constructor only lets the holder reach the private
     * constructor.
     */
    public StreamCache2(DefaultConstructorMarker marker) {
        this();
    }

    @Nullable
    public final ArrayList<EpisodeSeasonModel> getEpisodeSeasons() {
        return this.episodeSeasons;
    }

    public final void setEpisodeSeasons(@Nullable ArrayList<EpisodeSeasonModel> episodeSeasons) {
        this.episodeSeasons = episodeSeasons;
    }

    public static final class StreamCache2Holder {
        private StreamCache2Holder() {
        }

        @Nullable
        public final StreamCache2 getInstance() {
            if (StreamCache2.instance == null) {
                StreamCache2.instance = new StreamCache2(null);
            }

            return StreamCache2.instance;
        }

        public StreamCache2Holder(DefaultConstructorMarker marker) {
            this();
        }
    }
}
