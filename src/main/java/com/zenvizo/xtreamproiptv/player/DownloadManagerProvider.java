/*
 * Lazily builds and shares the download stack. It returns one instance per process from
 * getInstance. It creates a cache in a "downloads" folder under the app's external files
 * directory, falling back to internal storage. It creates a DownloadManager that keeps its
 * state in "actions", and a DownloadTracker that keeps its state in "tracked_actions".
 * getDownloadManager and getActionTracker both run initDownloadManager first, so either can be
 * called first and both see the same pair. The HTTP data source factory is labelled with the
 * app_name string.
 */
package com.zenvizo.xtreamproiptv.player;

import android.content.Context;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.tvonteams.mediadev.R;

import java.io.File;

public class DownloadManagerProvider {

    private File baseDirectory;
    private com.google.android.exoplayer2.upstream.cache.Cache downloadCache;
    private final ExoDatabaseProvider databaseProvider;
    /**
     * Holds the application context of the first Context passed to getInstance; later contexts are ignored.
     */
    private static DownloadManagerProvider instance;
    private DownloadManager downloadManager;
    private Context context;
    protected String appName = "";
    private DownloadTracker actionTracker;

    private static CacheDataSource.Factory buildCacheDataSourceFactory(DefaultDataSourceFactory upstreamFactory, com.google.android.exoplayer2.upstream.cache.Cache cache) {
        return new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(upstreamFactory).setCacheReadDataSourceFactory(new FileDataSource.Factory()).setCacheWriteDataSinkFactory(null).setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    /**
     * Synchronized and null-checked so every caller in this instance shares one cache object over
     * the same directory.
     */
    private synchronized com.google.android.exoplayer2.upstream.cache.Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), "downloads");
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor(), databaseProvider);
        }
        return downloadCache;
    }

    public DownloadManagerProvider(Context context) {
        this.context = context;
        this.databaseProvider = new ExoDatabaseProvider(context);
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
            instance = new DownloadManagerProvider(context.getApplicationContext());
        }
        return instance;
    }

    private synchronized void initDownloadManager() {
        if (downloadManager == null) {
            // The downloader helper reads through the same cache that createCacheDataSourceFactory
            // uses, so downloaded data is found there during playback.
            downloadManager =
                    new DownloadManager(
                            context,
                            databaseProvider,
                            getDownloadCache(),
                            createHttpDataSourceFactory());
            downloadManager.setMaxParallelDownloads(2);
            downloadManager.setMinRetryCount(5);
            actionTracker = new DownloadTracker(context, createCacheDataSourceFactory(), new File(getDownloadDirectory(), "tracked_actions"));
            // The tracker is registered on the manager only once, because this block runs only
            // while downloadManager is null.
            downloadManager.addListener(actionTracker);

        }
    }

    public DataSource.Factory createCacheDataSourceFactory() {
        // The HTTP factory is wrapped by DefaultDataSourceFactory, and the result is fed to
        // CacheDataSource.Factory together with the shared cache.
        return buildCacheDataSourceFactory(new DefaultDataSourceFactory(context, createHttpDataSourceFactory()), getDownloadCache());
    }

    public HttpDataSource.Factory createHttpDataSourceFactory() {
        // appName is re-read from resources on every call, and each call returns a new factory.
        appName = context.getResources().getString(R.string.app_name);
        return new DefaultHttpDataSource.Factory().setUserAgent(appName);
    }

    public DownloadManager getDownloadManager() {
        initDownloadManager();
        return downloadManager;
    }

    public DownloadTracker getActionTracker() {
        initDownloadManager();
        return actionTracker;
    }
}
