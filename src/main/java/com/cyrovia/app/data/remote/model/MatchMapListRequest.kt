/*
 * Request body asking for matches inside a map bounds box, capped at 80 items unless limit is
 * given.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchMapListRequest(
    @SerializedName("viewer_id") val viewerId: String?,
    @SerializedName("bounds") val bounds: MatchMapBoundsDto,
    @SerializedName("city_code") val cityCode: String?,
    @SerializedName("limit") val limit: Int = 80,
)
