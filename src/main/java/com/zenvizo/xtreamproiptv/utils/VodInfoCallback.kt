/*
 * Turns a single VOD info response into one enriched StreamDataModel and hands it to a
 * StreamCategoryCallback under the given category. onResponse serialises the Retrofit body back to
 * JSON text with Gson and parses it as a JSONObject. It reads the "info" object into a model,
 * falling back to copying keys one by one if Gson mapping fails. It then overwrites the listing
 * fields with those of the streamModel passed in. Each path ends in onStreamsLoaded, onError, or a
 * redirect retry through LoginManager.fetchVodInfo.
 */
package com.zenvizo.xtreamproiptv.utils

import android.util.Log
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import app.listener.StreamCategoryCallback
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * streamModel is the listing entry the info was requested for, and category is echoed back on
 * every callback so the listener can tell which request finished.
 */
class VodInfoCallback(
    private val streamModel: StreamDataModel,
    private val callback: StreamCategoryCallback,
    private val category: String
) : Callback<JsonObject> {

    /**
     * A network or conversion failure is reported only as an error for the category, and the
     * Throwable is dropped.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        callback.onError(category)
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // A body is required; a successful response with a null body goes to the else branch,
        // which reports onError because its code is not 301 or 302.
        if (response.isSuccessful && response.body() != null) {
            val jsonHelper = Gson()
            // The body is turned back into JSON text so keys can be probed with has and opt calls,
            // whatever shape JsonObject gives them.
            val jsonString = jsonHelper.toJson(response.body())
            var jsonObject: JSONObject? = null
            try {
                jsonObject = JSONObject(jsonString)

                // A missing or non-object "info" is treated as an error rather than as an empty
                // result.
                if (jsonObject.has("info")) {
                    val info = jsonObject.optJSONObject("info")
                    if (info != null) {
                        var streamDataModel: StreamDataModel

                        try {
                            // Strict mapping is tried first; if Gson throws, the catch rebuilds
                            // the model from the keys it can read with getString, leaving other
                            // fields as the no-arg constructor sets them.
                            streamDataModel = jsonHelper.fromJson(info.toString(), StreamDataModel::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            streamDataModel = StreamDataModel()
                            if (info.has("genre")) streamDataModel.genre = info.getString("genre")
                            if (info.has("description")) streamDataModel.description = info.getString("description")
                            if (info.has("plot")) streamDataModel.plot = info.getString("plot")
                            if (info.has("youtube_trailer")) streamDataModel.youtubeTrailer =
                                info.getString("youtube_trailer")
                            if (info.has("director")) streamDataModel.director = info.getString("director")
                            if (info.has("plot")) streamDataModel.plot = info.getString("plot")
                            if (info.has("cast")) streamDataModel.cast = info.getString("cast")
                            if (info.has("rating")) streamDataModel.rating = info.getString("rating")
                            if (info.has("releasedate")) streamDataModel.releaseDate =
                                info.getString("releasedate")
                            if (info.has("duration")) streamDataModel.duration = info.getString("duration")
                            if (info.has("movie_image")) streamDataModel.movieImage = info.getString("movie_image")
                            if (info.has("genre")) streamDataModel.genre = info.getString("genre")
                            if (info.has("cover_big")) streamDataModel.coverBig = info.getString("cover_big")
                            if (info.has("actors")) streamDataModel.actors = info.getString("actors")
                            if (info.has("youtube_trailer")) streamDataModel.youtubeTrailer =
                                info.getString("youtube_trailer")
                        }
                        // These listing fields always replace what the info payload supplied, so
                        // identity, name, icon and container come from streamModel, and streamType
                        // is fixed to "movie".
                        streamDataModel.streamType = "movie"
                        streamDataModel.categoryId = streamModel.categoryId
                        streamDataModel.containerExtension = streamModel.containerExtension
                        streamDataModel.added = streamModel.added
                        streamDataModel.name = streamModel.name
                        streamDataModel.streamIcon = streamModel.streamIcon
                        streamDataModel.num = streamModel.num
                        streamDataModel.streamId = streamModel.streamId
                        // Rating is the one listing field used only as a fallback: an info rating
                        // of "" or null takes streamModel.rating, while "7.1" is kept.
                        if (streamDataModel.rating.isNullOrEmpty()) {
                            streamDataModel.rating = streamModel.rating
                        }
                        // Backdrop handling has its own catch, so a malformed backdrop_path still
                        // lets the model be delivered.
                        try {
                            if (info.has("backdrop_path")) {
                                val jsonBackDrop = info.optJSONObject("backdrop_path")
                                if (jsonBackDrop != null) {
                                    val builder = StringBuilder()
                                    val len = jsonBackDrop.length()
                                    for (i in 0 until len) {
                                        if (i > 0) builder.append(",")
                                        builder.append(jsonBackDrop.get(jsonBackDrop.names()!!.getString(i)))
                                    }
                                    streamDataModel.tempCategory = builder.toString()
                                } else {
                                    // An array backdrop_path is joined with commas and no trailing
                                    // comma, e.g. ["a","b","c"] becomes "a,b,c", and an empty
                                    // array gives "".
                                    val jsonArray = info.optJSONArray("backdrop_path")
                                    if (jsonArray != null) {
                                        val builder = StringBuilder()
                                        val len = jsonArray.length()
                                        for (i in 0 until len) {
                                            if (i == jsonArray.length() - 1) {

                                                builder.append(jsonArray.get(i))
                                            } else {
                                                builder.append(jsonArray.get(i))
                                                builder.append(",")
                                            }

                                        }
                                        streamDataModel.tempCategory = builder.toString()
                                    } else if (info.has("backdrop_path")) {
                                        // Any other value, such as a single string, is stored as
                                        // its text.
                                        streamDataModel.tempCategory = info.getString("backdrop_path")
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The single model is wrapped in a list because onStreamsLoaded takes a
                        // list, the same call the series loader uses.
                        val list: ArrayList<StreamDataModel> = ArrayList()
                        list.add(streamDataModel)
                        callback.onStreamsLoaded(list, category)
                    } else {
                        callback.onError(category)
                    }
                } else {
                    callback.onError(category)
                }
            } catch (e: JSONException) {
                // This catch also covers getString calls made inside the fallback mapping, since
                // an exception thrown there leaves the inner catch.
                e.printStackTrace()
                callback.onError(category)
            }

            // This runs on every successful-response path, error paths included; jsonObject is
            // still null if the JSONObject constructor threw.
            Log.i("Commonapi", "json object$jsonObject")

        } else {
            // Follow a redirect by retrying against the base URL from the Location header
            if (response.code() == 301 || response.code() == 302) {
                val newUrl = response.raw().header("Location")
                // split()[0] keeps everything before "/player_api.php", e.g. a Location of
                // X/player_api.php?... yields X, and a Location without that path is passed
                // unchanged; the retry reuses the same model, category and callback.
                if (newUrl != null) {
                    LoginManager.fetchVodInfo(
                        streamModel,
                        newUrl.split(
                            "/player_api.php"
                        )[0],
                        category,
                        callback
                    )
                    // The return keeps the onError below from firing, so the outcome is left to
                    // the request just made.
                    return
                }
            }
            // Reached for non-redirect failures and for a redirect that has no Location header.
            callback.onError(category)
        }
    }
}
