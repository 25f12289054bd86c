package com.zenvizo.xtreamproiptv.utils;

import j.c0;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RetrofitProvider {
    public static final RetrofitProvider INSTANCE = new RetrofitProvider();

    private static final c0 httpClient;


    private RetrofitProvider() {
    }

    @NotNull
    public final l.u buildRetrofit(@Nullable String baseUrl) {
        l.u.b builder = new l.u.b();
        if (baseUrl == null) {
            baseUrl = "";
        }
        builder.b(baseUrl);

        builder.f(httpClient);

        builder.a(l.z.a.a.f());

        l.u retrofit = builder.d();
        return retrofit;

    }

    private static final j.l0.a loggingInterceptor;

    static {
        j.l0.a interceptor = new j.l0.a(null, 1, null);
        // Request URLs carry the account credentials, so nothing is logged
        interceptor.d(j.l0.a.a_2.NONE);
        loggingInterceptor = interceptor;
        c0.a builder = new c0.a();
        builder.c(2L, TimeUnit.MINUTES);
        builder.H(2L, TimeUnit.MINUTES);
        builder.a(new NetworkConnectivityInterceptor());
        builder.a(loggingInterceptor);
        c0 okHttpClient = builder.b();

        httpClient = okHttpClient;
    }
}
