/*
 * Sends player-API requests with Retrofit and hands each result to a listener interface. Each
 * fetch function checks the network, builds a service for the given base URL, reads the username
 * and password from AppPreferences2, and enqueues a call with one of the nested Callback classes.
 * Those classes pass a successful body to the listener. On a 301 or 302 that has a Location
 * header, they cut the header at "/player_api.php" and call the same fetch function again with the
 * new base. Series episodes go into a list owned by the caller and are also stored in
 * StreamCache2.
 */
package com.zenvizo.xtreamproiptv.utils

import app.listener.EpisodeListCallback as EpisodeSeasonListener
import app.listener.ItemSelectCallback
import app.listener.StreamCategoryCallback
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.ProgramListResponse
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.cache.StreamCache2
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.app.Activity
import android.content.Context
import app.database.AppPreferences2
import app.listener.TextActionCallback
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object LoginManager {

    /**
     * Connects the getStreams call made by fetchStreams to StreamCategoryCallback, and passes the
     * same type back on every outcome so a shared listener can tell which request finished.
     */
    class EpisodeListCallback(private val callback: StreamCategoryCallback, private val type: String) : Callback<ArrayList<StreamDataModel>> {
        override fun onFailure(call: Call<ArrayList<StreamDataModel>>, t: Throwable) {
            // Retrofit calls onFailure for I/O errors and also when converting the body throws, so
            // both end as onError(type).
            callback.onError(type)
        }

        override fun onResponse(call: Call<ArrayList<StreamDataModel>>, response: Response<ArrayList<StreamDataModel>>) {
            // A 2xx response with a null body goes to the else branch and, since it is not a
            // redirect, ends in onError.
            if (response.isSuccessful && response.body() != null) {
                callback.onStreamsLoaded(response.body(), type)
            } else {
                // Only 301 and 302 are retried; every other error code reports onError below.
                if (response.code() == 301 || response.code() == 302) {
                    val location = response.raw().header("Location")
                    if (location != null) {
                        // Retry against the redirected server's base URL
                        val ss = location.split("/player_api.php").toTypedArray()
                        fetchStreams(ss[0], callback, type)
                        // Returning here keeps onError below from firing after a retry has
                        // started.
                        return
                    }
                }
                callback.onError(type)
            }
        }
    }

    /**
     * Handles the get_simple_data_table call. type holds the stream id so the redirect retry can
     * ask for the same stream again.
     */
    class MovieInfoCallback(private val callback: ItemSelectCallback, private val type: String) : Callback<ProgramListResponse> {
        override fun onFailure(call: Call<ProgramListResponse>, t: Throwable) {
            callback.onCancel()
        }

        override fun onResponse(call: Call<ProgramListResponse>, response: Response<ProgramListResponse>) {
            if (response.isSuccessful && response.body() != null) {
                callback.onItemSelected(response.body()!!)
            } else {
                if (response.code() == 301 || response.code() == 302) {
                    val location = response.raw().header("Location")
                    if (location != null) {
                        // Retry against the redirected server's base URL
                        val ss = location.split("/player_api.php").toTypedArray()
                        // The stored stream id is passed back as the streamId argument of
                        // fetchSimpleDataTable.
                        fetchSimpleDataTable(ss[0], type, callback)
                    } else {
                        // A redirect without a Location header cannot be followed, so the listener
                        // is told to cancel.
                        callback.onCancel()
                    }
                } else {
                    callback.onCancel()
                }
            }
        }
    }

    /**
     * Handles the get_short_epg call. flag keeps the isLimited choice so a redirected retry uses
     * the same endpoint variant that fetchShortEpg picked the first time.
     */
    class MovieInfoRetryCallback(private val callback: ItemSelectCallback, private val type: String, private val flag: Boolean) : Callback<ProgramListResponse> {
        override fun onFailure(call: Call<ProgramListResponse>, t: Throwable) {
            callback.onCancel()
        }

        override fun onResponse(call: Call<ProgramListResponse>, response: Response<ProgramListResponse>) {
            if (response.isSuccessful && response.body() != null) {
                callback.onItemSelected(response.body())
            } else {
                if (response.code() == 301 || response.code() == 302) {
                    val location = response.raw().header("Location")
                    if (location != null) {
                        // Retry against the redirected server's base URL
                        val ss = location.split("/player_api.php").toTypedArray()
                        // The retry passes flag through as isLimited, so a limited request stays
                        // limited on the new server.
                        fetchShortEpg(ss[0], type, flag, callback)
                        return
                    }
                }
                callback.onCancel()
            }
        }
    }

    /**
     * fetchSeriesInfo passes the series name as backdropPath and the series id as added, and the
     * redirect retry passes them back in that swapped order. episodes is a mutable list from the
     * caller that this class appends to. callback is nullable, but most paths dereference it with
     * !!.
     */
    class EpisodeSeasonCallback(private val backdropPath: String, private val added: String, private val episodes: ArrayList<EpisodeSeasonModel>, private val callback: EpisodeSeasonListener?) : Callback<JsonObject> {
        /**
         * Fallback parser for a body whose "episodes" is an array of season arrays. Example:
         * {"episodes":[[e1,e2],[e3]]} gives three models in the order e1, e2, e3. Unlike the
         * object path, this path reads "added" from each episode instead of using the constructor
         * value.
         */
        private fun parseEpisodeArray(result: String) {
            try {

                val jsonObject1 = JSONObject(result)
                // getJSONArray throws when "episodes" is missing or is not an array, and the catch
                // then reports no_data_found.
                val jsonArray = jsonObject1.getJSONArray("episodes")
                if (jsonArray != null) {
                    for (i in 0 until jsonArray.length()) {

                        // Each element is turned back into text and parsed as an array. An element
                        // that is not an array throws and sends control to the catch.
                        val jsonArray1 = JSONArray(jsonArray[i].toString())

                        for (k in 0 until jsonArray1.length()) {
                            val jsonObject = jsonArray1.getJSONObject(k)

                            val episodeSeasonModel = EpisodeSeasonModel()
                            // Every model gets the constructor's backdropPath. Fields missing from
                            // the JSON keep the model's defaults.
                            episodeSeasonModel.backdropPath = backdropPath
                            if (jsonObject.has("id")) {
                                // org.json's getInt also accepts numeric strings, so "id":"1034"
                                // gives 1034. A non-numeric value throws and ends the whole parse.
                                episodeSeasonModel.id = jsonObject.getInt("id")
                            }
                            if (jsonObject.has("title")) {
                                episodeSeasonModel.title = jsonObject.getString("title")
                            }
                            if (jsonObject.has("container_extension")) {
                                episodeSeasonModel.containerExtension = jsonObject.getString("container_extension")
                            }
                            if (jsonObject.has("added")) {
                                episodeSeasonModel.added = jsonObject.getString("added")
                            }
                            if (jsonObject.has("season")) {
                                episodeSeasonModel.season = jsonObject.getInt("season")
                            }
                            if (jsonObject.has("info")) {
                                // optJSONObject returns null when "info" is present but is not an
                                // object, for example an array. The detail fields are then skipped
                                // and the parse does not fail.
                                val jsonObject2 = jsonObject.optJSONObject("info")
                                if (jsonObject2 != null){
                                    if (jsonObject2.has("movie_image")) {
                                        episodeSeasonModel.movieImage = jsonObject2.getString("movie_image")
                                    }
                                    if (jsonObject2.has("plot")) {
                                        episodeSeasonModel.plot = jsonObject2.getString("plot")
                                    }
                                    if (jsonObject2.has("releasedate")) {
                                        episodeSeasonModel.releaseDate = jsonObject2.getString("releasedate")
                                    }
                                    if (jsonObject2.has("rating")) {
                                        episodeSeasonModel.rating = jsonObject2.getString("rating")
                                    }
                                    if (jsonObject2.has("name")) {
                                        episodeSeasonModel.name = jsonObject2.getString("name")
                                    }
                                    if (jsonObject2.has("duration")) {
                                        episodeSeasonModel.duration = jsonObject2.getString("duration")
                                    }
                                }
                            }
                            episodes.add(episodeSeasonModel)
                        }
                    }

                    // The cache and the listener get the same list instance. If getInstance()
                    // returns null, only the cache step is skipped.
                    StreamCache2.Companion.getInstance()?.episodeSeasons = episodes
                    callback?.onEpisodesLoaded(episodes)

                }
            } catch (e: Exception) {
                // Any parse error ends here. A null callback makes the !! throw instead.
                callback!!.onEpisodeError(AppActivity.getInstance().getString(R.string.no_data_found))
            }
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            // Unlike the other failure paths, this one uses a safe call, so a null callback is
            // silently ignored.
            callback?.onEpisodeError("Something went wrong, Please try again")
        }

        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful) {
                if (response.body() != null) {
                    // Gson writes the response JsonObject back to text so org.json can walk it key
                    // by key.
                    val s = Gson().toJson(response.body())
                    try {
                        val jsonObject = JSONObject(s)
                        if (jsonObject.has("episodes")) {
                            // getJSONObject throws when "episodes" is an array rather than an
                            // object. The catch below then hands the same text to
                            // parseEpisodeArray.
                            val jsonObject1 = jsonObject.getJSONObject("episodes")
                            if (jsonObject1 != null) {
                                // Each key is treated as one season. Episodes are appended in the
                                // order keys() returns them and are not sorted by season number.
                                for (key in jsonObject1.keys()) {
                                    // Season values that are not arrays are skipped without an
                                    // error.
                                    if (jsonObject1.get(key) is JSONArray) {
                                        val jsonArray = JSONArray(jsonObject1.get(key).toString())

                                        for (i in 0 until jsonArray.length()) {
                                            val jsonObject = jsonArray.getJSONObject(i)

                                            val episodeSeasonModel = EpisodeSeasonModel()
                                            episodeSeasonModel.backdropPath = backdropPath
                                            // In this path every episode gets the constructor's
                                            // added value, which is the series id passed in by
                                            // fetchSeriesInfo.
                                            episodeSeasonModel.added = added
                                            if (jsonObject.has("id")) {
                                                episodeSeasonModel.id = jsonObject.getInt("id")
                                            }
                                            if (jsonObject.has("title")) {
                                                episodeSeasonModel.title = jsonObject.getString("title")
                                            }
                                            if (jsonObject.has("container_extension")) {
                                                episodeSeasonModel.containerExtension = jsonObject.getString("container_extension")
                                            }
                                            if (jsonObject.has("season")) {
                                                episodeSeasonModel.season = jsonObject.getInt("season")
                                            }
                                            if (jsonObject.has("info")) {
                                                val jsonObject2 = jsonObject.optJSONObject("info")
                                                if (jsonObject2 != null){
                                                    if (jsonObject2.has("movie_image")) {
                                                        episodeSeasonModel.movieImage = jsonObject2.getString("movie_image")
                                                    }
                                                    if (jsonObject2.has("plot")) {
                                                        episodeSeasonModel.plot = jsonObject2.getString("plot")
                                                    }
                                                    if (jsonObject2.has("releasedate")) {
                                                        episodeSeasonModel.releaseDate = jsonObject2.getString("releasedate")
                                                    }
                                                    if (jsonObject2.has("rating")) {
                                                        episodeSeasonModel.rating = jsonObject2.getString("rating")
                                                    }
                                                    if (jsonObject2.has("name")) {
                                                        episodeSeasonModel.name = jsonObject2.getString("name")
                                                    }
                                                    if (jsonObject2.has("duration")) {
                                                        episodeSeasonModel.duration = jsonObject2.getString("duration")
                                                    }
                                                }
                                            }
                                            episodes.add(episodeSeasonModel)
                                        }
                                    }
                                }

                                // Success is reported even when no season key held an array, so
                                // the listener can receive an empty list.
                                StreamCache2.Companion.getInstance()?.episodeSeasons = episodes
                                callback!!.onEpisodesLoaded(episodes)

                            }
                        } else {
                            // A body without an "episodes" key counts as no data, not as a network
                            // error.
                            callback!!.onEpisodeError(AppActivity.getInstance().getString(R.string.no_data_found))
                        }
                    } catch (e: Exception) {
                        // "episodes" may come as an array of season arrays instead of an object
                        parseEpisodeArray(s)
                    }
                } else {
                    // A 2xx response with a null body is reported as no data.
                    callback!!.onEpisodeError(AppActivity.getInstance().getString(R.string.no_data_found))
                }
            } else {
                if (response.code() == 301 || response.code() == 302) {
                    val location = response.raw().header("Location")
                    if (location != null) {
                        // Retry against the redirected server's base URL
                        val ss = location.split("/player_api.php").toTypedArray()
                        // The retry goes through fetchSeriesInfo, which starts a new empty list,
                        // so episodes already in this list are not carried over.
                        fetchSeriesInfo(added, ss[0], backdropPath, callback!!)
                    } else {
                        callback!!.onEpisodeError("Something went wrong, Please try again")
                    }
                } else {
                    // Any other non-2xx code, or any non-redirect failure, ends here.
                    callback!!.onEpisodeError("Network error occured! Please try again")
                }
            }
        }
    }

        /**
         * Logs in with a stored profile. It shows the loading indicator, wraps the activity in
         * ActivityLoginCallback and passes skipSave through. If no network is available, nothing
         * happens: no callback runs and no toast is shown.
         */
        fun loginSavedUser(
            context: Activity,
            model: MultiUserDBModel,
            skipSave: Boolean
        ) {
            try {
                if (AppUtils.isNetworkAvailable()) {
                    LoadingHelper.show(context)
                    val loginCallBack: TextActionCallback = ActivityLoginCallback(context)
                    authenticate(
                        context,
                        model.username,
                        model.password,
                        model.name,
                        model.url ?: "",
                        skipSave,
                        loginCallBack
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Only exceptions thrown before authenticate catches its own reach this block. It
                // hides the loader it showed and tells the user.
                LoadingHelper.hide()
                ToastUtils.showLongToastApp("Something went wrong, Please try again Please check Url")
            }
        }

        fun authenticate(
            context: Context, username: String?, password: String?, host: String?,
            baseUrl: String?, skipSave: Boolean, loginCallBack: TextActionCallback
        ) {

            try {

                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl(baseUrl ?: "")
                retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
                val retrofit = retrofitBuilder.build()
                val apiService = retrofit.create(ApiService::class.java)
                // login may return null. The safe call then skips enqueue, and loginCallBack is
                // never invoked.
                apiService.login(username, password)
                    ?.enqueue(
                        XtreamAuthCallback(
                            skipSave,
                            context,
                            username,
                            password,
                            host,
                            baseUrl,
                            loginCallBack
                        )
                    )
            } catch (e: Exception) {
                e.printStackTrace()
                loginCallBack.onTextSubmitted("Something went wrong, Please try again")
            }
        }

        /**
         * Same request as authenticate, but the response goes to XtreamRedirectAuthCallback, which
         * receives neither a host nor skipSave.
         */
        fun authenticateWithUrl(
            context: Context, username: String?, password: String?,
            baseUrl: String?, loginCallBack: TextActionCallback
        ) {
            try {

                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl(baseUrl ?: "")
                retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
                val retrofit = retrofitBuilder.build()
                val apiService = retrofit.create(ApiService::class.java)
                apiService.login(username, password)
                    ?.enqueue(
                        XtreamRedirectAuthCallback(
                            baseUrl, loginCallBack,
                            context, username, password
                        )
                    )

            } catch (e: Exception) {
                e.printStackTrace()
                loginCallBack.onTextSubmitted("Something went wrong, Please try again")
            }
        }

        /**
         * Lists categories for type. With no network, onError(type) is called at once, before any
         * request. The credentials are read from AppPreferences2 when the call is made.
         */
        fun fetchCategories(baseUrl: String?, callBack: StreamCategoryCallback, type: String) {
            if (!AppUtils.isNetworkAvailable()) {
                callBack.onError(type)
                return
            }
            try {
                val retrofit = RetrofitProvider.INSTANCE.buildRetrofit(baseUrl)
                val api = retrofit.create(ApiService::class.java)
                val category = api?.getCategories(
                    AppPreferences2.instance.username,
                    AppPreferences2.instance.password, type
                )
                category?.enqueue(CategoryListCallback(callBack, type))
            } catch (e: Exception) {
                callBack.onError(type)
            }
        }

        /**
         * Lists streams for type. EpisodeListCallback also calls this with the redirected base
         * URL.
         */
        fun fetchStreams(baseUrl: String?, callBack: StreamCategoryCallback, type: String) {
            if (!AppUtils.isNetworkAvailable()) {
                callBack.onError(type)
                return
            }
            try {
                val retrofit = RetrofitProvider.INSTANCE.buildRetrofit(baseUrl)
                val api = retrofit.create(ApiService::class.java)
                val category = api?.getStreams(
                    AppPreferences2.instance.username,
                    AppPreferences2.instance.password, type
                )
                category?.enqueue(EpisodeListCallback(callBack, type))
            } catch (e: Exception) {
                callBack.onError(type)
            }
        }

        /**
         * Sends the get_simple_data_table action for one stream. A null streamId is stored as "",
         * and that empty id is what a redirect retry would send.
         */
        fun fetchSimpleDataTable(baseUrl: String?, streamId: String?, callBack: ItemSelectCallback) {
            if (!AppUtils.isNetworkAvailable()) {
                callBack.onCancel()
                return
            }
            try {
                val api = RetrofitProvider.INSTANCE.buildRetrofit(baseUrl).create(ApiService::class.java)
                api?.postStreamInfo(
                    AppPreferences2.instance.username,
                    AppPreferences2.instance.password, "get_simple_data_table", streamId
                )
                    ?.enqueue(MovieInfoCallback(callBack, streamId ?: ""))
            } catch (e: Exception) {
                callBack.onCancel()
            }
        }

        /**
         * Asks for get_short_epg. isLimited selects getStreamInfoLimited, which gets an extra 0
         * argument, or the plain getStreamInfo. The choice is kept in MovieInfoRetryCallback for
         * redirects.
         */
        fun fetchShortEpg(
            baseUrl: String?,
            streamId: String?,
            isLimited: Boolean,
            callBack: ItemSelectCallback
        ) {
            if (!AppUtils.isNetworkAvailable()) {
                callBack.onCancel()
                return
            }
            try {
                val api = RetrofitProvider.INSTANCE.buildRetrofit(baseUrl).create(ApiService::class.java)
                val req = if (isLimited)
                    api?.getStreamInfoLimited(
                        AppPreferences2.instance.username,
                        AppPreferences2.instance.password, "get_short_epg", streamId, 0
                    )
                else
                    api?.getStreamInfo(
                        AppPreferences2.instance.username,
                        AppPreferences2.instance.password, "get_short_epg", streamId
                    )
                req?.enqueue(MovieInfoRetryCallback(callBack, streamId ?: "", isLimited))
            } catch (e: Exception) {
                callBack.onCancel()
            }
        }

        /**
         * Loads one series' episodes through get_series_info. The network check is inside the try,
         * and a missing network reports an empty error message.
         */
        fun fetchSeriesInfo(
            seriesId: String, baseUrl: String?, seriesName: String?,
            callBack: EpisodeSeasonListener
        ) {
            try {
                if (!AppUtils.isNetworkAvailable()) {
                    callBack.onEpisodeError("")
                    return
                }
                // Each call creates its own list, so episodes from separate calls or retries never
                // mix.
                val modelArrayList = ArrayList<EpisodeSeasonModel>()
                val apiService = RetrofitProvider.INSTANCE.buildRetrofit(baseUrl).create(ApiService::class.java)
                apiService?.getSeriesInfo(
                    AppPreferences2.instance.username,
                    AppPreferences2.instance.password, "get_series_info", seriesId
                )
                    ?.enqueue(
                        EpisodeSeasonCallback(
                            seriesName ?: "", seriesId, modelArrayList,
                            callBack
                        )
                    )
            } catch (e: Exception) {
                e.printStackTrace()
                callBack.onEpisodeError("Something went wrong, Please try again")
            }
        }

        /**
         * Asks get_vod_info for models.streamId and passes the same model object to
         * VodInfoCallback together with the listener and type.
         */
        fun fetchVodInfo(
            models: StreamDataModel, baseUrl: String?, type: String,
            callBack: StreamCategoryCallback
        ) {
            if (!AppUtils.isNetworkAvailable()) {
                callBack.onError(type)
                return
            }
            try {
                val api = RetrofitProvider.INSTANCE.buildRetrofit(baseUrl).create(ApiService::class.java)
                api?.getVodInfo(
                    AppPreferences2.instance.username,
                    AppPreferences2.instance.password,
                    "get_vod_info", models.streamId
                )
                    ?.enqueue(VodInfoCallback(models, callBack, type))
            } catch (e: Exception) {
                callBack.onError(type)
            }
        }

        /**
         * Sends the get_series action with no id. The network check is inside the try here, so an
         * exception from it also ends in onError(type).
         */
        fun fetchSeries(baseUrl: String?, callBack: StreamCategoryCallback, type: String) {
            try {
                if (!AppUtils.isNetworkAvailable()) {
                    callBack.onError(type)
                    return
                }
                RetrofitProvider.INSTANCE.buildRetrofit(baseUrl).create(ApiService::class.java)
                    ?.getAccountActions(
                        AppPreferences2.instance.username,
                        AppPreferences2.instance.password, "get_series"
                    )
                    ?.enqueue(SeriesListCallback(callBack, type))
            } catch (e: Exception) {
                e.printStackTrace()
                callBack.onError(type)
            }
        }
}
