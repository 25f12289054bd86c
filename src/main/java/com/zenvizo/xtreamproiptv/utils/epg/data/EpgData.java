/*
 * Flattens a LinkedHashMap of channel to programmes into two parallel lists, so index i names a
 * row's channel in one and its programmes in the other, in the map's iteration order. Each
 * programme list is copied at construction, so later edits to the caller's lists do not show here,
 * and a null value becomes an empty list. Positions outside 0..count-1 give null for a channel and
 * an empty list for programmes.
 */
package com.zenvizo.xtreamproiptv.utils.epg.data;

import com.zenvizo.xtreamproiptv.utils.epg.domain.EpgChannel;
import com.zenvizo.xtreamproiptv.utils.epg.domain.EpgProgram;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The guide's channels in insertion order, each with its programmes. */
public final class EpgData {
    private final List<EpgChannel> channels = new ArrayList<>();
    private final List<List<EpgProgram>> programs = new ArrayList<>();

    public EpgData(@NotNull LinkedHashMap<EpgChannel, List<EpgProgram>> data) {
        for (Map.Entry<EpgChannel, List<EpgProgram>> e : data.entrySet()) {
            channels.add(e.getKey());
            programs.add(e.getValue() == null ? Collections.<EpgProgram>emptyList() : new ArrayList<>(e.getValue()));
        }
    }

    public final int getChannelCount() {
        return channels.size();
    }

    @Nullable
    public final EpgChannel getChannel(int position) {
        return position >= 0 && position < channels.size() ? channels.get(position) : null;
    }

    @NotNull
    public final List<EpgProgram> getPrograms(int channelPosition) {
        return channelPosition >= 0 && channelPosition < programs.size() ? programs.get(channelPosition) : Collections.<EpgProgram>emptyList();
    }

    public final boolean hasData() {
        return !channels.isEmpty();
    }
}
