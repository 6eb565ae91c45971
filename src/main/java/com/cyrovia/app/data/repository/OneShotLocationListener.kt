/*
 * Bridges a LocationManager callback to a suspended coroutine: the first location resumes the
 * continuation and then unregisters this listener, while the status and provider callbacks do
 * nothing.
 */
package com.cyrovia.app.data.repository

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import kotlin.coroutines.resume

/** 一次性定位监听器：收到首个位置后立即 resume 协程并取消订阅。 */
private class OneShotLocationListener(
    private val continuation: kotlinx.coroutines.CancellableContinuation<Location>,
    private val locationManager: LocationManager,
) : LocationListener {
    override fun onLocationChanged(loc: Location) {
        // Skips a continuation that was cancelled or already resumed, since resuming it a second
        // time would throw.
        if (continuation.isActive) {
            continuation.resume(loc)
            locationManager.removeUpdates(this)
        }
    }

    @Deprecated("Deprecated in API 29") override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}
}
