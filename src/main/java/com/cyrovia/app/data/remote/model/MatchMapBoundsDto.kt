/*
 * Gson DTO for a map rectangle made of four edge coordinates, built from the domain
 * MatchMapBounds.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName
import com.cyrovia.app.model.MatchMapBounds

data class MatchMapBoundsDto(
    @SerializedName("north")
    val north: Double,
    @SerializedName("south")
    val south: Double,
    @SerializedName("east")
    val east: Double,
    @SerializedName("west")
    val west: Double
) {
    companion object {
        /**
         * Copies each edge unchanged with no checks, so a north value below south passes straight
         * through.
         */
        fun fromDomain(bounds: MatchMapBounds): MatchMapBoundsDto {
            return MatchMapBoundsDto(
                north = bounds.north,
                south = bounds.south,
                east = bounds.east,
                west = bounds.west
            )
        }
    }
}
