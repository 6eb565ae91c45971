/*
 * Carries the optional start and end times, location and note for updating one class session.
 */
package com.cyrovia.app.data.repository

data class ClassSessionUpdateInput(
    val startTime: String?,
    val endTime: String?,
    val venueName: String?,
    val district: String?,
    val locationRegion: String?,
    val latitude: Double?,
    val longitude: Double?,
    val note: String? = null,
)
