package app.listener;

/**
 * Callback for visibility-related changes.
 */
public interface VisibilityCallback {
    void onVisibilityChanged(boolean isVisible);
    void onHide();
}
