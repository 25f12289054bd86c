package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.app.Dialog;

/** Closes a track dialog, unless the player's screen has gone meanwhile (its windows went with it). */
public class DialogDismisser implements Runnable {
    private final IJKPlayerVOD player;
    private final Dialog dialog;

    public DialogDismisser(IJKPlayerVOD player, Dialog dialog) {
        this.player = player;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (player.isAttachedToWindow() && dialog.isShowing()) dialog.dismiss();
    }
}
