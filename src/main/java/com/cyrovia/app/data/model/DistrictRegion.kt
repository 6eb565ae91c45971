/*
 * Holds a region's id, short name and full name, all as non-null strings.
 */
package com.cyrovia.app.data.model

data class DistrictRegion(
    val id: String,
    val name: String,
    val fullname: String
)
