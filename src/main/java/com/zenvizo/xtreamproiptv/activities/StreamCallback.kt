/*
 * A `StreamAdapter.StreamActionListener` with empty handlers, so removal, refresh and
 * loading-state events sent to it have no effect.
 */
package com.zenvizo.xtreamproiptv.activities

import app.ui.adapters.StreamAdapter
import com.zenvizo.xtreamproiptv.models.StreamDataModel

class StreamCallback : StreamAdapter.StreamActionListener {
    override fun onItemRemoved(model: StreamDataModel) {
    }

    override fun onRefresh() {
    }

    override fun onLoadingChanged(isLoading: Int) {
    }
}
