package com.zenvizo.xtreamproiptv.utils

import android.app.Activity
import android.content.Context
import app.database.AppPreferences2
import app.listener.EpisodeListCallback
import app.listener.ItemSelectCallback
import app.listener.StreamCategoryCallback
import app.listener.TextActionCallback
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object LoginManager {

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

        fun fetchCategories(baseUrl: String?, callBack: StreamCategoryCallback, type: String) {
            if (!AppUtils.isNetworkAvailable()) {
                callBack.onError(type)
                return
            }
            try {
                val retrofit = RetrofitProvider.buildRetrofit(baseUrl)
                val api = retrofit.create(ApiService::class.java)
                val category = api?.getCategories(
                    AppPreferences2.getInstance().username,
                    AppPreferences2.getInstance().password, type
                )
                category?.enqueue(CategoryListCallback(callBack, type))
            } catch (e: Exception) {
                callBack.onError(type)
            }
        }

        fun fetchStreams(baseUrl: String?, callBack: StreamCategoryCallback, type: String) {
            if (!AppUtils.isNetworkAvailable()) {
                callBack.onError(type)
                return
            }
            try {
                val retrofit = RetrofitProvider.buildRetrofit(baseUrl)
                val api = retrofit.create(ApiService::class.java)
                val category = api?.getStreams(
                    AppPreferences2.getInstance().username,
                    AppPreferences2.getInstance().password, type
                )
                category?.enqueue(StreamListCallback(callBack, type))
            } catch (e: Exception) {
                callBack.onError(type)
            }
        }

        fun fetchSimpleDataTable(baseUrl: String?, streamId: String?, callBack: ItemSelectCallback) {
            if (!AppUtils.isNetworkAvailable()) {
                callBack.onCancel()
                return
            }
            try {
                val api = RetrofitProvider.buildRetrofit(baseUrl).create(ApiService::class.java)
                api?.postStreamInfo(
                    AppPreferences2.getInstance().username,
                    AppPreferences2.getInstance().password, "get_simple_data_table", streamId
                )
                    ?.enqueue(MovieInfoCallback(callBack, streamId))
            } catch (e: Exception) {
                callBack.onCancel()
            }
        }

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
                val api = RetrofitProvider.buildRetrofit(baseUrl).create(ApiService::class.java)
                val req = if (isLimited)
                    api?.getStreamInfoLimited(
                        AppPreferences2.getInstance().username,
                        AppPreferences2.getInstance().password, "get_short_epg", streamId, 0
                    )
                else
                    api?.getStreamInfo(
                        AppPreferences2.getInstance().username,
                        AppPreferences2.getInstance().password, "get_short_epg", streamId
                    )
                req?.enqueue(MovieInfoRetryCallback(callBack, streamId, isLimited))
            } catch (e: Exception) {
                callBack.onCancel()
            }
        }

        fun fetchSeriesInfo(
            seriesId: String, baseUrl: String?, seriesName: String?,
            callBack: EpisodeListCallback
        ) {
            try {
                if (!AppUtils.isNetworkAvailable()) {
                    callBack.onEpisodeError("")
                    return
                }
                val modelArrayList = ArrayList<SeriesModel>()
                val apiService = RetrofitProvider.buildRetrofit(baseUrl).create(ApiService::class.java)
                apiService?.getSeriesInfo(
                    AppPreferences2.getInstance().username,
                    AppPreferences2.getInstance().password, "get_series_info", seriesId
                )
                    ?.enqueue(
                        EpisodeSeasonCallback(
                            seriesName, seriesId, modelArrayList,
                            callBack
                        )
                    )
            } catch (e: Exception) {
                e.printStackTrace()
                callBack.onEpisodeError("Something went wrong, Please try again")
            }
        }

        fun fetchVodInfo(
            models: StreamDataModel, baseUrl: String?, type: String,
            callBack: StreamCategoryCallback
        ) {
            if (!AppUtils.isNetworkAvailable()) {
                callBack.onError(type)
                return
            }
            try {
                val api = RetrofitProvider.buildRetrofit(baseUrl).create(ApiService::class.java)
                api?.getVodInfo(
                    AppPreferences2.getInstance().username,
                    AppPreferences2.getInstance().password,
                    "get_vod_info", models.streamId
                )
                    ?.enqueue(VodInfoCallback(models, callBack, type))
            } catch (e: Exception) {
                callBack.onError(type)
            }
        }

        fun fetchSeries(baseUrl: String?, callBack: StreamCategoryCallback, type: String) {
            try {
                if (!AppUtils.isNetworkAvailable()) {
                    callBack.onError("movie_category")
                    return
                }
                RetrofitProvider.buildRetrofit(baseUrl).create(ApiService::class.java)
                    ?.getAccountActions(
                        AppPreferences2.getInstance().username,
                        AppPreferences2.getInstance().password, "get_series"
                    )
                    ?.enqueue(SeriesListCallback(callBack, type))
            } catch (e: Exception) {
                e.printStackTrace()
                callBack.onError(type)
            }
        }
    }
