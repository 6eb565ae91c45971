package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/** match-detail-v2's answer: the match, or for a class session its classInfo (top level or under data). */
data class MatchDetailFunctionResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String? = null,
    @SerializedName("match") val match: MatchDetailFunctionMatch? = null,
    @SerializedName("data") val data: MatchDetailFunctionResponse? = null,
    @SerializedName("classInfo") val classInfo: Map<String, Any?>? = null,
)
