/*
 * Request body for a credit score query. userId is null unless one is given.
 */
package com.cyrovia.app.data.repository

import com.google.gson.annotations.SerializedName

internal data class CreditScoreRequest(
    @SerializedName("user_id") val userId: String? = null
)
