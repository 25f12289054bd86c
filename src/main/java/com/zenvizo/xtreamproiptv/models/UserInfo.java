/*
 * Holds the account part of a login response, which Gson maps from snake_case JSON keys, and
 * passes it between Android components as a Parcel. It covers credentials, an auth code, a
 * message, status, expiry, trial flag, connection counts, creation time and allowed output
 * formats. Most values are kept as strings exactly as received, including counts and dates; only
 * auth is an Integer and the formats a List. writeToParcel and the Parcel constructor share a
 * twelve-entry order that starts with username, not with id as the fields are declared.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserInfo implements Parcelable {
    public static final Creator CREATOR = new Creator();

    /**
     * Starts as "" and is restored to "" when the parcel holds null, so it is non-null for fresh
     * instances and after unmarshalling.
     */
    @Expose
    @SerializedName("id")
    @NotNull
    private String id = "";

    @Expose
    @SerializedName("username")
    @Nullable
    private String username;
    @Expose
    @SerializedName("password")
    @Nullable
    private String password;
    @Expose
    @SerializedName("message")
    @Nullable
    private String message;
    /**
     * Boxed so an absent JSON value or a parcelled null stays null instead of turning into 0.
     */
    @Expose
    @SerializedName("auth")
    @Nullable
    private Integer auth;
    @Expose
    @SerializedName("status")
    @Nullable
    private String status;
    @Expose
    @SerializedName("exp_date")
    @Nullable
    private String expDate;
    @Expose
    @SerializedName("is_trial")
    @Nullable
    private String isTrial;
    /**
     * The JSON key "active_cons" maps to this field; the value is kept as text, not a number.
     */
    @Expose
    @SerializedName("active_cons")
    @Nullable
    private String activeConnections;
    @Expose
    @SerializedName("created_at")
    @Nullable
    private String createdAt;
    @Expose
    @SerializedName("max_connections")
    @Nullable
    private String maxConnections;
    /**
     * Written with writeStringList and read with createStringArrayList. A null list round-trips as
     * null, and a non-null one comes back as a new ArrayList.
     */
    @Expose
    @SerializedName("allowed_output_formats")
    @Nullable
    private List<String> allowedOutputFormats;

    public UserInfo() {
    }

    public UserInfo(@NotNull Parcel parcel) {
        this();
        this.username = parcel.readString();
        // The second slot is id. A null becomes "" to keep the non-null declaration.
        String string = parcel.readString();
        this.id = string == null ? "" : string;
        this.password = parcel.readString();
        this.message = parcel.readString();
        // Any value that is not an Integer, including the null written for a missing auth, becomes
        // null before the cast.
        Object readValue = parcel.readValue(Integer.TYPE.getClassLoader());
        if (!(readValue instanceof Integer)) {
            readValue = null;
        }
        this.auth = (Integer) readValue;
        this.status = parcel.readString();
        this.expDate = parcel.readString();
        this.isTrial = parcel.readString();
        this.activeConnections = parcel.readString();
        this.createdAt = parcel.readString();
        this.maxConnections = parcel.readString();
        // The last slot is the format list, read with the list counterpart of writeStringList.
        this.allowedOutputFormats = parcel.createStringArrayList();
    }

    @Nullable
    public final String getActiveConnections() {
        return this.activeConnections;
    }

    @Nullable
    public final Integer getAuth() {
        return this.auth;
    }

    @Nullable
    public final String getCreatedAt() {
        return this.createdAt;
    }

    @Nullable
    public final String getExpDate() {
        return this.expDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public final String getMaxConnections() {
        return this.maxConnections;
    }

    @Nullable
    public final String getPassword() {
        return this.password;
    }

    @Nullable
    public final String getStatus() {
        return this.status;
    }

    @Nullable
    public final String getUsername() {
        return this.username;
    }


    @Nullable
    public final String getIsTrial() {
        return this.isTrial;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        // Slot order is username, id, password, message, auth, status, expDate, isTrial,
        // activeConnections, createdAt, maxConnections, allowedOutputFormats.
        parcel.writeString(this.username);
        parcel.writeString(this.id);
        parcel.writeString(this.password);
        parcel.writeString(this.message);
        // writeValue tags the type, which lets a null auth be written and read back as null.
        parcel.writeValue(this.auth);
        parcel.writeString(this.status);
        parcel.writeString(this.expDate);
        parcel.writeString(this.isTrial);
        parcel.writeString(this.activeConnections);
        parcel.writeString(this.createdAt);
        parcel.writeString(this.maxConnections);
        parcel.writeStringList(this.allowedOutputFormats);
    }

    /**
     * The private constructor leaves CREATOR as the only instance; newArray backs Parcel's
     * typed-array reads.
     */
    public static final class Creator implements Parcelable.Creator<UserInfo> {
        private Creator() {
        }

        @Override
        @NotNull
        public UserInfo createFromParcel(@NotNull Parcel parcel) {
            return new UserInfo(parcel);
        }

        @Override
        @NotNull
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    }
}
