/*
 * Lazily builds and shares the download stack. It returns one instance per process from
 * getInstance. It creates a cache in a "downloads" folder under the app's external files
 * directory, falling back to internal storage. It creates an i_2 download manager that keeps its
 * state in "actions", and a DownloadTracker that keeps its state in "tracked_actions".
 * getDownloadManager and getActionTracker both run initDownloadManager first, so either can be
 * called first and both see the same pair. The HTTP data source factory is labelled with the
 * app_name string.
 */
package com.zenvizo.xtreamproiptv.player;

import android.content.Context;

import com.google.android.exoplayer2.offline.i_2;
import com.google.android.exoplayer2.offline.k_2;
import com.google.android.exoplayer2.p0.b0;
import com.google.android.exoplayer2.p0.l0.e_2;
import com.google.android.exoplayer2.p0.l0.p;
import com.google.android.exoplayer2.p0.l0.q;
import com.google.android.exoplayer2.p0.m_2;
import com.google.android.exoplayer2.p0.t;
import com.google.android.exoplayer2.p0.v;
import com.google.android.exoplayer2.p0.z;
import com.tvonteams.mediadev.R;

import java.io.File;

public class DownloadManagerProvider {

    private File baseDirectory;
    private com.google.android.exoplayer2.p0.l0.b downloadCache;
    /**
     * Holds the first Context passed to getInstance; later contexts are ignored.
     */
    private static DownloadManagerProvider instance;
    private i_2 downloadManager;
    private Context context;
    protected String appName = "";
    private DownloadTracker actionTracker;

    private static e_2 buildCacheDataSourceFactory(t v4dataSourceFactory, com.google.android.exoplayer2.p0.l0.b cache) {
        return new e_2(cache, v4dataSourceFactory, new z(), null, 2, null);
    }

    /**
     * Synchronized and null-checked so every caller in this instance shares one cache object over
     * the same directory.
     */
    private synchronized com.google.android.exoplayer2.p0.l0.b getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), "downloads");
            downloadCache = new q(downloadContentDirectory, new p());
        }
        return downloadCache;
    }

    public DownloadManagerProvider(Context context) {
        this.context = context;
    }

    private File getDownloadDirectory() {
        if (baseDirectory == null) {
            // getExternalFilesDir(null) returns null when external storage is unavailable, so
            // internal files storage is used instead. The result is cached after the first call.
            baseDirectory = context.getExternalFilesDir(null);
            if (baseDirectory == null) {
                baseDirectory = context.getFilesDir();
            }
        }
        return baseDirectory;
    }

    public static DownloadManagerProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManagerProvider(context);
        }
        return instance;
    }

    private synchronized void initDownloadManager() {
        if (downloadManager == null) {
            // The downloader helper reads through the same cache that createCacheDataSourceFactory
            // uses, so downloaded data is found there during playback.
            k_2 downloaderConstructorHelper = new k_2(getDownloadCache(), createHttpDataSourceFactory());
            downloadManager =
                    new i_2(
                            downloaderConstructorHelper,
                            2,
                            5,
                            new File(getDownloadDirectory(), "actions"));
            actionTracker = new DownloadTracker(context, createCacheDataSourceFactory(), new File(getDownloadDirectory(), "tracked_actions"));
            // The tracker is registered on the manager only once, because this block runs only
            // while downloadManager is null.
            downloadManager.e(actionTracker);

        }
    }

    public m_2.a createCacheDataSourceFactory() {
        // The HTTP factory is wrapped by t, and the result is fed to e_2 together with the shared
        // cache.
        return buildCacheDataSourceFactory(new t(context, createHttpDataSourceFactory()), getDownloadCache());
    }

    public b0.b createHttpDataSourceFactory() {
        // appName is re-read from resources on every call, and each call returns a new factory.
        appName = context.getResources().getString(R.string.app_name);
        return new v(appName);
    }

    public i_2 getDownloadManager() {
        initDownloadManager();
        return downloadManager;
    }

    public DownloadTracker getActionTracker() {
        initDownloadManager();
        return actionTracker;
    }
}
