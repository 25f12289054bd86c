/*
 * Holds the chosen sort order in a static field, 0 until set, shared through the single instance.
 */
package app.media.util;

public final class SortPreference {
    public static final SortPreference instance = new SortPreference();
    private static int sortOrder;

    private SortPreference() {
    }

    public final int getSortOrder() {
        return sortOrder;
    }

    public final void setSortOrder(int order) {
        sortOrder = order;
    }
}
