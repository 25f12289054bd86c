/*
 * Wraps a login response. Gson fills userInfo from the "user_info" object and serverInfo from the
 * "server_info" object, each mapped by the annotations inside those classes. Callers read them
 * through the two getters, and either one stays null when its key is absent.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserAuthModelClass implements Parcelable {
    /**
     * Parcelable requires a public static field with this exact name for rebuilding instances.
     */
    public static final Creator CREATOR = new Creator();

    @Expose
    @SerializedName("user_info")
    @Nullable
    private UserInfo userInfo;

    @Expose
    @SerializedName("server_info")
    @Nullable
    private ServerInfo serverInfo;

    public UserAuthModelClass() {
    }

    public UserAuthModelClass(@NotNull Parcel parcel) {
        this();
    }

    @Nullable
    public final ServerInfo getServerInfo() {
        return this.serverInfo;
    }

    @Nullable
    public final UserInfo getUserInfo() {
        return this.userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
    }

    public static final class Creator implements Parcelable.Creator<UserAuthModelClass> {
        private Creator() {
        }

        @Override
        @NotNull
        public UserAuthModelClass createFromParcel(@NotNull Parcel parcel) {
            return new UserAuthModelClass(parcel);
        }

        @Override
        @NotNull
        public UserAuthModelClass[] newArray(int size) {
            return new UserAuthModelClass[size];
        }
    }
}
