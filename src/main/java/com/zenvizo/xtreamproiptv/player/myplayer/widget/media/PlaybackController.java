package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.view.View;
import android.widget.MediaController;

/** The media controller IJKPlayerVOD drives: shown, hidden and bound to the player view. */
public interface PlaybackController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show();

    void show(int timeout);
}
