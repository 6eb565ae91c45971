/*
 * Each invoke builds a new OkHttpClient with a 30-second connect timeout and two-minute write and
 * read timeouts.
 */
package com.cyrovia.app.data.repository

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

private object HttpClientProvider2 : Function0<OkHttpClient> {
    override fun invoke(): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(2, TimeUnit.MINUTES)
            .readTimeout(2, TimeUnit.MINUTES)
            .build()
}
