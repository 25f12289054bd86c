package app.listener;

/**
 * Callback for toggle on/off state changes.
 */
public interface ToggleCallback {
    void onToggled(boolean isOn);
}
