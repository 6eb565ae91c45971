package app.error

import android.util.Log
import com.cyrovia.app.data.repository.AppLogger
import app.navigation.a0_2
import app.navigation.u_2

object PageTracker {
    fun onDestinationChanged(navController: a0_2, destination: u_2) {
        // Destinations whose h is null are ignored, and the tracked page stays unchanged.
        val pageName = PageTracker2.normalizePage(destination.h ?: return)
        // Repeat events for the same normalized page log nothing and change no state.
        if (PageTracker2.currentPage != pageName) {
            PageTracker2.currentPage?.takeIf { AppLogger.verboseEnabled }?.let { prev ->
                Log.v("TmTelemetry", "Deferred page end: $prev")
            }
            if (AppLogger.verboseEnabled) {
                Log.v("TmTelemetry", "Deferred page start: $pageName")
            }
            PageTracker2.currentPage = pageName
            Log.d("PageTracker", "Page → $pageName")
        }
    }
}
