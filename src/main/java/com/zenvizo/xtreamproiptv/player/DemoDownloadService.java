/*
 * A DownloadService subclass set up in its constructor with 1, 1000L, the channel id
 * "download_channel" and a channel-name string resource. Its download manager comes from the
 * DownloadManagerProvider singleton, so the service and the rest of the app share one instance.
 * getForegroundNotification builds the service notification from every download.
 * onDownloadChanged builds a separate notification for a single download in state
 * STATE_COMPLETED or STATE_FAILED and posts it under an id derived from its request.
 */
package com.zenvizo.xtreamproiptv.player;

import android.app.Notification;
import android.content.Context;

import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.tvonteams.mediadev.R;

import java.util.List;

public class DemoDownloadService extends DownloadService {
    Context context;

    public DemoDownloadService() {
        super(
                1,
                1000L,
                "download_channel",
                R.string.exo_download_notification_channel_name);
        // The service itself is the Context handed to DownloadManagerProvider.getInstance. The
        // provider keeps the application context of whichever context reaches it first.
        context = this;
    }

    @Override
    protected DownloadManager getDownloadManager() {
        return DownloadManagerProvider.getInstance(context).getDownloadManager();
    }

    @Override
    protected PlatformScheduler getScheduler() {
        // Returns null when Util.SDK_INT is below 21. Otherwise it returns a PlatformScheduler with
        // job id 1.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, 1) : null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads) {
        return new DownloadNotificationHelper(this, "download_channel").buildProgressNotification(
                this,
                R.drawable.exo_controls_play,
                null,
                null,
                downloads);
    }

    @Override
    protected void onDownloadChanged(Download download) {
        // No notification is posted for a download whose Download.state is STATE_REMOVING.
        if (download.state == Download.STATE_REMOVING) {
            return;
        }
        Notification notification = null;
        // For any Download.state other than STATE_COMPLETED or STATE_FAILED, notification stays
        // null, and that null is still passed to NotificationUtil.setNotification.
        if (download.state == Download.STATE_COMPLETED) {
            notification =
                    new DownloadNotificationHelper(this, "download_channel").buildDownloadCompletedNotification(
                            this,
                            R.drawable.exo_controls_play,
                            null,
                            Util.fromUtf8Bytes(download.request.data));
        } else if (download.state == Download.STATE_FAILED) {
            notification =
                    new DownloadNotificationHelper(this, "download_channel").buildDownloadFailedNotification(
                            this,
                            R.drawable.exo_controls_play,
                            null,
                            Util.fromUtf8Bytes(download.request.data));
        }
        // The id is the hash code of DownloadRequest.id plus 2.
        NotificationUtil.setNotification(this, download.request.id.hashCode() + 2, notification);

    }
}
