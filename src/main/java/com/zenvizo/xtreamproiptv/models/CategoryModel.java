/*
 * Describes one content category from a JSON API, mapping category_id, category_name,
 * category_type and userid through Gson annotations. It also has two local fields, an image URL
 * and a selection flag. The Parcel constructor and writeToParcel handle the same four strings in
 * the same order: id, name, type, user id. The image URL and the selection flag are not parceled,
 * so a rebuilt instance starts with an empty image URL and selected set to false.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CategoryModel implements Parcelable {
    public static final CategoryModelCreator CREATOR = new CategoryModelCreator(null);
    @Expose
    @SerializedName("category_id")
    @Nullable
    private String categoryId;
    @Expose
    @SerializedName("category_name")
    @Nullable
    private String categoryName;
    @Expose
    @SerializedName("category_type")
    @Nullable
    private String categoryType;
    /**
     * Has no Gson annotations and is not parceled; it starts empty and changes only through
     * setImageUrl.
     */
    @Nullable
    private String imageUrl = "";
    /**
     * Local selection state, false by default, with no Gson annotations and not written to the
     * parcel.
     */
    private boolean selected;
    /**
     * Starts empty, so getUserId still returns a non-null value when an instance built through the
     * no-arg constructor gets JSON without a "userid" key.
     */
    @Expose
    @SerializedName(value = "userid")
    @NotNull
    private String userId = "";

    public CategoryModel(@NotNull Parcel parcel) {
        this();
        this.categoryId = parcel.readString();
        this.categoryName = parcel.readString();
        this.categoryType = parcel.readString();
        String readString = parcel.readString();
        // Falls back to empty when the parcel holds a null user id, which keeps getUserId
        // non-null.
        this.userId = readString == null ? "" : readString;
    }

    @Nullable
    public final String getCategoryId() {
        return this.categoryId;
    }

    @Nullable
    public final String getCategoryName() {
        return this.categoryName;
    }

    @Nullable
    public final String getCategoryType() {
        return this.categoryType;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public int describeContents() {
        return 0;
    }

    @Nullable
    public final String getImageUrl() {
        return this.imageUrl;
    }

    @NotNull
    public final String getUserId() {
        return this.userId;
    }

    public final void setCategoryId(@Nullable String str) {
        this.categoryId = str;
    }

    public final void setCategoryName(@Nullable String str) {
        this.categoryName = str;
    }

    public final void setCategoryType(@Nullable String str) {
        this.categoryType = str;
    }

    public final void setSelected(boolean z) {
        this.selected = z;
    }

    public final void setImageUrl(@Nullable String str) {
        this.imageUrl = str;
    }

    public final void setUserId(@NotNull String str) {
        this.userId = str;
    }

    /**
     * This order defines the parcel layout that the Parcel constructor reads back.
     */
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        parcel.writeString(this.categoryId);
        parcel.writeString(this.categoryName);
        parcel.writeString(this.categoryType);
        parcel.writeString(this.userId);
    }

    public CategoryModel() {
    }

    public static final class CategoryModelCreator implements Parcelable.Creator<CategoryModel> {
        private CategoryModelCreator() {
        }

        public CategoryModelCreator(DefaultConstructorMarker defaultArgMarker) {
            this();
        }

        @Override
        @NotNull
        public CategoryModel createFromParcel(@NotNull Parcel parcel) {
            return new CategoryModel(parcel);
        }

        @Override
        @NotNull
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    }
}
