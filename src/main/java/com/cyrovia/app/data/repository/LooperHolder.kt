package com.cyrovia.app.data.repository

import android.os.Looper

/** The main looper, looked up on first use (ReportPageParser.looper). */
internal object LooperHolder {
    val lazyLooper: Lazy<Looper> = lazy { Looper.getMainLooper() }
}
