package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

/** Settings read outside the player screens. */
public final class PlayerSettings {
    // Whether stream lists are served from the local stream database; on unless switched off.
    private static boolean dataBase = true;

    private PlayerSettings() {
    }

    public static boolean getDataBase() {
        return dataBase;
    }
}
