package app.listener;

/**
 * Simple callback for operations that complete without return value.
 */
public interface VoidCallback {
    void onDone();
}
