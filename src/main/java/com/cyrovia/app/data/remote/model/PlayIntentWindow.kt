/*
 * Holds an optional from and to pair of strings read from JSON.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class PlayIntentWindow(
    @SerializedName("from") val from: String? = null,
    @SerializedName("to") val to: String? = null,
)
