/*
 * Carries one episode of a series, filled by Gson from keys such as episode_num, series_id, season
 * and watchtime, and changed through plain setters. The Parcel constructor must read values in
 * exactly the order writeToParcel writes them: id, thirteen strings from title to backdropPath,
 * watchtime as a long, season, then seriesId, userId and episodeNum. Every field except
 * originalTitle goes into the parcel. The nullable Integers use writeValue and readValue so that a
 * null comes back as null, while userId and episodeNum fall back to empty strings when read as
 * null.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EpisodeSeasonModel implements Parcelable {
    public static final EpisodeSeasonModelCreator CREATOR = new EpisodeSeasonModelCreator(null);
    @Expose
    @SerializedName("added")
    @Nullable
    private String added;
    @Expose
    @SerializedName("backdrop_path")
    @Nullable
    private String backdropPath;
    @Expose
    @SerializedName("cast")
    @Nullable
    private String cast;
    @Expose
    @SerializedName("category_id")
    @Nullable
    private String categoryId;
    @Expose
    @SerializedName("container_extension")
    @Nullable
    private String containerExtension;
    @Expose
    @SerializedName("duration")
    @Nullable
    private String duration;
    /**
     * Non-null and empty by default; the Parcel constructor also turns a null read into an empty
     * string.
     */
    @Expose
    @SerializedName("episode_num")
    @NotNull
    private String episodeNum = "";
    /**
     * Not mapped by Gson and set only through setExtraInfo, but still written to and read from the
     * parcel.
     */
    @Nullable
    private String extraInfo;
    /**
     * Boxed so it can be null; it starts at 0, and a null written to the parcel comes back as
     * null.
     */
    @Expose
    @SerializedName("id")
    @Nullable
    private Integer id = 0;
    @Expose
    @SerializedName("movie_image")
    @Nullable
    private String movieImage;
    @Expose
    @SerializedName("name")
    @Nullable
    private String name;
    @Nullable
    private String originalTitle;
    @Expose
    @SerializedName("plot")
    @Nullable
    private String plot;
    @Expose
    @SerializedName("rating")
    @Nullable
    private String rating;
    @Expose
    @SerializedName("releasedate")
    @Nullable
    private String releaseDate;
    @Expose
    @SerializedName("season")
    @Nullable
    private Integer season;
    /**
     * Defaults to empty, but unlike userId and episodeNum, a null read from the parcel is stored
     * as null.
     */
    @Expose
    @SerializedName("series_id")
    @Nullable
    private String seriesId = "";
    @Expose
    @SerializedName("title")
    @Nullable
    private String title;
    @Expose
    @SerializedName(value = "userid")
    @NotNull
    private String userId = "";
    /**
     * Primitive long, 0 by default, carried through the parcel by writeLong and readLong.
     */
    @Expose
    @SerializedName("watchtime")
    private long watchtime;

    /**
     * Values are read by position, and strings carry no tags, so any change to the field list must
     * be made here and in writeToParcel alike.
     */
    public EpisodeSeasonModel(@NotNull Parcel parcel) {
        this();
        // readValue returns the Integer that writeValue tagged, or null for a written null, and
        // the instanceof check turns anything else into null; for example, an id of 7 comes back
        // as 7 and a null id comes back null.
        Object readValue = parcel.readValue(Integer.TYPE.getClassLoader());
        this.id = readValue instanceof Integer ? (Integer) readValue : null;
        this.title = parcel.readString();
        this.containerExtension = parcel.readString();
        this.added = parcel.readString();
        this.movieImage = parcel.readString();
        this.plot = parcel.readString();
        this.cast = parcel.readString();
        this.releaseDate = parcel.readString();
        this.rating = parcel.readString();
        this.name = parcel.readString();
        this.duration = parcel.readString();
        this.extraInfo = parcel.readString();
        this.categoryId = parcel.readString();
        this.backdropPath = parcel.readString();
        // The long sits between backdropPath and season, so reading it out of order would shift
        // every value after it.
        this.watchtime = parcel.readLong();
        Object readValue2 = parcel.readValue(Integer.TYPE.getClassLoader());
        this.season = readValue2 instanceof Integer ? (Integer) readValue2 : null;
        this.seriesId = parcel.readString();
        String readString = parcel.readString();
        // A null falls back to empty, which keeps getUserId non-null.
        this.userId = readString == null ? "" : readString;
        String readString2 = parcel.readString();
        this.episodeNum = readString2 == null ? "" : readString2;
    }

    public final void setExtraInfo(@Nullable String str) {
        this.extraInfo = str;
    }

    public final void setMovieImage(@Nullable String str) {
        this.movieImage = str;
    }

    public final void setName(@Nullable String str) {
        this.name = str;
    }

    public final void setPlot(@Nullable String str) {
        this.plot = str;
    }

    public final void setRating(@Nullable String str) {
        this.rating = str;
    }

    public final void setReleaseDate(@Nullable String str) {
        this.releaseDate = str;
    }

    public final void setSeason(@Nullable Integer num) {
        this.season = num;
    }

    public final void setTitle(@Nullable String str) {
        this.title = str;
    }

    public final void setUserId(@NotNull String str) {
        this.userId = str;
    }

    public final void setWatchtime(long j2) {
        this.watchtime = j2;
    }

    @Nullable
    public final String getAdded() {
        return this.added;
    }

    @Nullable
    public final String getBackdropPath() {
        return this.backdropPath;
    }

    @Nullable
    public final String getCast() {
        return this.cast;
    }

    @Nullable
    public final String getCategoryId() {
        return this.categoryId;
    }

    public int describeContents() {
        return 0;
    }

    @Nullable
    public final String getContainerExtension() {
        return this.containerExtension;
    }

    @Nullable
    public final String getOriginalTitle() {
        return this.originalTitle;
    }

    @Nullable
    public final String getDuration() {
        return this.duration;
    }

    @Nullable
    public final Integer getId() {
        return this.id;
    }

    @Nullable
    public final String getExtraInfo() {
        return this.extraInfo;
    }

    @Nullable
    public final String getMovieImage() {
        return this.movieImage;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    @Nullable
    public final String getPlot() {
        return this.plot;
    }

    @Nullable
    public final String getRating() {
        return this.rating;
    }

    @Nullable
    public final String getReleaseDate() {
        return this.releaseDate;
    }

    @Nullable
    public final Integer getSeason() {
        return this.season;
    }

    @Nullable
    public final String getSeriesId() {
        return this.seriesId;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @NotNull
    public final String getUserId() {
        return this.userId;
    }

    public final long getWatchtime() {
        return this.watchtime;
    }

    public final void setAdded(@Nullable String str) {
        this.added = str;
    }

    public final void setBackdropPath(@Nullable String str) {
        this.backdropPath = str;
    }

    public final void setCast(@Nullable String str) {
        this.cast = str;
    }

    /**
     * writeValue puts a type tag before id and season, which lets these nullable Integers be
     * restored as null; the plain strings and the long carry no tag.
     */
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.containerExtension);
        parcel.writeString(this.added);
        parcel.writeString(this.movieImage);
        parcel.writeString(this.plot);
        parcel.writeString(this.cast);
        parcel.writeString(this.releaseDate);
        parcel.writeString(this.rating);
        parcel.writeString(this.name);
        parcel.writeString(this.duration);
        parcel.writeString(this.extraInfo);
        parcel.writeString(this.categoryId);
        parcel.writeString(this.backdropPath);
        parcel.writeLong(this.watchtime);
        parcel.writeValue(this.season);
        parcel.writeString(this.seriesId);
        parcel.writeString(this.userId);
        parcel.writeString(this.episodeNum);
    }

    public final void setContainerExtension(@Nullable String str) {
        this.containerExtension = str;
    }

    public final void setDuration(@Nullable String str) {
        this.duration = str;
    }

    public final void setId(@Nullable Integer num) {
        this.id = num;
    }

    public EpisodeSeasonModel() {
    }

    /**
     * Creator Android calls to rebuild episodes from a parcel; newArray only allocates, so every
     * slot starts null.
     */
    public static final class EpisodeSeasonModelCreator implements Parcelable.Creator<EpisodeSeasonModel> {
        private EpisodeSeasonModelCreator() {
        }

        public EpisodeSeasonModelCreator(DefaultConstructorMarker defaultArgMarker) {
            this();
        }

        @Override
        @NotNull
        public EpisodeSeasonModel createFromParcel(@NotNull Parcel parcel) {
            return new EpisodeSeasonModel(parcel);
        }

        @Override
        @NotNull
        public EpisodeSeasonModel[] newArray(int size) {
            return new EpisodeSeasonModel[size];
        }
    }
}
