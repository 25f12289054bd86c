/*
 * Holds the "fields" object of a user record read by Gson, whose only entry is a Status under the
 * "status" key. It implements Parcelable, but its parcel form carries no data.
 */
package com.zenvizo.xtreamproiptv.firebase.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Fields implements Parcelable {
    /**
     * Creator Android uses to rebuild instances and arrays from a parcel; the marker argument is
     * ignored and only leads to the private constructor.
     */
    public static final FieldsCreator CREATOR = new FieldsCreator(null);
    @Expose
    @SerializedName("status")
    @Nullable
    private Status status;

    /**
     * Reads no bytes, matching writeToParcel, which writes none, so the read and write sides stay
     * aligned.
     */
    public Fields(@NotNull Parcel parcel) {
        this();
    }

    @Nullable
    public final Status getStatus() {
        return this.status;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NotNull Parcel parcel, int flags) {
    }

    public Fields() {
    }

    public static final class FieldsCreator implements Parcelable.Creator<Fields> {
        private FieldsCreator() {
        }

        public FieldsCreator(DefaultConstructorMarker defaultArgMarker) {
            this();
        }

        @Override
        @NotNull
        public Fields createFromParcel(@NotNull Parcel parcel) {
            return new Fields(parcel);
        }

        @Override
        @NotNull
        public Fields[] newArray(int size) {
            return new Fields[size];
        }
    }
}
