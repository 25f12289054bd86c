/*
 * Runnable that, when run, starts live playback of the given stream using its streamId and the
 * "live" type, then hides the loading indicator.
 */
package com.zenvizo.xtreamproiptv.activities

import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.LoadingHelper
import com.zenvizo.xtreamproiptv.utils.StreamUtils

internal class DashboardLiveLauncher(private val model: StreamDataModel, private val activity: DashboardActivity) : Runnable {
    override fun run() {
        StreamUtils.playLiveStream(activity, model, model.streamId, "live")
        LoadingHelper.hide()
    }
}
