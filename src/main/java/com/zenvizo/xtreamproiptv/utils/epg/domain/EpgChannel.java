/*
 * Wraps a StreamDataModel as a guide row and gives its name with null turned into an empty string.
 * equals and hashCode go by stream id so channels can key a map. When the id is null, an instance
 * equals only itself and hashes by identity, which keeps the two methods consistent; two channels
 * with null ids are therefore never equal.
 */
package com.zenvizo.xtreamproiptv.utils.epg.domain;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One row of the guide: a live stream; equal when the stream id is equal (used as a map key). */
public final class EpgChannel {
    @NotNull
    private final StreamDataModel stream;

    public EpgChannel(@NotNull StreamDataModel stream) {
        this.stream = stream;
    }

    @NotNull
    public final StreamDataModel getStream() {
        return stream;
    }

    @NotNull
    public final String getName() {
        String name = stream.getName();
        return name == null ? "" : name;
    }

    @Nullable
    public final String getStreamId() {
        return stream.getStreamId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EpgChannel)) return false;
        String id = getStreamId();
        return id != null && id.equals(((EpgChannel) o).getStreamId());
    }

    @Override
    public int hashCode() {
        String id = getStreamId();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
