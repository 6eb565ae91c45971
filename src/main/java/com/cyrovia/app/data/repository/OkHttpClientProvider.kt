/*
 * DEFAULT is a function, so each call builds a new OkHttpClient with a 30 s connect timeout and 60
 * s write and read timeouts.
 */
package com.cyrovia.app.data.repository

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * OkHttp 客户端配置（超时设置）
 */
object OkHttpClientProvider {
    val DEFAULT: () -> OkHttpClient = {
        OkHttpClient.Builder ()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }
}
