/*
 * Request body for one page of a user's credit records, by limit and offset.
 */
package com.cyrovia.app.data.repository

import com.google.gson.annotations.SerializedName

internal data class CreditRecordsRequest(
    @SerializedName("user_id") val userId: String?,
    val limit: Int,
    val offset: Int
)
