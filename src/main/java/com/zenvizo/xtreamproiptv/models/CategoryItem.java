/*
 * Holds one timed listing (title, start, end, description and an archive flag) that Gson fills
 * from JSON, each field taken from the key named in its @SerializedName. With no setters or
 * constructor, values arrive only through deserialization, and a key absent from the JSON leaves
 * its field null.
 */
package com.zenvizo.xtreamproiptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class CategoryItem {

    @Expose
    @SerializedName("title")
    @Nullable
    private String title;

    @Expose
    @SerializedName("start")
    @Nullable
    private String start;

    @Expose
    @SerializedName("end")
    @Nullable
    private String end;

    @Expose
    @SerializedName("description")
    @Nullable
    private String description;

    /**
     * Kept as a boxed Integer so an absent has_archive key stays null rather than reading as 0.
     */
    @Expose
    @SerializedName("has_archive")
    @Nullable
    private Integer hasArchive;

    @Nullable
    public final String getTitle() {
        return title;
    }

    @Nullable
    public final String getStart() {
        return start;
    }

    @Nullable
    public final String getEnd() {
        return end;
    }

    @Nullable
    public final String getDescription() {
        return description;
    }

    @Nullable
    public final Integer getHasArchive() {
        return hasArchive;
    }
}
