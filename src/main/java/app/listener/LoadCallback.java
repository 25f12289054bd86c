package app.listener;

/**
 * Callback for loading state changes.
 */
public interface LoadCallback {
    void onStart();
    void onFinish();
}
