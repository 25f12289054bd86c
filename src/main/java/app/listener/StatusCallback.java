package app.listener;

import org.jetbrains.annotations.NotNull;

/**
 * Callback reporting a boolean status together with a message.
 */
public interface StatusCallback {
    void onStatusChanged(boolean success, @NotNull String message);
}
