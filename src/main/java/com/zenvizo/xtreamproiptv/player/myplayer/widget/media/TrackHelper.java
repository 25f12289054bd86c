package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** Track selection on an IMediaPlayer; only the ijk player has tracks to choose. */
public final class TrackHelper {
    private TrackHelper() {
    }

    public static int getSelectedTrack(IMediaPlayer mp, int trackType) {
        return mp instanceof IjkMediaPlayer ? ((IjkMediaPlayer) mp).getSelectedTrack(trackType) : -1;
    }

    public static void selectTrack(IMediaPlayer mp, int track) {
        if (mp instanceof IjkMediaPlayer) ((IjkMediaPlayer) mp).selectTrack(track);
    }

    public static void deselectTrack(IMediaPlayer mp, int track) {
        if (mp instanceof IjkMediaPlayer) ((IjkMediaPlayer) mp).deselectTrack(track);
    }
}
