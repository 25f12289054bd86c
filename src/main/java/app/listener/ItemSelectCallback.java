package app.listener;

import com.zenvizo.xtreamproiptv.models.ProgramListResponse;

import org.jetbrains.annotations.Nullable;

/**
 * Callback for selecting an item or cancelling the selection.
 */
public interface ItemSelectCallback {
    void onItemSelected(@Nullable ProgramListResponse selectedItem);
    void onCancel();
}
