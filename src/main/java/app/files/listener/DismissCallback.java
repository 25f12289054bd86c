package app.files.listener;

/**
 * Callback fired when a view should be dismissed/removed.
 */
public interface DismissCallback {
    void onDismiss();
}
