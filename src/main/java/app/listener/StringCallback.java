package app.listener;

import org.jetbrains.annotations.NotNull;

/**
 * Callback receiving a query string.
 */
public interface StringCallback {
    void onSearch(@NotNull String query);
}
