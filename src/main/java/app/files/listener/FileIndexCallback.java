package app.files.listener;

/**
 * Callback for file index changes.
 */
public interface FileIndexCallback {
    void onIndexChanged(int index);
}
