package app.listener;

import org.jetbrains.annotations.Nullable;

/**
 * Callback for text-related actions with optional string parameter.
 */
public interface TextActionCallback {
    void onTextSubmitted(@Nullable String text);
    void onRefresh();
}
