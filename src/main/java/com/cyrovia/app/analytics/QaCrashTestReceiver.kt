package com.cyrovia.app.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Receiver for the QA crash-test broadcast. It never crashes; it only logs
 * that the trigger is ignored.
 */
class QaCrashTestReceiver : BroadcastReceiver() {
    /**
     * Has no effect beyond one warning log; the intent's contents are never read.
     */
    override fun onReceive(context: Context, intent: Intent) {
        Log.w("QaCrashTestReceiver", "Ignoring QA crash trigger because build flag is disabled")
    }
}
