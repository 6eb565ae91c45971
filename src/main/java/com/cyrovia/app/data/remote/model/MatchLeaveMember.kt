/*
 * Holds one member status string.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Nullable, so an absent key yields null.
 */
data class MatchLeaveMember(
    @SerializedName("status")
    val status: String?
)
