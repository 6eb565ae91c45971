package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/** One day of the play-intent week: its ISO date and the label shown for it. */
data class PlayIntentDay(
    @SerializedName("date") val date: String,
    @SerializedName("display") val display: String = "",
    @SerializedName("count") val count: Int = 0,
)
