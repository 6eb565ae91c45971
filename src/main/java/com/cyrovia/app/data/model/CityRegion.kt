/*
 * Holds a city's id, short and full names, and its nested districts.
 */
package com.cyrovia.app.data.model

data class CityRegion(
    val id: String,
    val name: String,
    val fullname: String,
    val districts: List<DistrictRegion>
)
