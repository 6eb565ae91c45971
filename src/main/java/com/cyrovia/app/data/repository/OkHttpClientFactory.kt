/*
 * Supplies OkHttp clients through function-call syntax. Each call builds a new client with a short
 * connect timeout and long write and read timeouts.
 */
package com.cyrovia.app.data.repository

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object OkHttpClientFactory : () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .build()
    }
}
