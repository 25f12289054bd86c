package com.zenvizo.xtreamproiptv.activities

import app.listener.RefreshCallback

class SeriesDetailEmptyCallback internal constructor() : RefreshCallback {
    // Nothing to do when the refresh completes
    override fun onComplete() {}
}
