package app.files.listener;

/**
 * Callback for sort option changes.
 */
public interface FileSortCallback {
    void onSortChanged(int sortType);
}
