/*
 * Built from a CategoryItem, a channel and a stream. The title and description go through
 * AppUtils.decodeBase64Text, and the start and end go through DateUtils.parseUtcToLocalMillis,
 * once, in the constructor, and every field is final afterwards. isCurrent compares a caller's
 * time with those values, so the caller must pass a time on the same scale that
 * parseUtcToLocalMillis returns.
 */
package com.zenvizo.xtreamproiptv.utils.epg.domain;

import com.zenvizo.xtreamproiptv.models.CategoryItem;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.DateUtils;

import org.jetbrains.annotations.NotNull;

/** One programme block of the guide, made from a short-EPG listing (base64 title/description, UTC times). */
public final class EpgProgram {
    @NotNull
    private final EpgChannel channel;
    @NotNull
    private final StreamDataModel stream;
    @NotNull
    private final String title;
    @NotNull
    private final String description;
    private final long start;
    private final long end;

    public EpgProgram(@NotNull CategoryItem item, @NotNull EpgChannel channel, @NotNull StreamDataModel stream) {
        this.channel = channel;
        this.stream = stream;
        this.title = AppUtils.decodeBase64Text(item.getTitle());
        this.description = AppUtils.decodeBase64Text(item.getDescription());
        this.start = DateUtils.parseUtcToLocalMillis(item.getStart());
        this.end = DateUtils.parseUtcToLocalMillis(item.getEnd());
    }

    @NotNull
    public final EpgChannel getChannel() {
        return channel;
    }

    @NotNull
    public final StreamDataModel getStream() {
        return stream;
    }

    @NotNull
    public final String getTitle() {
        return title;
    }

    @NotNull
    public final String getDescription() {
        return description;
    }

    public final long getStart() {
        return start;
    }

    public final long getEnd() {
        return end;
    }

    /**
     * Half-open interval: with start 1000 and end 2000, 1000 and 1999 are current but 2000 is not,
     * so back-to-back programmes never both count as current at their shared boundary.
     */
    public final boolean isCurrent(long now) {
        return start <= now && now < end;
    }
}
