/*
 * Fetches one device location using the strategy that resumeCase selects, and returns null on any
 * failure.
 */
package com.cyrovia.app.data.repository

import android.location.Location
import kotlinx.coroutines.CoroutineScope

internal class LocationFetchCall(
    private val scope: CoroutineScope,
    private val repository: DeviceLocationSource,
    private val resumeCase: Int
) {
    suspend operator fun invoke(): Location? = runCatching {
        // Only 0 and 1 have their own branches; every other value uses awaitSystemLocation.
        when (resumeCase) {
            0 -> repository.awaitLocationUpdates()
            1 -> repository.awaitLastLocation()
            else -> repository.awaitSystemLocation()
        }
    }.getOrNull()
}
