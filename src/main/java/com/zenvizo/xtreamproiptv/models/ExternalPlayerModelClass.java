/*
 * Describes an external player app by display name, package name, a player type code and extra
 * data. All four are parceled in the order playerType, appName, packageName, extraData. The
 * strings default to empty, and the Parcel constructor turns any null it reads into empty, so the
 * strings start non-null on both construction paths.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class ExternalPlayerModelClass implements Parcelable {
    public static final ExternalPlayerModelClassCreator CREATOR = new ExternalPlayerModelClassCreator(null);
    private String appName = "";
    private String extraData = "";
    private String packageName = "";
    /**
     * Int code that defaults to 0 and is the first value in the parcel layout.
     */
    private int playerType;

    /**
     * Reads in the order writeToParcel writes; a parcel holding 2, null, "pkg", null yields
     * playerType 2, appName "", packageName "pkg" and extraData "".
     */
    public ExternalPlayerModelClass(@NotNull Parcel parcel) {
        this();
        this.playerType = parcel.readInt();
        String readString = parcel.readString();
        this.appName = readString == null ? "" : readString;
        String readString2 = parcel.readString();
        this.packageName = readString2 == null ? "" : readString2;
        String readString3 = parcel.readString();
        this.extraData = readString3 == null ? "" : readString3;
    }

    @NotNull
    public final String getAppName() {
        return this.appName;
    }

    @NotNull
    public final String getPackageName() {
        return this.packageName;
    }

    public final void setAppName(@NotNull String str) {
        this.appName = str;
    }

    public final void setPackageName(@NotNull String str) {
        this.packageName = str;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The layout is one int followed by three strings; changing this order requires the same
     * change in the Parcel constructor.
     */
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        parcel.writeInt(this.playerType);
        parcel.writeString(this.appName);
        parcel.writeString(this.packageName);
        parcel.writeString(this.extraData);
    }

    public ExternalPlayerModelClass() {
    }

    public static final class ExternalPlayerModelClassCreator implements Parcelable.Creator<ExternalPlayerModelClass> {
        private ExternalPlayerModelClassCreator() {
        }

        public ExternalPlayerModelClassCreator(DefaultConstructorMarker defaultArgMarker) {
            this();
        }

        @Override
        @NotNull
        public ExternalPlayerModelClass createFromParcel(@NotNull Parcel parcel) {
            return new ExternalPlayerModelClass(parcel);
        }

        @Override
        @NotNull
        public ExternalPlayerModelClass[] newArray(int size) {
            return new ExternalPlayerModelClass[size];
        }
    }
}
