/*
 * Player dialogs for track and subtitle settings. showSubtitleDialog builds a full-screen dialog
 * from subtitle_layout and keeps a font-size spinner in step with AppPreferences. It hands the
 * video, audio and subtitle radio groups to IJKPlayerVOD.buildTrackSelectors to fill.
 * showTrackTypeMenu opens the player settings menu and sends the chosen entry to
 * showTrackSelectionDialog with an "audio", "video" or "subtitle" keyword. That method picks a
 * matching renderer from the selector's current track info and shows a TrackSelectionView dialog
 * for it.
 */
package com.zenvizo.xtreamproiptv.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.IJKPlayerVOD;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.DialogHelperKt;

import app.database.AppPreferences;
import app.listener.PositionCallback;

import org.jetbrains.annotations.Nullable;

/**
 * Dialogs for choosing player tracks and subtitle settings.
 */
public final class TrackDialogsKt {
    /**
     * Shows a full-screen dialog with the video, audio and subtitle track choices and the
     * subtitle font size setting.
     *
     * @param context The context in which the dialog should be created.
     * @param mVideoView The player view that fills the track choices.
     */
    public static final void showSubtitleDialog(Context context, IJKPlayerVOD mVideoView) {
        final Dialog dialog = new Dialog(context);
        Window animationWindow = dialog.getWindow();
        if (animationWindow != null) {
            WindowManager.LayoutParams layout = animationWindow.getAttributes();
            if (layout != null) {
                // The window attributes can be null, so the animation is only set when both the
                // window and its attributes exist.
                layout.windowAnimations = R.style.DialogAnimationBottomToTop;
            }
        }
        // Android requires requestWindowFeature before setContentView; calling it afterwards
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.subtitle_layout);
        Window window = dialog.getWindow();
        Window layoutWindow = dialog.getWindow();
        if (layoutWindow != null) {
            // MATCH_PARENT on both axes makes the dialog cover the whole screen.
            layoutWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Everything below, including show(), runs only when the window is non-null. Without a
        // window the dialog is never displayed.
        if (window != null) {
            RadioGroup subTitleBox = dialog.findViewById(R.id.subtitle_radio_group);
            RadioGroup audioBox = dialog.findViewById(R.id.audio_radio_group);
            RadioGroup videoBox = dialog.findViewById(R.id.video_radio_group);
            TextView noAudioTV = dialog.findViewById(R.id.tv_no_audio_track);
            TextView noSubtitleTV = dialog.findViewById(R.id.tv_no_subtitle_track);
            TextView noVideoTV = dialog.findViewById(R.id.tv_no_video_track);
            Spinner subtitleFontSize = dialog.findViewById(R.id.subtitle_font_size);

            // A stored size of 18 selects position 4. A missing spinner throws
            // NullPointerException here, which the catch below absorbs.
            try {
                // The spinner's first entry is font size 14.
                subtitleFontSize.setSelection(AppPreferences.instance.getSubtitleFontSize() - 14);
                // Each selection is saved straight to AppPreferences, so the size changes without
                // the dialog being closed.
                subtitleFontSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(@Nullable AdapterView<?> parent, @Nullable View view, int position, long id) {
                        AppPreferences preferences = AppPreferences.instance;
                        // The saved value comes from the selected entry's label, not its position,
                        // so a label of 16 saves 16.
                        String fontSizeText = String.valueOf(subtitleFontSize != null ? subtitleFontSize.getSelectedItem() : null);
                        int fontSize = AppUtils.parseIntSafe(fontSizeText);
                        preferences.setSubtitleFontSize(fontSize);
                    }

                    public void onNothingSelected(@Nullable AdapterView<?> parent) {
                    }
                });
            } catch (Exception e) {
                // A failure while setting up the spinner is only printed, and the track lists and
                // dialog still appear.
                e.printStackTrace();
            }

            // The player view receives the three groups, the dialog itself and the three no-track
            // labels, and fills in the track choices.
            mVideoView.buildTrackSelectors(videoBox, audioBox, subTitleBox, dialog, noVideoTV, noAudioTV, noSubtitleTV);
            window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the layout's own drawing visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
        }
    }
    
    /**
     * Shows the player settings menu and opens the track selection dialog for the chosen
     * entry: 1 for audio, 2 for video and 3 for subtitle tracks.
     */
    public static final void showTrackTypeMenu(Activity context, DefaultTrackSelector trackSelector, SimpleExoPlayer player) {
        DialogHelperKt.showPlayerSettingsDialog(context, new PositionCallback() {
            public void onPositionSelected(int position) {
                // Position 0 and any value above 3 fall to default and open nothing.
                switch (position){
                    case 1: {
                        showTrackSelectionDialog(context,context.getString(R.string.audio_tracks),"audio",trackSelector,player);
                        break;
                    }
                    case 2: {
                        showTrackSelectionDialog(context,context.getString(R.string.video_tracks),"video",trackSelector,player);
                        break;
                    }
                    case 3: {
                        showTrackSelectionDialog(context,context.getString(R.string.subtitles_tracks),"subtitle",trackSelector,player);
                        break;
                    }
                    default:{
                    }
                }
            }
        });
    }

    /**
     * Shows a dialog for selecting tracks in a specified renderer. The dialog contains a {@link
     * TrackSelectionView} configured using the provided arguments.
     *
     * @param context Activity.
     * @param title The dialog's title.
     * @param trackType The track type reference used when set overrides.
     * @param trackSelector The {@link DefaultTrackSelector}.
     * @param player Used to look up the track type of each renderer.
     */
    public static final void showTrackSelectionDialog(
            Activity context, String title, String trackType, DefaultTrackSelector trackSelector, SimpleExoPlayer player) {
        // With no selector there is nothing to show, so the method returns at once.
        if(trackSelector == null)
            return;
        boolean allowAdaptiveSelections;
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        // When the track info is null, no dialog is shown.
        if (trackInfo != null) {
            // Pick the last renderer that has tracks and whose type matches trackType.

            int rendererIndex = -1;
            // If no renderer matches, rendererIndex stays -1 and no dialog is shown. For
            // example, with renderer 0 video, 1 audio and 2
            // audio, all holding tracks, "audio" gives 2.
            for(int i =0; i<trackInfo.getRendererCount(); i++){
                if(trackInfo.getTrackGroups(i).length != 0){
                    // The type codes 1, 2 and 3 are paired here with "audio", "video" and
                    // "subtitle"; any other code is skipped.
                    switch (player.getRendererType(i)) {
                        case C.TRACK_TYPE_AUDIO: {
                            if (trackType.equals("audio")) {
                                rendererIndex = i;
                            }
                            break;
                        }
                        case C.TRACK_TYPE_VIDEO:{
                            if (trackType.equals("video")) {
                                rendererIndex = i;
                            }
                            break;
                        }
                        case C.TRACK_TYPE_TEXT:{
                            if (trackType.equals("subtitle")) {
                                rendererIndex = i;
                            }
                            break;
                        }
                        default:{
                            break;
                        }
                    }
                }
            }

            if(rendererIndex == -1)
                return;
            int rendererType = trackInfo.getRendererType(rendererIndex);
            // && binds tighter than ||, so this is true for type 2, or for type 1 when
            // trackInfo.getTypeSupport(2) is 0. Type 1 with getTypeSupport(2) of 3 gives false. The
            // result is passed below as the adaptive-selection flag.
            if(rendererType == C.TRACK_TYPE_VIDEO || rendererType == C.TRACK_TYPE_AUDIO && trackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS ){
                allowAdaptiveSelections = true;
            }else{
                allowAdaptiveSelections = false;
            }

            // The builder is configured before the dialog is built and shown.
            TrackSelectionDialogBuilder dialogBuilder = new TrackSelectionDialogBuilder(context,title,trackSelector, rendererIndex);

            dialogBuilder.setShowDisableOption(true);
            dialogBuilder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            dialogBuilder.build().show();
        }


    }
}
