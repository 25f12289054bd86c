/*
 * Cancel-button handler for the create-playlist dialog. A click only dismisses that dialog, so the
 * typed name and chosen type are dropped, no refresh callback runs, and the playlist list dialog
 * is not reopened.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import app.listener.RefreshCallback;

import kotlin.jvm.internal.Ref;

final class CancelDialogListener implements View.OnClickListener {
    final Dialog dialog;

    final StreamDataModel model;


    CancelDialogListener(Dialog dialog, Context context, Ref.ObjectRef selectedType, StreamDataModel model, RefreshCallback refreshCallback) {
        this.dialog = dialog;

        this.model = model;
    }

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
    }
}
