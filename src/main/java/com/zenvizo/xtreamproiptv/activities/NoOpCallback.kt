/*
 * A `RefreshCallback` whose `onComplete` does nothing.
 */
package com.zenvizo.xtreamproiptv.activities

import app.listener.RefreshCallback

class NoOpCallback : RefreshCallback {
    override fun onComplete() {
    }
}
