/*
 * Declares actions on a non-null FileModel: selection, which also passes the item's position, plus
 * share, rename and details requests.
 */
package app.files.listener;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import org.jetbrains.annotations.NotNull;

/**
 * Callback interface for actions on file items.
 */
public interface FileActionListener {
    void onFileSelected(@NotNull FileModel file, int position);
    void onFileShare(@NotNull FileModel file);
    void onFileRename(@NotNull FileModel file);
    void onFileDetails(@NotNull FileModel file);
}
