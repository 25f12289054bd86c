/*
 * Builds Retrofit instances for a given base URL that all share one OkHttp client. That client is
 * created once in the static initializer, with two-minute connect and read timeouts and two
 * interceptors. Each buildRetrofit call returns a new Retrofit that uses Gson for bodies, from
 * which callers create the ApiService.
 */
package com.zenvizo.xtreamproiptv.utils;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RetrofitProvider {
    public static final RetrofitProvider INSTANCE = new RetrofitProvider();

    private static final OkHttpClient httpClient;


    private RetrofitProvider() {
    }

    @NotNull
    public final retrofit2.Retrofit buildRetrofit(@Nullable String baseUrl) {
        retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();
        if (baseUrl == null) {
            baseUrl = "";
        }
        builder.baseUrl(baseUrl);

        builder.client(httpClient);

        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());

        retrofit2.Retrofit retrofit = builder.build();
        return retrofit;

    }

    private static final okhttp3.logging.HttpLoggingInterceptor loggingInterceptor;

    static {
        okhttp3.logging.HttpLoggingInterceptor interceptor = new okhttp3.logging.HttpLoggingInterceptor();
        // Request URLs carry the account credentials, so nothing is logged
        interceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);
        loggingInterceptor = interceptor;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(2L, TimeUnit.MINUTES);
        builder.readTimeout(2L, TimeUnit.MINUTES);
        // Interceptors run in the order they are added, so the connectivity interceptor sees each
        // request before the logging one.
        builder.addInterceptor(new NetworkConnectivityInterceptor());
        builder.addInterceptor(loggingInterceptor);
        OkHttpClient okHttpClient = builder.build();

        httpClient = okHttpClient;
    }
}
