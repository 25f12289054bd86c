/*
 * Holds one device folder's name, path, item count, parent path and thumbnail path, and makes it
 * Parcelable. writeToParcel writes the five fields in a fixed order, and FolderModel(Parcel) reads
 * them back in that order. Android rebuilds instances through the public CREATOR field, which
 * delegates to that constructor. The setters change the instance in place.
 */
package com.zenvizo.xtreamproiptv.ndplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/*
 * Contains the data class of a folder in the device
 */

public final class FolderModel implements Parcelable {
    /**
     * Looked up by name by Android when unparcelling; each instance is created through
     * FolderModel(Parcel).
     */
    public static final FolderModel.FolderModelCreator CREATOR = new FolderModel.FolderModelCreator((DefaultConstructorMarker)null);
    @NotNull
    private String name = "";
    @NotNull
    private String path = "";
    /**
     * Defaults to 0 until setItemCount is called or a value is read from a Parcel.
     */
    private int itemCount;
    @NotNull
    private String parentPath = "";
    @NotNull
    private String thumbnailPath = "";
    /**
     * The order name, path, itemCount, parentPath, thumbnailPath must match the reads in
     * FolderModel(Parcel) one for one, or values land in the wrong fields.
     */
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "parcel");
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeInt(this.itemCount);
        dest.writeString(this.parentPath);
        dest.writeString(this.thumbnailPath);
    }

    public int describeContents() {
        return 0;
    }
    @NotNull
    public final String getName() {
        return this.name;
    }
    @NotNull
    public final String getPath() {
        return this.path;
    }
    public final int getItemCount() {
        return this.itemCount;
    }
    @NotNull
    public final String getThumbnailPath() {
        return this.thumbnailPath;
    }
    public final void setName(@NotNull String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setPath(@NotNull String path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }

    public final void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public final void setThumbnailPath(@NotNull String thumbnailPath) {
        Intrinsics.checkNotNullParameter(thumbnailPath, "<set-?>");
        this.thumbnailPath = thumbnailPath;
    }
    public FolderModel() {
    }
    public FolderModel (@NotNull Parcel parcel) {
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // String.valueOf turns a null string from the parcel into the text "null", so these fields
        // never hold null after unparcelling.
        this.name = String.valueOf(parcel.readString());
        this.path = String.valueOf(parcel.readString());
        this.itemCount = parcel.readInt();
        this.parentPath = String.valueOf(parcel.readString());
        this.thumbnailPath = String.valueOf(parcel.readString());
    }
    public static final class FolderModelCreator implements Parcelable.Creator<FolderModel> {
        @NotNull
        public FolderModel createFromParcel(@NotNull Parcel source) {
            Intrinsics.checkNotNullParameter(source, "parcel");
            return new FolderModel(source);
        }

        @NotNull
        public FolderModel[] newArray(int size) {
            return new FolderModel[size];
        }

        private FolderModelCreator() {
        }

        /**
         * The marker argument is ignored; it only lets the CREATOR initializer reach the private
         * constructor.
         */
        public FolderModelCreator(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
