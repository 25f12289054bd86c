/*
 * Top level of a Gson-mapped user record whose "fields" key holds a Fields object, which in turn
 * holds the Status. Parceling writes the nested Fields with writeParcelable and reads it back with
 * the Fields class loader.
 */
package com.zenvizo.xtreamproiptv.firebase.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class User implements Parcelable {
    public static final UserCreator CREATOR = new UserCreator(null);
    @Expose
    @SerializedName("fields")
    @Nullable
    private Fields fields;

    public User(@NotNull Parcel parcel) {
        this();
        // The Fields class loader lets the parcel locate the Fields CREATOR; a null written by
        // writeToParcel is read back as null.
        this.fields = parcel.readParcelable(Fields.class.getClassLoader());
    }

    @Nullable
    public final Fields getFields() {
        return this.fields;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        // Writes the class name that readParcelable uses to pick the creator, then calls
        // Fields.writeToParcel with the same flags.
        parcel.writeParcelable(this.fields, flags);
    }

    public User() {
    }

    public static final class UserCreator implements Parcelable.Creator<User> {
        private UserCreator() {
        }

        public UserCreator(DefaultConstructorMarker defaultArgMarker) {
            this();
        }

        @Override
        @NotNull
        public User createFromParcel(@NotNull Parcel parcel) {
            return new User(parcel);
        }

        @Override
        @NotNull
        public User[] newArray(int size) {
            return new User[size];
        }
    }
}
