/*
 * RefreshCallback whose onComplete does nothing, so completion events are dropped.
 */
package com.zenvizo.xtreamproiptv.player

import app.listener.RefreshCallback

class LivePlayerNoopListenerO internal constructor() : RefreshCallback {
    override fun onComplete() {}
}
