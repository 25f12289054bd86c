package app.listener;

/**
 * Callback for playback control events.
 */
public interface PlaybackControlCallback {
    void onPlayStateChanged(boolean isPlaying);
    void onStop();
    void onNext();
    void onPrevious();
}
