/*
 * Three tap callbacks: a channel row by index, a programme cell by channel and programme index, or
 * empty space; the object passed may be null.
 */
package com.zenvizo.xtreamproiptv.utils.epg;

import com.zenvizo.xtreamproiptv.utils.epg.domain.EpgChannel;
import com.zenvizo.xtreamproiptv.utils.epg.domain.EpgProgram;

import org.jetbrains.annotations.Nullable;

/** Taps on the guide drawn by {@link EPG}. */
public interface EpgClickListener {
    void onChannelClick(int channelIndex, @Nullable EpgChannel channel);

    void onProgramClick(int channelIndex, int programIndex, @Nullable EpgProgram program);

    void onEmptyClick();
}
