package com.zenvizo.xtreamproiptv.models;

import org.jetbrains.annotations.Nullable;

/** One XMLTV programme row (table epg: title, start, stop, description, channel_id). */
public final class EpgProgram {
    @Nullable
    private final String title;
    @Nullable
    private final String start;
    @Nullable
    private final String stop;
    @Nullable
    private final String description;
    @Nullable
    private final String channelId;

    public EpgProgram(@Nullable String title, @Nullable String start, @Nullable String stop,
                      @Nullable String description, @Nullable String channelId) {
        this.title = title;
        this.start = start;
        this.stop = stop;
        this.description = description;
        this.channelId = channelId;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final String getStart() {
        return this.start;
    }

    @Nullable
    public final String getStop() {
        return this.stop;
    }

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    @Nullable
    public final String getChannelId() {
        return this.channelId;
    }
}
