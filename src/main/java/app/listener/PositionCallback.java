package app.listener;

/**
 * Callback receiving a selected position.
 */
public interface PositionCallback {
    void onPositionSelected(int position);
}
