/*
 * Each invoke builds a new OkHttpClient, with a 30-second connect timeout and five-minute read and
 * write timeouts.
 */
package com.cyrovia.app.data.repository

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object HttpClientProvider : () -> OkHttpClient {
    override operator fun invoke() = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.MINUTES)
        .readTimeout(5, TimeUnit.MINUTES)
        .build()
}
