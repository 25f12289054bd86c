/*
 * OkHttp interceptor that checks device connectivity before each request. When there is no
 * connection it fails the call with an IOException subclass, so callers see an ordinary network
 * error and no request is sent.
 */
package com.zenvizo.xtreamproiptv.utils

import android.content.Context
import android.net.ConnectivityManager
import com.zenvizo.xtreamproiptv.activities.AppActivity
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class NetworkConnectivityInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        if (isNetworkAvailable()) {
            return chain.proceed(builder.build())
        } else {
            throw NetworkUnavailableException()
        }
    }

    fun isNetworkAvailable(): Boolean {
        // Gets ConnectivityManager through the AppActivity.getInstance() context. The check passes
        // only when an active network exists and reports itself connected.
        val connectivityManager =
            AppActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    inner class NetworkUnavailableException : IOException() {
        override fun getLocalizedMessage(): String = "Network Connection exception"
    }
}
