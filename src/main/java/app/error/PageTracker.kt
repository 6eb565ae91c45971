package app.error

import android.util.Log
import com.cyrovia.app.data.repository.AppLogger
import androidx.navigation.NavController
import androidx.navigation.NavDestination

object PageTracker {
    /** The page on screen; telemetry started later reports it as the deferred page start. */
    @Volatile
    var currentPage: String? = null

    /** The controller that the page listener is attached to, and that listener. */
    var navController: NavController? = null
    var listener: NavController.OnDestinationChangedListener? = null

    /** A route's page name: the route without its arguments, e.g. "circle_detail/{id}" is "circle_detail". */
    fun pageNameFor(route: String): String = route.substringBefore('?').substringBefore("/{")

    fun onDestinationChanged(navController: NavController, destination: NavDestination) {
        // Destinations without a route are ignored, and the tracked page stays unchanged.
        val pageName = pageNameFor(destination.route ?: return)
        // Repeat events for the same normalized page log nothing and change no state.
        if (currentPage != pageName) {
            currentPage?.takeIf { AppLogger.verboseEnabled }?.let { prev ->
                Log.v("TmTelemetry", "Deferred page end: $prev")
            }
            if (AppLogger.verboseEnabled) {
                Log.v("TmTelemetry", "Deferred page start: $pageName")
            }
            currentPage = pageName
            Log.d("PageTracker", "Page → $pageName")
        }
    }
}
