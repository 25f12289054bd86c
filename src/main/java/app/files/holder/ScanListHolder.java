/*
 * Shares a single ScanListHolder across the process through a static field, so a file list set in
 * one place can be fetched in another. Reads and writes of that field go through getSharedInstance
 * and setSharedInstance, which Companion wraps. getInstance allocates a new holder only while the
 * field is null.
 */
package app.files.holder;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import org.jetbrains.annotations.Nullable;

// Lazily created shared holder for a list of files.
public final class ScanListHolder {
    @Nullable
    private static ScanListHolder instance;
    public static final Companion Companion = new Companion(null);
    /**
     * Stays null until setFileList is called on the current holder, and a replaced holder takes
     * its list with it.
     */
    @Nullable
    private List<FileModel> fileList;

    public static final ScanListHolder getSharedInstance() {
        return instance;
    }

    public static final void setSharedInstance(ScanListHolder instance) {
        ScanListHolder.instance = instance;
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
        public final ScanListHolder getInstance() {
            // Only a null field triggers creation, so repeated calls return the same holder.
            if (ScanListHolder.Companion.peekInstance() == null) {
                ScanListHolder.Companion.setInstance(new ScanListHolder());
            }
            return ScanListHolder.Companion.peekInstance();
        }

        @Nullable
        public final ScanListHolder peekInstance() {
            return ScanListHolder.getSharedInstance();
        }

        public final void setInstance(@Nullable ScanListHolder holder) {
            ScanListHolder.setSharedInstance(holder);
        }
    }
}
