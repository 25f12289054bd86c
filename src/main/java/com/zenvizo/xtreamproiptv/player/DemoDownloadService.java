/*
 * A DownloadService subclass set up in its constructor with 1, 1000L, the channel id
 * "download_channel" and a channel-name string resource. Its download manager comes from the
 * DownloadManagerProvider singleton, so the service and the rest of the app share one instance. g
 * builds the service notification from every task state. n builds a separate notification for a
 * single task in state 2 or 4 and posts it under an id derived from the task.
 */
package com.zenvizo.xtreamproiptv.player;

import android.app.Notification;
import android.content.Context;

import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.offline.g_2;
import com.google.android.exoplayer2.offline.i_2;
import com.google.android.exoplayer2.q0.m0;
import com.google.android.exoplayer2.q0.w;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.f_2;
import com.tvonteams.mediadev.R;

public class DemoDownloadService extends DownloadService {
    Context context;

    public DemoDownloadService() {
        super(
                1,
                1000L,
                "download_channel",
                R.string.exo_download_notification_channel_name);
        // The service itself is the Context handed to DownloadManagerProvider.getInstance. The
        // provider keeps whichever context reaches it first.
        context = this;
    }

    @Override
    protected i_2 f() {
        return DownloadManagerProvider.getInstance(context).getDownloadManager();
    }

    @Override
    protected PlatformScheduler j() {
        // Returns null when m0.a is below 21. Otherwise it returns a PlatformScheduler with job id
        // 1.
        return m0.a >= 21 ? new PlatformScheduler(this, 1) : null;
    }

    @Override
    protected Notification g(i_2.d_2[] taskStates) {
        return f_2.c(
                this,
                R.drawable.exo_controls_play,
                "download_channel",
                null,
                null,
                taskStates);
    }

    @Override
    protected void n(i_2.d_2 taskState) {
        g_2 download = taskState.b;
        // No notification is posted for a task whose download.d is true.
        if (download.d) {
            return;
        }
        Notification notification = null;
        // For any taskState.c other than 2 or 4, notification stays null, and that null is still
        // passed to w.b.
        if (taskState.c == 2) {
            notification =
                    f_2.a(
                            this,
                            R.drawable.exo_controls_play,
                            "download_channel",
                            null,
                            m0.u(download.e));
        } else if (taskState.c == 4) {
            notification =
                    f_2.b(
                            this,
                            R.drawable.exo_controls_play,
                            "download_channel",
                            null,
                            m0.u(download.e));
        }
        // The id is the task's a plus 2. For example, task 0 gets id 2, which differs from the 1
        // given to the super constructor.
        w.b(this, taskState.a + 2, notification);

    }
}
