package com.cyrovia.app.data.repository

import android.os.HandlerThread
import android.os.Looper

/** Makes the looper that location callbacks are delivered on: a thread of its own. */
object LocationLooperProvider : () -> Looper {
    override fun invoke(): Looper = HandlerThread("DeviceLocationSource").apply { start() }.looper
}
