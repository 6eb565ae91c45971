/*
 * Upsert reply holding a numeric code, an optional message, optional mine and changed objects, and
 * a noteRejected flag that defaults to false.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class PlayIntentUpsertResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String? = null,
    @SerializedName("my") val my: PlayIntentMine? = null,
    @SerializedName("changed") val changed: PlayIntentChanged? = null,
    @SerializedName("note_rejected") val noteRejected: Boolean = false,
)
