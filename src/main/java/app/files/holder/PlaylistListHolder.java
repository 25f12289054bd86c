/*
 * Gives the app one PlaylistListHolder at a time, stored statically and created lazily by
 * Companion.getInstance, to pass a list of FileModel entries between callers. Calling
 * Companion.setInstance with another holder or with null replaces the current one. Any list held
 * by the old holder is then no longer reachable through the companion.
 */
package app.files.holder;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import org.jetbrains.annotations.Nullable;

// Lazily created shared holder for a list of files.
public final class PlaylistListHolder {
    @Nullable
    private static PlaylistListHolder instance;
    /**
     * Built with a null argument, which the one-argument constructor ignores.
     */
    public static final Companion Companion = new Companion(null);
    @Nullable
    private List<FileModel> fileList;

    public static final PlaylistListHolder getSharedInstance() {
        return instance;
    }

    public static final void setSharedInstance(PlaylistListHolder instance) {
        PlaylistListHolder.instance = instance;
    }

    @Nullable
    public final List<FileModel> getFileList() {
        return fileList;
    }

    public final void setFileList(@Nullable List<FileModel> fileList) {
        this.fileList = fileList;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Nullable
        public final PlaylistListHolder getInstance() {
            if (PlaylistListHolder.Companion.peekInstance() == null) {
                PlaylistListHolder.Companion.setInstance(new PlaylistListHolder());
            }
            // Reads the field through peekInstance instead of keeping the new object, so the
            // created and the existing paths share one return.
            return PlaylistListHolder.Companion.peekInstance();
        }

        @Nullable
        public final PlaylistListHolder peekInstance() {
            return PlaylistListHolder.getSharedInstance();
        }

        public final void setInstance(@Nullable PlaylistListHolder holder) {
            PlaylistListHolder.setSharedInstance(holder);
        }
    }
}
