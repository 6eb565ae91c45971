package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/** The dates that an upsert added and removed. */
data class PlayIntentChanged(
    @SerializedName("added") val added: List<String> = emptyList(),
    @SerializedName("removed") val removed: List<String> = emptyList(),
)
