package com.zenvizo.xtreamproiptv.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Follows the download manager's downloads, so that players can play what is stored offline. */
public class DownloadTracker implements DownloadManager.Listener {
    private final Map<Uri, Download> downloads = new HashMap<>();

    /** The download index keeps the state, so the data source and the state file are not needed here. */
    public DownloadTracker(Context context, DataSource.Factory dataSourceFactory, File stateFile) {
    }

    /** The stream keys of a finished download of the URI; none when it is not downloaded. */
    public List<StreamKey> getOfflineStreamKeys(Uri uri) {
        Download download = downloads.get(uri);
        return download != null && download.state == Download.STATE_COMPLETED
                ? download.request.streamKeys : Collections.emptyList();
    }

    @Override
    public void onDownloadChanged(DownloadManager manager, Download download, Exception finalException) {
        downloads.put(download.request.uri, download);
    }

    @Override
    public void onDownloadRemoved(DownloadManager manager, Download download) {
        downloads.remove(download.request.uri);
    }
}
