/*
 * A province's id, name and fullname, plus its list of CityRegion entries.
 */
package com.cyrovia.app.data.model

data class ProvinceRegion(
    val id: String,
    val name: String,
    val fullname: String,
    val cities: List<CityRegion>
)
