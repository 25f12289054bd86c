/*
 * Spinner listener for the create-playlist dialog. It turns the selected position into a type
 * string and stores it in the Ref.ObjectRef shared with CreatePlaylistClickListener, so the Create
 * button uses the last selected type.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import app.listener.RefreshCallback;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.Nullable;

public final class PlaylistTypeListener implements AdapterView.OnItemSelectedListener {
    final Ref.ObjectRef selectedType;

    final StreamDataModel model;

    PlaylistTypeListener(Dialog dialog, Context context, Ref.ObjectRef selectedType, StreamDataModel model, RefreshCallback refreshCallback) {
        this.selectedType = selectedType;
        this.model = model;
    }

    @Override
    public void onItemSelected(@Nullable AdapterView<?> parentView, @Nullable View v, int position, long id) {

        // Position 0, or any position outside 0 to 2, gives "movie". Position 1 gives "series" and
        // 2 gives "live", matching the order of the spinner labels.
        String type = "movie";
        switch (position) {
            case 0:
                type = "movie";
                break;
            case 1:
                type = "series";
                break;
            case 2:
                type = "live";
                break;
        }
        this.selectedType.element = type;

    }

    /**
     * When nothing is selected, the holder keeps its last value.
     */
    @Override
    public void onNothingSelected(@Nullable AdapterView<?> adapterView) {
    }
}
