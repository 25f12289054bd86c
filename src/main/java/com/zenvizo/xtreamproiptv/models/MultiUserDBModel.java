/*
 * Holds one saved login profile as plain mutable fields and passes it between Android components
 * as a Parcel. The profile covers a display name, server address and port, username, password,
 * timezone, a type string and a user id. writeToParcel and the Parcel constructor work as a pair.
 * The constructor reads eight strings back in exactly the order the writer puts them, so a field
 * added to one must be added at the same position in the other.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MultiUserDBModel implements Parcelable {
    /**
     * The Parcelable contract requires a public static field with this exact name, and Parcel uses
     * it to rebuild instances. Renaming it breaks unmarshalling.
     */
    public static final Creator CREATOR = new Creator();

    /**
     * Declared non-null and starts as "", so a fresh instance never returns null from getName.
     */
    @NotNull
    private String name = "";

    @Nullable
    private String serverUrl = "";

    @Nullable
    private String port = "";

    @Nullable
    private String username;

    @Nullable
    private String password;

    @Nullable
    private String timezone;

    @Nullable
    private String type;

    @Nullable
    private String userId;

    public MultiUserDBModel() {

    }

    public MultiUserDBModel(@NotNull Parcel parcel) {
        this();
        // The first slot is name, matching the first writeString in writeToParcel.
        String string = parcel.readString();

        // A null string read from the slot becomes "" so name keeps its non-null contract; the
        // other fields accept null as read.
        name = string == null ? "" : string;
        serverUrl = parcel.readString();
        username = parcel.readString();
        password = parcel.readString();
        // Port is read after password, not next to the url, because the reader follows
        // writeToParcel's order rather than the field declarations.
        port = parcel.readString();
        timezone = parcel.readString();
        type = parcel.readString();
        userId = parcel.readString();
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    @Nullable
    public final String getPort() {
        return this.port;
    }

    @Nullable
    public final String getTimezone() {
        return this.timezone;
    }

    @Nullable
    public final String getPassword() {
        return this.password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public final String getUrl() {
        return this.serverUrl;
    }

    @Nullable
    public final String getUsername() {
        return this.username;
    }


    public final void setName(@NotNull String str) {
        this.name = str;
    }

    public final void setPort(@Nullable String str) {
        this.port = str;
    }

    public final void setTimezone(@Nullable String str) {
        this.timezone = str;
    }

    public final void setPassword(@Nullable String str) {
        this.password = str;
    }

    public final void setUrl(@Nullable String str) {
        this.serverUrl = str;
    }

    public final void setUsername(@Nullable String str) {
        this.username = str;
    }

    @Nullable
    public final String getType() {
        return this.type;
    }

    public final void setType(@Nullable String str) {
        this.type = str;
    }

    @Nullable
    public final String getUserId() {
        return this.userId;
    }

    public final void setUserId(@Nullable String str) {
        this.userId = str;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        // Slot order is name, serverUrl, username, password, port, timezone, type, userId, and the
        // Parcel constructor reads by exactly this order.
        parcel.writeString(this.name);
        parcel.writeString(this.serverUrl);
        parcel.writeString(this.username);
        parcel.writeString(this.password);
        parcel.writeString(this.port);
        parcel.writeString(this.timezone);
        parcel.writeString(this.type);
        parcel.writeString(this.userId);
    }

    /**
     * The private constructor leaves the CREATOR field as the only instance. newArray lets Parcel
     * build typed arrays of this model.
     */
    public static final class Creator implements Parcelable.Creator<MultiUserDBModel> {
        private Creator() {
        }

        @Override
        @NotNull
        public MultiUserDBModel createFromParcel(@NotNull Parcel parcel) {
            return new MultiUserDBModel(parcel);
        }

        @Override
        @NotNull
        public MultiUserDBModel[] newArray(int size) {
            return new MultiUserDBModel[size];
        }
    }
}
