/*
 * Gson-mapped tag count with an optional tag and label; a missing count reads as zero.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class PlayIntentTagCount(
    @SerializedName("tag") val tag: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("count") val count: Int = 0,
)
