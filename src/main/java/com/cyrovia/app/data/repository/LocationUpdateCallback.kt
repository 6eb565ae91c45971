/*
 * Picks one device location for a suspended caller from a stream of location updates. Each update
 * is counted and compared with the best fix so far in Ref holders shared with the code that
 * started the request. The continuation is resumed as soon as a fix reports accuracy of 80 or
 * less, or on the sixth update with the best fix seen. The shared isFinished flag then makes any
 * later callback return at once, and updates are removed from the client before resuming.
 */
package com.cyrovia.app.data.repository

import android.location.Location
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class LocationUpdateCallback(
    private val isFinished: Ref.BooleanRef,
    private val updateCount: Ref.IntRef,
    private val bestLocation: Ref.ObjectRef<Location?>,
    deviceLocationSource: DeviceLocationSource,
    private val continuation: CancellableContinuation<Location?>,
    private val client: FusedLocationProviderClient
) : LocationCallback() {

    override fun onLocationResult(locationResult: LocationResult?) {
        val location = locationResult?.getLastLocation()
        if (location != null) {
            // Once finished, callbacks leave the counter and best fix untouched.
            if (isFinished.element) {
                return
            }
            updateCount.element++
            val best = bestLocation.element
            if (best == null) {
                bestLocation.element = location
            } else {
                // A fix without accuracy counts as Float.MAX_VALUE, so it never displaces one that
                // has it, and a tie keeps the older fix; e.g. best 120, new 95 gives new best 95.
                val locationAccuracy = if (location.hasAccuracy()) location.getAccuracy() else Float.MAX_VALUE
                val bestAccuracy = if (best.hasAccuracy()) best.getAccuracy() else Float.MAX_VALUE
                if (locationAccuracy < bestAccuracy) {
                    bestLocation.element = location
                }
            }
            // Take an accurate fix at once, otherwise the best one seen after six updates.
            var reachedMaxUpdates = false
            val hasAccuracy = location.hasAccuracy()
            val isAccurate = hasAccuracy && location.getAccuracy() <= 80.0f
            if (updateCount.element >= 6) {
                reachedMaxUpdates = true
            }
            // Only an active continuation is resumed, since resuming a continuation twice throws.
            if (continuation.isActive) {
                if (isAccurate || reachedMaxUpdates) {
                    // An accurate fix wins even if an earlier one was better; e.g. accuracies 150,
                    // 120, 300, 200, 110, 400 reach six updates and resume with the 110 fix.
                    val chosen = if (isAccurate) {
                        location
                    } else {
                        bestLocation.element
                    }
                    isFinished.element = true
                    client.removeLocationUpdates(this)
                    if (chosen != null) {
                        continuation.resumeWith(Result.success(chosen))
                    } else {
                        continuation.cancel(Exception("HMS location result empty"))
                    }
                }
            }
        }
    }
}
