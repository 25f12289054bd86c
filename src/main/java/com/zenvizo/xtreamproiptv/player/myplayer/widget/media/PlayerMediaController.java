package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.app.Activity;
import android.widget.MediaController;

/** The platform MediaController used as the player's PlaybackController. */
public class PlayerMediaController extends MediaController implements PlaybackController {
    public PlayerMediaController(Activity activity, Boolean useFastForward) {
        super(activity, useFastForward);
    }
}
