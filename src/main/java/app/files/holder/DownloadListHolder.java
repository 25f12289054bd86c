/*
 * Keeps one process-wide DownloadListHolder in a static field; one caller stores a nullable file
 * list on it and another reads it back. Companion.getInstance creates the holder on first use
 * through peekInstance and setInstance. Passing null to setInstance discards the holder, so the
 * next getInstance starts a fresh one whose list is null.
 */
package app.files.holder;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import org.jetbrains.annotations.Nullable;

// Lazily created shared holder for a list of files.
public final class DownloadListHolder {
    @Nullable
    private static DownloadListHolder instance;
    public static final Companion Companion = new Companion(null);
    @Nullable
    private List<FileModel> fileList;

    public static final DownloadListHolder getSharedInstance() {
        return instance;
    }

    public static final void setSharedInstance(DownloadListHolder instance) {
        DownloadListHolder.instance = instance;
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

        /**
         * The argument is ignored; the static Companion field passes null here.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Nullable
        public final DownloadListHolder getInstance() {
            if (DownloadListHolder.Companion.peekInstance() == null) {
                DownloadListHolder.Companion.setInstance(new DownloadListHolder());
            }
            // Returned through peekInstance again, so the result is whatever setInstance just
            // stored.
            return DownloadListHolder.Companion.peekInstance();
        }

        @Nullable
        public final DownloadListHolder peekInstance() {
            return DownloadListHolder.getSharedInstance();
        }

        public final void setInstance(@Nullable DownloadListHolder holder) {
            DownloadListHolder.setSharedInstance(holder);
        }
    }
}
