package com.cyrovia.app.data.repository

import android.os.HandlerThread

/**
 * Created once on first use and shared; the thread is never quit.
 */
private val locationLooper by lazy {
    HandlerThread("tm-location-callbacks").apply {
        isDaemon = true
        start()
    }.looper
}
