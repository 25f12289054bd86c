package com.zenvizo.xtreamproiptv.utils.chromecast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/** Sends streams to the connected cast device. */
public final class CastManager {
    public static final CastManager INSTANCE = new CastManager();

    private CastManager() {
    }

    /** Loads the URL with its title and image on the cast device. */
    public void playOnRemote(RemoteMediaClient client, String url, MediaMetadata metadata, Context context) {
        String type = url.contains(".m3u8") ? "application/x-mpegurl" : url.endsWith(".ts") ? "video/mp2t" : "video/mp4";
        MediaInfo info = new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(type)
                .setMetadata(metadata)
                .build();
        StreamUtils.castMediaInfo(info, client, context);
    }

    /** Checks on a background thread that the URL answers, then calls back on the main thread (the remote client loads only there). */
    public void loadUrl(String url, CheckUrlForCasting callback) {
        new Thread(() -> {
            boolean ok;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                ok = connection.getResponseCode() < 400;
            } catch (Exception e) {
                ok = false;
            } finally {
                if (connection != null) connection.disconnect();
            }
            boolean ready = ok;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ready) callback.readyToCast();
                else callback.notReadyToCast();
            });
        }).start();
    }
}
