/*
 * Listing reply wrapper; built without values, code is -1 and items is empty.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchMapListResponse(
    @SerializedName("code") val code: Int = -1,
    @SerializedName("message") val message: String? = null,
    @SerializedName("items") val items: List<MatchMapFunctionItem> = emptyList(),
)
