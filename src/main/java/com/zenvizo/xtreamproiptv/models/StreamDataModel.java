/*
 * Carries one stream entry's metadata and moves it between Android components as a Parcel. Most
 * fields are nullable strings that Gson maps from JSON keys: ids, name, artwork URLs, plot, cast,
 * ratings, category and EPG ids. A few fields are not taken from JSON. writeToParcel and the
 * Parcel constructor share one fixed order of 31 entries, so any field change must be made at the
 * same position in both. Several fields start with non-null defaults. Null handling on the parcel
 * path is uneven: name and streamIcon are replaced by "" when written, while name,
 * playlistCategoryId and userId are replaced by "" when read.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StreamDataModel implements Parcelable {
    public static final Creator CREATOR = new Creator();

    /**
     * Starts as "" for fresh instances. The Parcel constructor overwrites it with whatever was
     * written, which may be null.
     */
    @Expose
    @SerializedName("stream_id")
    @Nullable
    private String streamId = "";

    /**
     * Boxed so it can be null. Because of that it travels through writeValue and readValue rather
     * than writeInt.
     */
    @Nullable
    @Expose
    @SerializedName("num")
    private Integer num = 0;

    @Expose
    @SerializedName("series_id")
    @Nullable
    private String seriesId = "";
    /**
     * Defaults to the text "0". Like the other numeric-looking values here it is stored as a
     * string and never parsed in this class.
     */
    @Expose
    @SerializedName("tv_archive")
    @Nullable
    private String tvArchive = "0";

    @SerializedName("watchtime")
    @Nullable
    private String watchtime = "0";

    /**
     * Declared non-null; both the "" default and the Parcel constructor's null check keep that
     * contract.
     */
    @Expose
    @SerializedName("userid")
    @NotNull
    private String userId = "";

    @Expose
    @SerializedName("name")
    @Nullable
    private String name;

    @Expose
    @SerializedName("stream_type")
    @Nullable
    private String streamType;

    @Expose
    @SerializedName("stream_icon")
    @Nullable
    private String streamIcon;

    @Expose
    @SerializedName("added")
    @Nullable
    private String added;

    @Expose
    @SerializedName("container_extension")
    @Nullable
    private String containerExtension;

    @Expose
    @SerializedName("plot")
    @Nullable
    private String plot;

    @Expose
    @SerializedName("cast")
    @Nullable
    private String cast;

    @Expose
    @SerializedName("director")
    @Nullable
    private String director;

    @Expose
    @SerializedName("genre")
    @Nullable
    private String genre;

    /**
     * Gson accepts either "releaseDate" or "releasedate" as the key for this field, and writes
     * JSON with "releaseDate".
     */
    @Expose
    @SerializedName(value = "releaseDate", alternate = {"releasedate"})
    @Nullable
    private String releaseDate;

    @Expose
    @SerializedName("rating")
    @Nullable

    private String rating;

    @Expose
    @SerializedName("rating_5based")
    @Nullable

    private String rating5Based;

    @Expose
    @SerializedName("youtube_trailer")
    @Nullable

    private String youtubeTrailer;

    @Expose
    @SerializedName("actors")
    @Nullable
    private String actors;

    @Expose
    @SerializedName("cover_big")
    @Nullable

    private String coverBig;

    @Expose
    @SerializedName("cover")
    @Nullable

    private String cover;

    @Expose
    @SerializedName("description")
    @Nullable

    private String description;

    @Expose
    @SerializedName("duration")
    @Nullable
    private String duration;

    @Expose
    @SerializedName("movie_image")
    @Nullable

    private String movieImage;

    @Expose
    @SerializedName("category_id")
    @Nullable
    private String categoryId;

    @Expose
    @SerializedName("epg_channel_id")
    @Nullable
    private String epgChannelId;

    @Expose
    @SerializedName("category_name")
    @Nullable
    private String categoryName;
    /**
     * Carries no Gson annotations, so only setTempCategory and the Parcel path set it.
     */
    @Nullable
    private String tempCategory;

    @Expose
    @SerializedName("last_modified")
    @Nullable
    private String lastModified;
    @SerializedName("playlist_category_id")
    @Nullable
    private String playlistCategoryId;


    public StreamDataModel() {

    }

    public StreamDataModel(@NotNull Parcel parcel) {
        this();

        // The first slot is name. A null read here becomes "", matching the writer, which never
        // writes null for it.
        String string = parcel.readString();

        name = string == null ? "" : string;
        streamType = parcel.readString();
        streamId = parcel.readString();
        streamIcon = parcel.readString();
        added = parcel.readString();
        containerExtension = parcel.readString();
        plot = parcel.readString();
        cast = parcel.readString();
        director = parcel.readString();
        genre = parcel.readString();
        releaseDate = parcel.readString();
        rating = parcel.readString();
        rating5Based = parcel.readString();
        youtubeTrailer = parcel.readString();
        actors = parcel.readString();

        // This is the sixteenth slot, between actors and coverBig. Any non-Integer value,
        // including a written null, becomes null before the cast.
        Object numValue = parcel.readValue(Integer.TYPE.getClassLoader());
        if (!(numValue instanceof Integer)) {
            numValue = null;
        }
        // This overwrites the default 0, so a num that was null before parcelling comes back null,
        // not 0.
        num = (Integer) numValue;
        coverBig = parcel.readString();
        cover = parcel.readString();
        description = parcel.readString();
        duration = parcel.readString();
        movieImage = parcel.readString();
        categoryId = parcel.readString();
        epgChannelId = parcel.readString();
        categoryName = parcel.readString();
        tempCategory = parcel.readString();
        // seriesId, tvArchive and watchtime keep a null read as null, so their defaults do not
        // survive a round trip of null values.
        seriesId = parcel.readString();
        lastModified = parcel.readString();
        tvArchive = parcel.readString();
        watchtime = parcel.readString();
        // This is the second-to-last slot. A null becomes "" even though the setter itself allows
        // null.
        String tempData = parcel.readString();

        playlistCategoryId = tempData == null ? "" : tempData;
        String userIdData = parcel.readString();
        // The last slot is userId, restored to "" on null to honour its non-null declaration.
        userId = userIdData == null ? "" : userIdData;
    }

    @Nullable
    public final String getStreamId() {
        return this.streamId;
    }

    @Nullable
    public final String getStreamType() {
        return this.streamType;
    }

    @Nullable
    public final String getTvArchive() {
        return this.tvArchive;
    }

    @NotNull
    public final String getUserId() {
        return this.userId;
    }

    @Nullable
    public final String getWatchtime() {
        return this.watchtime;
    }

    @Nullable
    public final String getYoutubeTrailer() {
        return this.youtubeTrailer;
    }

    public final void setActors(@Nullable String str) {
        this.actors = str;
    }

    public final void setAdded(@Nullable String str) {
        this.added = str;
    }

    public final void setTempCategory(@Nullable String str) {
        this.tempCategory = str;
    }

    public final void setCast(@Nullable String str) {
        this.cast = str;
    }

    public final void setCategoryId(@Nullable String str) {
        this.categoryId = str;
    }

    public final void setCategoryName(@Nullable String str) {
        this.categoryName = str;
    }

    public final void setContainerExtension(@Nullable String str) {
        this.containerExtension = str;
    }

    public final void setCover(@Nullable String str) {
        this.cover = str;
    }

    public final void setCoverBig(@Nullable String str) {
        this.coverBig = str;
    }

    public final void setDescription(@Nullable String str) {
        this.description = str;
    }

    public final void setDirector(@Nullable String str) {
        this.director = str;
    }

    public final void setDuration(@Nullable String str) {
        this.duration = str;
    }

    public final void setEpgChannelId(@Nullable String str) {
        this.epgChannelId = str;
    }

    public final void setGenre(@Nullable String str) {
        this.genre = str;
    }

    public final void setLastModified(@Nullable String str) {
        this.lastModified = str;
    }

    public final void setMovieImage(@Nullable String str) {
        this.movieImage = str;
    }

    public final void setName(@Nullable String str) {
        this.name = str;
    }

    public final void setNum(@Nullable Integer num) {
        this.num = num;
    }

    public final void setPlaylistCategoryId(@Nullable String str) {
        this.playlistCategoryId = str;
    }

    @Nullable
    public final String getActors() {
        return this.actors;
    }

    @Nullable
    public final String getAdded() {
        return this.added;
    }

    public final void setPlot(@Nullable String str) {
        this.plot = str;
    }

    @Nullable
    public final String getTempCategory() {
        return this.tempCategory;
    }

    public final void setRating(@Nullable String str) {
        this.rating = str;
    }

    @Nullable
    public final String getCast() {
        return this.cast;
    }

    public final void setRating5Based(@Nullable String str) {
        this.rating5Based = str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public final String getCategoryId() {
        return this.categoryId;
    }

    @Nullable
    public final String getCategoryName() {
        return this.categoryName;
    }

    public final void setReleaseDate(@Nullable String str) {
        this.releaseDate = str;
    }

    @Nullable
    public final String getContainerExtension() {
        return this.containerExtension;
    }

    public final void setSeriesId(@Nullable String str) {
        this.seriesId = str;
    }

    @Nullable
    public final String getCover() {
        return this.cover;
    }

    public final void setStreamIcon(@Nullable String str) {
        this.streamIcon = str;
    }

    @Nullable
    public final String getCoverBig() {
        return this.coverBig;
    }

    public final void setStreamId(@Nullable String str) {
        this.streamId = str;
    }

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    public final void setStreamType(@Nullable String str) {
        this.streamType = str;
    }

    @Nullable
    public final String getDirector() {
        return this.director;
    }

    public final void setTvArchive(@Nullable String str) {
        this.tvArchive = str;
    }

    @Nullable
    public final String getDuration() {
        return this.duration;
    }

    /**
     * The parameter is non-null, which preserves userId's non-null contract.
     */
    public final void setUserId(@NotNull String str) {
        this.userId = str;
    }

    @Nullable
    public final String getEpgChannelId() {
        return this.epgChannelId;
    }

    @Nullable
    public final String getGenre() {
        return this.genre;
    }

    public final void setWatchtime(@Nullable String str) {
        this.watchtime = str;
    }

    @Nullable
    public final String getLastModified() {
        return this.lastModified;
    }

    public final void setYoutubeTrailer(@Nullable String str) {
        this.youtubeTrailer = str;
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
    public final Integer getNum() {
        return this.num;
    }

    @Nullable
    public final String getPlaylistCategoryId() {
        return this.playlistCategoryId;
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
    public final String getRating5Based() {
        return this.rating5Based;
    }

    @Nullable
    public final String getReleaseDate() {
        return this.releaseDate;
    }

    @Nullable
    public final String getSeriesId() {
        return this.seriesId;
    }

    @Nullable
    public final String getStreamIcon() {
        return this.streamIcon;
    }

    @Override
    @NotNull
    public String toString() {
        // Prints only two fields. For example, tvArchive "1" with a null epgChannelId gives
        // StreamDataModel:{tvArchive=1, epg_channel_id=null}.
        return "StreamDataModel:{tvArchive=" + this.tvArchive + ", epg_channel_id=" + this.epgChannelId + "}";
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        // A null name is written as "", so after a round trip name reads back as "" rather than
        // null.
        String str = this.name;
        if (str == null) {
            str = "";
        }
        parcel.writeString(str);
        parcel.writeString(this.streamType);
        parcel.writeString(this.streamId);
        // streamIcon gets the same substitution on write only. The constructor stores the read
        // value unchanged, which after this writer is at least "".
        String icon = this.streamIcon;
        if (icon == null) {
            icon = "";
        }
        parcel.writeString(icon);
        parcel.writeString(this.added);
        parcel.writeString(this.containerExtension);
        parcel.writeString(this.plot);
        parcel.writeString(this.cast);
        parcel.writeString(this.director);
        parcel.writeString(this.genre);
        parcel.writeString(this.releaseDate);
        parcel.writeString(this.rating);
        parcel.writeString(this.rating5Based);
        parcel.writeString(this.youtubeTrailer);
        parcel.writeString(this.actors);
        // num is the only value in this order written with writeValue, and the constructor reads
        // it at the same point with readValue.
        parcel.writeValue(this.num);
        parcel.writeString(this.coverBig);
        parcel.writeString(this.cover);
        parcel.writeString(this.description);
        parcel.writeString(this.duration);
        parcel.writeString(this.movieImage);
        parcel.writeString(this.categoryId);
        parcel.writeString(this.epgChannelId);
        parcel.writeString(this.categoryName);
        parcel.writeString(this.tempCategory);
        parcel.writeString(this.seriesId);
        parcel.writeString(this.lastModified);
        parcel.writeString(this.tvArchive);
        parcel.writeString(this.watchtime);
        // The final two slots are playlistCategoryId and userId, and the reader turns a null in
        // either into "".
        parcel.writeString(this.playlistCategoryId);
        parcel.writeString(this.userId);
    }

    /**
     * The private constructor leaves CREATOR as the only instance. newArray lets Parcel create
     * typed arrays of this model.
     */
    public static final class Creator implements Parcelable.Creator<StreamDataModel> {
        private Creator() {
        }

        @Override
        @NotNull
        public StreamDataModel createFromParcel(@NotNull Parcel parcel) {
            return new StreamDataModel(parcel);
        }

        @Override
        @NotNull
        public StreamDataModel[] newArray(int size) {
            return new StreamDataModel[size];
        }
    }
}
