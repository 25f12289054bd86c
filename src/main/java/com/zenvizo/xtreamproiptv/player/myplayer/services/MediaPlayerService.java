package com.zenvizo.xtreamproiptv.player.myplayer.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** Keeps the player of a left player screen alive (background play) until a screen takes it or clears it. */
public class MediaPlayerService extends Service {
    private static IMediaPlayer player;

    public static void bindService(Context context) {
        context.startService(new Intent(context, MediaPlayerService.class));
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }

    public static void setPlayer(IMediaPlayer mp) {
        if (player != null && player != mp) {
            if (player.isPlaying()) player.stop();
            player.release();
        }
        player = mp;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
