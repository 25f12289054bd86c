/*
 * Converts a series listing response into a list of StreamDataModel entries and delivers the whole
 * list at once to a StreamCategoryCallback. The body is serialised back to JSON by Gson and parsed
 * as a JSONArray. Each element is mapped by Gson, with a key-by-key fallback, and then its
 * backdrop_path is flattened into tempCategory. Any exception during parsing abandons the whole
 * list and ends in onError. A 301 or 302 instead re-requests the series through
 * LoginManager.fetchSeries.
 */
package com.zenvizo.xtreamproiptv.utils

import com.zenvizo.xtreamproiptv.models.StreamDataModel
import app.listener.StreamCategoryCallback
import com.google.gson.Gson
import com.google.gson.JsonArray
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * category is only echoed back to the listener; the redirect retry does not receive it.
 */
class SeriesListCallback(
    private val callback: StreamCategoryCallback,
    private val category: String
) :
    Callback<JsonArray> {

    override fun onFailure(call: Call<JsonArray>, t: Throwable) {
        callback.onError(category)
    }

    override fun onResponse(
        call: Call<JsonArray>,
        response: Response<JsonArray>
    ) {
        // A success code with a null body falls through to the final onError.
        if (response.isSuccessful && response.body() != null) {
            val jsonHelper = Gson()
            val jsonString = jsonHelper.toJson(response.body())
            val seriesList: ArrayList<StreamDataModel> = java.util.ArrayList()
            try {
                // The body must serialise to a JSON array; if it is an object, this throws and the
                // whole response is reported as an error.
                val jsonArray = JSONArray(jsonString)

                for (index in 0 until jsonArray.length()) {
                    // getJSONObject throws if an element is not an object, which abandons the
                    // entire list instead of skipping that entry.
                    val info = jsonArray.getJSONObject(index)
                    var streamDataModel: StreamDataModel
                    try {
                        // Strict Gson mapping comes first; a type mismatch drops to copying only
                        // the keys listed below, leaving the other fields as the no-arg
                        // constructor sets them.
                        streamDataModel =
                            jsonHelper.fromJson(info.toString(), StreamDataModel::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        streamDataModel = StreamDataModel()
                        if (info.has("genre")) streamDataModel.genre = info.getString("genre")
                        if (info.has("description")) streamDataModel.description =
                            info.getString("description")
                        if (info.has("plot")) streamDataModel.plot = info.getString("plot")
                        if (info.has("youtube_trailer")) streamDataModel.youtubeTrailer =
                            info.getString("youtube_trailer")
                        if (info.has("director")) streamDataModel.director =
                            info.getString("director")
                        if (info.has("plot")) streamDataModel.plot = info.getString("plot")
                        if (info.has("cast")) streamDataModel.cast = info.getString("cast")
                        if (info.has("rating")) streamDataModel.rating = info.getString("rating")
                        if (info.has("releasedate")) streamDataModel.releaseDate =
                            info.getString("releasedate")
                        if (info.has("duration")) streamDataModel.duration =
                            info.getString("duration")
                        if (info.has("movie_image")) streamDataModel.movieImage =
                            info.getString("movie_image")
                        if (info.has("genre")) streamDataModel.genre = info.getString("genre")
                        if (info.has("cover_big")) streamDataModel.coverBig =
                            info.getString("cover_big")
                        if (info.has("actors")) streamDataModel.actors = info.getString("actors")
                        if (info.has("youtube_trailer")) streamDataModel.youtubeTrailer =
                            info.getString("youtube_trailer")
                    }

                    // Unlike the movie path, no listing fields are copied in and streamType is not
                    // set. This step has no try of its own, so a failure here also fails the whole
                    // list.
                    if (info.has("backdrop_path")) {
                        val jsonBackDrop = info.optJSONObject("backdrop_path")
                        if (jsonBackDrop != null) {
                            val builder = java.lang.StringBuilder()
                            val len = jsonBackDrop.length()
                            for (i in 0 until len) {
                                if (i > 0) builder.append(",")
                                builder.append(jsonBackDrop.get(jsonBackDrop.names()!!.getString(i)))
                            }
                            streamDataModel.tempCategory = builder.toString()
                        } else {
                            // Array elements are joined with commas, e.g. ["p1","p2"] becomes
                            // "p1,p2", a single element gives "p1", and an empty array gives "".
                            val jsonArray = info.optJSONArray("backdrop_path")
                            if (jsonArray != null) {
                                val builder = java.lang.StringBuilder()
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
                                // Any other value, such as a plain string, is stored as its text.
                                streamDataModel.tempCategory = info.getString("backdrop_path")
                            }
                        }
                    }


                    seriesList.add(streamDataModel)
                }
                // The return keeps a successful load from also reaching the final onError.
                callback.onStreamsLoaded(seriesList, category)
                return
            } catch (ignored: java.lang.Exception) {

            }
        } else if (response.code() == 301 || response.code() == 302) {
            // Follow a redirect by retrying against the base URL from the Location header
            var newUrl = response.raw().header("Location")
            if (newUrl != null) {
                // Only the part before "/player_api.php" is kept, e.g. X/player_api.php?...
                // becomes X; the retry passes the fixed argument "get_series" and the same
                // callback.
                newUrl = newUrl.split("/player_api.php").toTypedArray()[0]
                LoginManager.fetchSeries(newUrl, callback, "get_series")
                return
            }
        }

        // Reached on non-redirect errors, on a redirect without a Location header, on a null body,
        // and on any exception during parsing.
        callback.onError(category)
    }


}
