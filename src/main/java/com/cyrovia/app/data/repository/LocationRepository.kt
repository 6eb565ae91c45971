package com.cyrovia.app.data.repository

import android.location.Location

/**
 * The device position and its address; DeviceLocationSource answers it.
 */
interface LocationRepository {
    suspend fun resolveRegion(): Result<Location?>

    suspend fun resolveAddress(lat: Double, lng: Double): Result<String>

    suspend fun reverseGeocode(lat: Double, lng: Double): Result<GeocodeDetail>

    /** A position fix within timeoutMs, with the province, city and district it lies in. */
    suspend fun captureGpsLocation(timeoutMs: Long): Result<GpsFix>
}

data class GpsFix(
    val latitude: Double,
    val longitude: Double,
    val provinceName: String,
    val cityName: String,
    val districtName: String,
)
