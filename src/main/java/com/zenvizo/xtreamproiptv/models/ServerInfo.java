/*
 * Describes the server part of a login response, which Gson maps from JSON keys such as "url",
 * "port", "https_port" and "Id". It also carries that data between Android components as a Parcel.
 * Only port, protocol and url have getters; the other fields are filled by JSON or by
 * unmarshalling. writeToParcel and the Parcel constructor must stay in lockstep over ten entries
 * in a fixed order. The two boxed values go through writeValue so that a null survives the trip.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ServerInfo implements Parcelable {
    public static final Creator CREATOR = new Creator();

    @Expose
    @SerializedName("url")
    @Nullable
    private String url;
    @Expose
    @SerializedName("port")
    @Nullable
    private String port;
    @Expose
    @SerializedName("https_port")
    @Nullable
    private String httpsPort;
    @Expose
    @SerializedName("server_protocol")
    @Nullable
    private String serverProtocol;
    @Expose
    @SerializedName("rtmp_port")
    @Nullable
    private String rtmpPort;
    @Expose
    @SerializedName("timezone")
    @Nullable
    private String timezone;
    /**
     * Boxed rather than int so a missing JSON value or a parcelled null can be held as null.
     */
    @Expose
    @SerializedName("timestamp_now")
    @Nullable
    private Integer timestampNow;
    @Expose
    @SerializedName("time_now")
    @Nullable
    private String timeNow;
    @Expose
    @SerializedName("process")
    @Nullable
    private Boolean process;
    /**
     * The JSON key is the capitalised "Id". The field starts as "" so a new instance, or one whose
     * JSON lacks the key, holds a non-null value.
     */
    @Expose
    @SerializedName("Id")
    @NotNull
    private String serverId = "";

    public ServerInfo() {
    }

    public ServerInfo(@NotNull Parcel parcel) {
        this();
        this.url = parcel.readString();
        String string = parcel.readString();
        // serverId is the second slot, right after url, mirroring the writer; a null string
        // becomes "".
        this.serverId = string == null ? "" : string;
        this.port = parcel.readString();
        this.httpsPort = parcel.readString();
        this.serverProtocol = parcel.readString();
        this.rtmpPort = parcel.readString();
        this.timezone = parcel.readString();
        // readValue returns whatever type the writer tagged. Anything other than an Integer,
        // including the null that writeValue(null) produces, is turned into null so the cast below
        // cannot fail.
        Object readValue = parcel.readValue(Integer.TYPE.getClassLoader());
        if (!(readValue instanceof Integer)) {
            readValue = null;
        }
        this.timestampNow = (Integer) readValue;
        this.timeNow = parcel.readString();
        // The same guard applies to the Boolean process flag in the last slot.
        Object processValue = parcel.readValue(Boolean.TYPE.getClassLoader());
        if (!(processValue instanceof Boolean)) {
            processValue = null;
        }
        this.process = (Boolean) processValue;
    }

    @Nullable
    public final String getPort() {
        return this.port;
    }

    @Nullable
    public final String getServerProtocol() {
        return this.serverProtocol;
    }

    @Nullable
    public final String getUrl() {
        return this.url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        // Slot order is url, serverId, port, httpsPort, serverProtocol, rtmpPort, timezone,
        // timestampNow, timeNow, process.
        parcel.writeString(this.url);
        parcel.writeString(this.serverId);
        parcel.writeString(this.port);
        parcel.writeString(this.httpsPort);
        parcel.writeString(this.serverProtocol);
        parcel.writeString(this.rtmpPort);
        parcel.writeString(this.timezone);
        // writeValue stores a type tag with the value, so a null Integer is written and read back
        // as null, which writeInt cannot express.
        parcel.writeValue(this.timestampNow);
        parcel.writeString(this.timeNow);
        parcel.writeValue(this.process);
    }

    public static final class Creator implements Parcelable.Creator<ServerInfo> {
        private Creator() {
        }

        @Override
        @NotNull
        public ServerInfo createFromParcel(@NotNull Parcel parcel) {
            return new ServerInfo(parcel);
        }

        @Override
        @NotNull
        public ServerInfo[] newArray(int size) {
            return new ServerInfo[size];
        }
    }
}
