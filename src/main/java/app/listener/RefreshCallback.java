package app.listener;

/**
 * Callback fired when an operation completes.
 */
public interface RefreshCallback {
    void onComplete();
}
