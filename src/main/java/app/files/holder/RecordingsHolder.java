/*
 * Holds a recordings file list on a single static RecordingsHolder so separate callers can share
 * it without passing it around. The companion is the entry point: getInstance returns the existing
 * holder or first makes one, peekInstance returns it without creating one, and setInstance
 * replaces or clears it.
 */
package app.files.holder;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import org.jetbrains.annotations.Nullable;

// Lazily created shared holder for a list of files.
public final class RecordingsHolder {
    @Nullable
    private static RecordingsHolder instance;
    /**
     * Initialised with null, which the one-argument Companion constructor discards before calling
     * the private one.
     */
    public static final Companion Companion = new Companion(null);
    @Nullable
    private List<FileModel> fileList;

    public static final RecordingsHolder getSharedInstance() {
        return instance;
    }

    public static final void setSharedInstance(RecordingsHolder instance) {
        RecordingsHolder.instance = instance;
    }

    @Nullable
    public final List<FileModel> getFileList() {
        return fileList;
    }

    /**
     * Stores the reference as given, so later changes the caller makes to that list are seen by
     * every reader.
     */
    public final void setFileList(@Nullable List<FileModel> fileList) {
        this.fileList = fileList;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Nullable
        public final RecordingsHolder getInstance() {
            if (RecordingsHolder.Companion.peekInstance() == null) {
                RecordingsHolder.Companion.setInstance(new RecordingsHolder());
            }
            return RecordingsHolder.Companion.peekInstance();
        }

        @Nullable
        public final RecordingsHolder peekInstance() {
            return RecordingsHolder.getSharedInstance();
        }

        public final void setInstance(@Nullable RecordingsHolder holder) {
            RecordingsHolder.setSharedInstance(holder);
        }
    }
}
