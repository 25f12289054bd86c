/*
 * Describes, for Retrofit, the HTTP calls the app makes to a panel server. Every method except
 * getUserByKey requests player_api.php relative to the Retrofit base URL and sends the account
 * username and password. Most also send an action value that picks what the server returns.
 * Retrofit builds the implementation, and each returned Call is run once with execute or enqueue.
 * Gson turns the body into the declared type: either a model class or a raw JsonObject or
 * JsonArray that callers read themselves.
 */
package com.zenvizo.xtreamproiptv.utils;

import com.zenvizo.xtreamproiptv.firebase.models.User;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.ProgramListResponse;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.models.UserAuthModelClass;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApiService {

    /**
     * Categories, streams and details all come from the same endpoint, and only the caller's
     * action string tells the server which one to return. The caller must therefore pair the
     * action with the declared return type, or Gson will not be able to read the body.
     */
    @retrofit2.http.GET("player_api.php")
    @Nullable
    retrofit2.Call<ArrayList<CategoryModel>> getCategories(@retrofit2.http.Query("username") @Nullable String userName, @retrofit2.http.Query("password") @Nullable String password, @retrofit2.http.Query("action") @Nullable String actionName);


    @retrofit2.http.GET("player_api.php")
    @Nullable
    retrofit2.Call<ProgramListResponse> getStreamInfo(@retrofit2.http.Query("username") @Nullable String userName, @retrofit2.http.Query("password") @Nullable String password, @retrofit2.http.Query("action") @Nullable String actionName, @retrofit2.http.Query("stream_id") @Nullable String streamId);


    @retrofit2.http.GET("player_api.php")
    @Nullable
    retrofit2.Call<ArrayList<StreamDataModel>> getStreams(@retrofit2.http.Query("username") @Nullable String userName, @retrofit2.http.Query("password") @Nullable String password, @retrofit2.http.Query("action") @Nullable String actionName);


    /**
     * Sends only the credentials, with no action parameter, and reads the response as an account
     * object.
     */
    @retrofit2.http.GET("player_api.php")
    @Nullable
    retrofit2.Call<UserAuthModelClass> login(@retrofit2.http.Query("username") @Nullable String userName, @retrofit2.http.Query("password") @Nullable String password);

    /**
     * getSeriesInfo and getVodInfo hand back the body as an untyped JsonObject, so the caller does
     * the field lookup.
     */
    @retrofit2.http.GET("player_api.php")
    @Nullable
    retrofit2.Call<com.google.gson.JsonObject> getSeriesInfo(
        @retrofit2.http.Query("username") @Nullable String userName,
        @retrofit2.http.Query("password") @Nullable String password,
        @retrofit2.http.Query("action") @Nullable String actionName,
        @retrofit2.http.Query("series_id") @NotNull String seriesId
    );

    /**
     * Unlike the other calls, this one targets a fixed clients path on whatever base URL the
     * Retrofit instance was built with, and passes only the key as a query value.
     */
    @retrofit2.http.GET("clients/CLIENT_ID_PLACEHOLDER")
    @Nullable
    retrofit2.Call<User> getUserByKey(
        @retrofit2.http.Query("key") @Nullable String key
    );

    @retrofit2.http.GET("player_api.php")
    @Nullable
    retrofit2.Call<com.google.gson.JsonObject> getVodInfo(@retrofit2.http.Query("username") @Nullable String userName, @retrofit2.http.Query("password") @Nullable String password, @retrofit2.http.Query("action") @Nullable String actionName, @retrofit2.http.Query("vod_id") @Nullable String vod_id);

    /**
     * Carries the same four values as getStreamInfo, but in a form-encoded POST body instead of
     * query parameters.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("player_api.php")
    @Nullable
    retrofit2.Call<ProgramListResponse> postStreamInfo(@retrofit2.http.Field("username") @Nullable String userName, @retrofit2.http.Field("password") @Nullable String password, @retrofit2.http.Field("action") @Nullable String actionName, @retrofit2.http.Field("stream_id") @Nullable String streamId);

    @retrofit2.http.GET("player_api.php")
    @Nullable
    retrofit2.Call<com.google.gson.JsonArray> getAccountActions(@retrofit2.http.Query("username") @Nullable String userName, @retrofit2.http.Query("password") @Nullable String password, @retrofit2.http.Query("action") @Nullable String actionName);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null limit sends the same
     * request as getStreamInfo.
     */
    @retrofit2.http.GET("player_api.php")
    @Nullable
    retrofit2.Call<ProgramListResponse> getStreamInfoLimited(@retrofit2.http.Query("username") @Nullable String userName, @retrofit2.http.Query("password") @Nullable String password, @retrofit2.http.Query("action") @Nullable String actionName, @retrofit2.http.Query("stream_id") @Nullable String streamId, @retrofit2.http.Query("limit") @Nullable Integer limit);

}
