package com.cyrovia.app.data.repository

import android.util.Log
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.model.ProvinceRegion

/**
 * The app's log front: levels are the one-letter android.util.Log names ("V", "D", "I", "W", "E"),
 * plus the flags that the telemetry and analytics code reads.
 */
object AppLogger {
    /** Set once the self-hosted telemetry has been started. */
    @Volatile
    var initialized: Boolean = false

    /** Verbose telemetry traces (page start/end, payloads) are written only when this is on. */
    @Volatile
    var verboseEnabled: Boolean = Log.isLoggable("TmTelemetry", Log.VERBOSE)

    /** Behaviour events are dropped until the user has agreed to the privacy policy. */
    @Volatile
    var privacyAgreed: Boolean = false

    fun log(level: String, tag: String?, msg: String, throwable: Throwable?) {
        val t = tag ?: "CyroVia"
        when (level) {
            "V" -> Log.v(t, msg, throwable)
            "D" -> Log.d(t, msg, throwable)
            "I" -> Log.i(t, msg, throwable)
            "W" -> Log.w(t, msg, throwable)
            else -> Log.e(t, msg, throwable)
        }
    }

    fun e(tag: String?, msg: String, throwable: Throwable? = null) = log("E", tag, msg, throwable)

    fun logVerbose(prefix: String, value: String?, tag: String) {
        if (verboseEnabled) Log.v(tag, prefix + value)
    }

    /**
     * The id of the city that [selection] names in [regions] (matched on name or full name, within
     * the selected province when that is found; a name may lack its suffix), or null when there is none.
     */
    fun findMatchingRegion(selection: LocationSelection, regions: List<ProvinceRegion>): String? {
        // A located place names its parts without their suffix (上海 for 上海市): DeviceLocationSource strips them.
        fun names(name: String, fullname: String) = setOf(name, fullname, DeviceLocationSource.stripRegionSuffix(fullname))
        val province = regions.firstOrNull { selection.province in names(it.name, it.fullname) }
        val cities = province?.cities ?: regions.flatMap { it.cities }
        val city = cities.firstOrNull { selection.city.isNotBlank() && selection.city in names(it.name, it.fullname) }
            ?: province?.cities?.singleOrNull()
        return city?.id
    }
}
