package com.google.android.exoplayer2.ui.q;

/** App-wide record of the kind of media being played ("movie", "live", "type_audio", "type_video", ...). */
public final class PlayerSelectedSinglton {
    private static final PlayerSelectedSinglton instance = new PlayerSelectedSinglton();
    private String type;

    private PlayerSelectedSinglton() {}

    public static PlayerSelectedSinglton getInstance() {
        return instance;
    }

    /** Sets the current media / player type. */
    public void setType(String type) {
        this.type = type;
    }
}
