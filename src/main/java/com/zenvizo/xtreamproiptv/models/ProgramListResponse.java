/*
 * Wraps the epg_listings array of a JSON response, which Gson turns into CategoryItem objects; the
 * list stays null when the key is absent.
 */
package com.zenvizo.xtreamproiptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ProgramListResponse {

    @Expose
    @SerializedName("epg_listings")
    @Nullable
    private List<CategoryItem> epgListings;

    @Nullable
    public final List<CategoryItem> getEpgListings() {
        return this.epgListings;
    }
}
