/*
 * Wraps one string that Gson reads from the "stringValue" key; it is the innermost level of the
 * User, Fields, Status chain. Its parcel form is just that string, written by writeToParcel and
 * read back by the Parcel constructor in the same position.
 */
package com.zenvizo.xtreamproiptv.firebase.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Status implements Parcelable {
    /**
     * Creator that rebuilds a Status from a parcel through the Parcel constructor and allocates
     * typed arrays.
     */
    public static final StatusCreator CREATOR = new StatusCreator(null);
    @Expose
    @SerializedName("stringValue")
    @Nullable
    private String value;

    /**
     * Reads the single string writeToParcel wrote; a null written there comes back as null.
     */
    public Status(@NotNull Parcel parcel) {
        this();
        this.value = parcel.readString();
    }

    @Nullable
    public final String getValue() {
        return this.value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        parcel.writeString(this.value);
    }

    public Status() {
    }

    public static final class StatusCreator implements Parcelable.Creator<Status> {
        private StatusCreator() {
        }

        public StatusCreator(DefaultConstructorMarker defaultArgMarker) {
            this();
        }

        @Override
        @NotNull
        public Status createFromParcel(@NotNull Parcel parcel) {
            return new Status(parcel);
        }

        @Override
        @NotNull
        public Status[] newArray(int size) {
            return new Status[size];
        }
    }
}
