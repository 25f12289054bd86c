/*
 * Load callback that starts an import through AppUtils with the "drop all" argument and its stored
 * context when loading starts; finishing does nothing.
 */
package app.category;

import android.content.Context;

import com.zenvizo.xtreamproiptv.utils.AppUtils;

import app.listener.LoadCallback;

public final class DropAllListener implements LoadCallback {
    final Context context;

    DropAllListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        AppUtils.startImport(this.context, "drop all");
    }

    @Override
    public void onFinish() {
    }
}
