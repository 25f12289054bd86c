/*
 * Click handler for the create-playlist icon in the playlist list dialog; it does the same as the
 * "new playlist" text handler. The list dialog closes, then the create-playlist dialog opens. The
 * model and refresh callback are handed on so the list can be rebuilt after a playlist is created.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import app.listener.RefreshCallback;

final class NewPlaylistIconListener implements View.OnClickListener {
    final Dialog dialog;

    final Context context;

    final StreamDataModel model;

    final RefreshCallback refreshCallback;


    NewPlaylistIconListener(Dialog dialog, Context context, StreamDataModel model, RefreshCallback refreshCallback) {
        this.dialog = dialog;
        this.context = context;
        this.model = model;
        this.refreshCallback = refreshCallback;
    }

    @Override
    public final void onClick(View it) {
        Dialog currentDialog = this.dialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        PlaylistDialog.openCreatePlaylistDialog(PlaylistDialog.instance, context, model, refreshCallback);
    }
}
