package com.cyrovia.app.data.repository

import android.location.Location

/**
 * The device position and its address; DeviceLocationSource answers it.
 */
interface LocationRepository {
    suspend fun resolveRegion(): Result<Location?>

    suspend fun resolveAddress(lat: Double, lng: Double): Result<String>

    suspend fun reverseGeocode(lat: Double, lng: Double): Result<GeocodeDetail>
}
