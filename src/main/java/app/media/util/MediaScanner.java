/*
 * Queries the device media store for audio and video files and keeps only entries whose file on
 * disk has a non-zero length. Each scan builds FileModel objects for those rows and replaces the
 * list in a shared holder: audio goes into DownloadListHolder, video into ScanListHolder. It
 * returns just the paths, in the same order.
 */
package app.media.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import app.files.holder.DownloadListHolder;
import app.files.holder.ScanListHolder;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaScanner {
    public static final MediaScanner instance = new MediaScanner();

    private MediaScanner() {
    }

    /**
     * The audio scan is limited to rows flagged as music. It has no try block, so a query failure
     * reaches the caller. A null cursor yields an empty path list and an empty stored list.
     */
    @NotNull
    public final ArrayList<String> scanAudioFiles(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ArrayList<FileModel> arrayList = new ArrayList<>();

        // Query for audio files
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Cursor columns are read by position: index 0 is the path, 1 the display name, 2 the
        // duration and 3 the id. album_id at index 4 is not read.
        String[] projection = {
                "_data",
                "_display_name",
                "duration",
                "_id",
                "album_id"
        };
        Cursor cursor = context.getContentResolver().query(uri, projection,
                "is_music != 0", null, null);
        ArrayList<String> res = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // length() returns 0 for a missing file as well as an empty one, so both are
                // skipped.
                if (new File(cursor.getString(0)).length() > 0) {
                    // Create a FileModel for each audio file
                    FileModel fileModel = new FileModel();
                    fileModel.setPath(cursor.getString(0));
                    fileModel.setFile(new File(cursor.getString(0)));
                    fileModel.setTitle(cursor.getString(1) != null ? cursor.getString(1) : "");
                    fileModel.setDuration(cursor.getString(2) != null ? cursor.getString(2) : "");
                    String string = cursor.getString(3);
                    // A null id makes this check throw, which ends the scan with that exception.
                    Intrinsics.checkNotNullExpressionValue(string, "cursor.getString(3)");
                    fileModel.setId(string);
                    fileModel.setType("type_audio");
                    arrayList.add(fileModel);
                    res.add(cursor.getString(0));
                }
            }
            cursor.close();
        }

        // Store the scanned audio files
        DownloadListHolder audioStore = DownloadListHolder.Companion.getInstance();
        if (audioStore != null) {
            // The holder's list is replaced even when no files were found.
            audioStore.setFileList(arrayList);
        }

        return res;
    }

    /**
     * Scans all video rows. Unlike the audio scan, any exception is caught and the method returns
     * null, so callers must handle null as well as an empty list.
     */
    @Nullable
    public final ArrayList<String> scanVideoFiles(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ArrayList<String> res = null;

        try {
            List<FileModel> list = new ArrayList<>();

            // Query for video files
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {
                    "_data",
                    "_display_name",
                    "duration",
                    "_id"
            };
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            res = new ArrayList<>();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    File file = new File(cursor.getString(0));
                    if (file.length() > 0) {
                        // Create a FileModel for each video file
                        FileModel fileModel = new FileModel();
                        fileModel.setPath(cursor.getString(0));
                        fileModel.setFile(file);
                        fileModel.setTitle(cursor.getString(1) != null ? cursor.getString(1) : "");
                        fileModel.setDuration(cursor.getString(2) != null ? cursor.getString(2) : "");
                        String string = cursor.getString(3);
                        Intrinsics.checkNotNullExpressionValue(string, "cursor.getString(3)");
                        fileModel.setId(string);
                        fileModel.setType("type_video");
                        list.add(fileModel);
                        res.add(cursor.getString(0));
                    }
                }
                cursor.close();
            }

            // Store the scanned video files
            ScanListHolder videoStore = ScanListHolder.Companion.getInstance();
            if (videoStore != null) {
                videoStore.setFileList(list);
            }
        } catch (Exception e) {
            // A failure before the holder update leaves the holder's previous list in place.
            res = null;
        }

        return res;
    }
}
