/*
 * Holds the details of one file on the device: names, paths, MIME type, title, size, description,
 * modification date, duration and thumbnail path. It can be passed between Android components as a
 * Parcelable. writeToParcel flattens the fields in a fixed order, and FileModel(Parcel) reads them
 * back in that same order. Android rebuilds instances through the public CREATOR field, which
 * calls that constructor. The File reference is never written to the parcel.
 */
package com.zenvizo.xtreamproiptv.ndplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * Contains the data class of a file in the device
 */

public final class FileModel implements Parcelable {
    private String name = "";
    private String path = "";
    private String parentPath = "";
    /**
     * Not written by writeToParcel, so an instance rebuilt from a Parcel always has a null file.
     */
    private File file ;
    @Nullable
    private String mimeType;
    private String title = "";
    /**
     * Android finds this public static field by name when it unparcels a FileModel, and each
     * instance is built through FileModel(Parcel).
     */
    public static final FileModel.FileModelCreator CREATOR = new FileModel.FileModelCreator((DefaultConstructorMarker)null);
    private long size;
    @Nullable
    public final File getFile() {
        return this.file;
    }

    public final void setFile(@Nullable File file) {
        this.file = file;
    }
    private String dateModified = "";

    public final String getDateModified() {
        return this.dateModified;
    }

    public final void setDateModified(@NotNull String dateModified) {
        this.dateModified = dateModified;
    }

    @Nullable
    private String duration;
    private String id = "";
    @Nullable
    private String type;
    private long watchTime;
    private String folderName = "";

    @Nullable
    public final String getDuration() { return this.duration; }
    public final void setDuration(@Nullable String duration) { this.duration = duration; }
    @NotNull
    public final String getId() { return this.id; }
    public final void setId(@NotNull String id) { this.id = id; }
    @Nullable
    public final String getType() { return this.type; }
    public final void setType(@Nullable String type) { this.type = type; }
    public final long getWatchTime() { return this.watchTime; }
    public final void setWatchTime(long watchTime) { this.watchTime = watchTime; }
    @NotNull
    public final String getFolderName() { return this.folderName; }
    public final void setFolderName(@NotNull String folderName) { this.folderName = folderName; }
    @NotNull
    public final String getPath() { return this.path; }
    public final void setPath(@NotNull String path) { this.path = path; }

    @Nullable
    private String thumbnailPath;
    @Nullable
    public final String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public final void setThumbnailPath(@Nullable String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
    private String description = "";

    public FileModel() {
    }
    @Nullable
    public final String getMimeType() {
        return this.mimeType;
    }

    public final void setMimeType(@Nullable String mimeType) {
        this.mimeType = mimeType;
    }

    public final String getTitle() {
        return this.title;
    }
    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public final String getParentPath() {
        return this.parentPath;
    }

    public final void setParentPath(@NotNull String parentPath) {
        this.parentPath = parentPath;
    }

    public final void setTitle(@NotNull String title) {
        this.title = title;
    }


    @NotNull
    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(@NotNull String description) {
        this.description = description;
    }

    public final long getSize() {
        return this.size;
    }
    public final void setSize(long size) {
        this.size = size;
    }
    /**
     * Parcel stores no field names, so this write order must match the read order in
     * FileModel(Parcel) exactly. For example, swapping the path and parentPath writes would swap
     * the two values on the other side.
     */
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "parcel");
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.parentPath);
        dest.writeString(this.mimeType);
        dest.writeString(this.title);
        dest.writeLong(this.size);
        dest.writeString(this.description);
        dest.writeString(this.dateModified);
        dest.writeValue(this.duration);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeLong(this.watchTime);
        dest.writeString(this.folderName);
    }

    /**
     * Zero marks the flattened content as holding no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public FileModel(@NotNull Parcel parcel) {
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // String.valueOf turns a null from readString into the text "null", not an empty string.
        // mimeType and thumbnailPath are assigned directly, so they keep a real null.
        this.name = String.valueOf(parcel.readString());
        this.path = String.valueOf(parcel.readString());
        this.parentPath = String.valueOf(parcel.readString());
        this.mimeType = parcel.readString();
        this.title = String.valueOf(parcel.readString());
        this.size = parcel.readLong();
        this.description = String.valueOf(parcel.readString());
        this.dateModified = String.valueOf(parcel.readString());

        // readValue returns an Object. The instanceof check keeps only a String, so a null written
        // by writeValue, or any other type, gives a null duration.
        Object durationValue = parcel.readValue(long.class.getClassLoader());
        this.duration = durationValue instanceof String ? (String) durationValue : null;
        this.thumbnailPath = parcel.readString();
        this.id = String.valueOf(parcel.readString());
        this.type = parcel.readString();
        this.watchTime = parcel.readLong();
        this.folderName = String.valueOf(parcel.readString());
    }

    public static final class FileModelCreator implements Parcelable.Creator<FileModel> {
        @NotNull
        public FileModel createFromParcel(@NotNull Parcel source) {
            Intrinsics.checkNotNullParameter(source, "parcel");
            return new FileModel(source);
        }

        @NotNull
        public FileModel[] newArray(int size) {
            return new FileModel[size];
        }

        private FileModelCreator() {
        }

        /**
         * Takes the marker only to reach the private constructor; the CREATOR initializer passes
         * null.
         */
        public FileModelCreator(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
