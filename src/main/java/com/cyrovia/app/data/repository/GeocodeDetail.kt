/*
 * Holds the administrative parts and full address of a geocoded location.
 */
package com.cyrovia.app.data.repository

data class GeocodeDetail(
    val province: String,
    val city: String,
    val district: String,
    val formattedAddress: String,
)
