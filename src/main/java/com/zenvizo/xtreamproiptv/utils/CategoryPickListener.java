/*
 * Handles a tap on a playlist row in the add-to-playlist dialog. The tapped category's name and id
 * are copied onto the stream model, and the database is asked whether that stream is already in
 * the playlist. If it is not, the model is inserted into the "playlist" table as a one-item list.
 * Either way the dialog is dismissed and the refresh callback runs, so the caller can update its
 * screen.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import app.database.StreamDbHelper;
import app.ui.adapters.PlaylistAdapter;
import app.listener.RefreshCallback;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CategoryPickListener implements PlaylistAdapter.OnCategoryClickListener {
    final Dialog dialog;
    final Context context;
    final StreamDataModel model;
    final RefreshCallback refreshCallback;


    CategoryPickListener(Dialog dialog, Context context, StreamDataModel model, RefreshCallback refreshCallback) {
        this.dialog = dialog;
        this.context = context;
        this.model = model;
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void onCategoryClick(@NotNull CategoryModel catModel) {
        // The model is changed in place before the lookup, so isInPlaylist and the insert both see
        // the tapped playlist's id. The change stays on the model even when the stream was already
        // there.
        model.setCategoryName(catModel.getCategoryName());
        model.setCategoryId(catModel.getCategoryId());
        model.setPlaylistCategoryId(catModel.getCategoryId());
        boolean isInPlaylist = new StreamDbHelper(context).isInPlaylist(model, catModel);
        long insertResult;
        if (!isInPlaylist) {
            ArrayList streams = new ArrayList();
            streams.add(model);
            // mask 4 leaves the third argument at its default value
            insertResult = StreamDbHelper.insertStreams$default(new StreamDbHelper(context), streams, "playlist", false, 4, null);
            // A result of zero or less shows no toast. The dialog still closes and the callback
            // still fires below.
            if (insertResult > 0) {
                String message = context.getString(R.string.added_to_playlist);
                ToastUtils.INSTANCE.showShortToastApp(message);
            }

            Dialog currentDialog = dialog;
            if (currentDialog != null) {
                currentDialog.dismiss();
            }

            RefreshCallback callback = refreshCallback;
            if (callback != null) {
                callback.onComplete();
            }

        } else {
            String message = context.getString(R.string.already_added);
            ToastUtils.INSTANCE.showLongToastApp(message);
            Dialog currentDialog = dialog;
            if (currentDialog != null) {
                currentDialog.dismiss();
            }

            RefreshCallback callback = refreshCallback;
            if (callback != null) {
                callback.onComplete();
            }

        }
    }
}
