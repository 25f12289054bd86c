/*
 * Create-button handler for the new-playlist dialog. It trims the typed name. If nothing is left,
 * it marks the field with an error and keeps the dialog open. Otherwise it passes the name, the
 * dialog and the type held in the shared selectedType holder, which the spinner listener writes,
 * on to PlaylistDialog.submitPlaylist.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import app.listener.RefreshCallback;

import kotlin.jvm.internal.Ref;

final class CreatePlaylistClickListener implements View.OnClickListener {
    final EditText etCreatePlaylist;
    final Dialog dialog;

    final Context context;

    final Ref.ObjectRef selectedType;

    final StreamDataModel model;

    final RefreshCallback refreshCallback;


    CreatePlaylistClickListener(EditText etCreatePlaylist, Dialog dialog, Context context, Ref.ObjectRef selectedType, StreamDataModel model, RefreshCallback refreshCallback) {
        this.etCreatePlaylist = etCreatePlaylist;
        this.dialog = dialog;
        this.context = context;
        this.selectedType = selectedType;

        this.model = model;
        this.refreshCallback = refreshCallback;
    }

    @Override
    public final void onClick(View it) {
        EditText etCreatePlaylist = this.etCreatePlaylist;
        CharSequence text = etCreatePlaylist.getText().toString();
        boolean startFound = false;
        int startIndex = 0;
        int endIndex = text.length() - 1;

        // Strip characters up to and including the space from both ends.
        while (startIndex <= endIndex) {
            // Until the first non-space character is found, the loop tests the start and advances
            // startIndex. After that it tests the end and pulls endIndex back. For "  Kids \n"
            // (length 8), startIndex stops at 2 and endIndex falls from 7 to 5, giving "Kids".
            int index = startFound ? endIndex : startIndex;
            boolean match = text.charAt(index) <= ' ';
            if (startFound) {
                if (!match) {
                    break;
                }

                --endIndex;
            } else if (match) {
                ++startIndex;
            } else {
                startFound = true;
            }
        }

        // An empty or all-space entry ends with startIndex one past endIndex, so this yields an
        // empty string. For "   ", startIndex reaches 3 while endIndex is 2.
        CharSequence str = text.subSequence(startIndex, endIndex + 1).toString();
        String playlistName = str.toString();
        boolean isEmpty;
        if (playlistName.length() == 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }

        if (isEmpty) {
            etCreatePlaylist.setError(context.getString(R.string.please_enter_the_new_playlist_name));
            etCreatePlaylist = this.etCreatePlaylist;
            etCreatePlaylist.requestFocus();
            etCreatePlaylist.requestFocusFromTouch();
        } else {
            PlaylistDialog.submitPlaylist(PlaylistDialog.instance, context, playlistName, dialog, model, (String) selectedType.element, refreshCallback);
        }

    }
}
