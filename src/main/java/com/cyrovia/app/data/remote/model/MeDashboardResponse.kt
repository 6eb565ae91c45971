package com.cyrovia.app.data.remote.model

/** The tm-me-dashboard reply: either flag may signal success. */
data class MeDashboardResponse(
    val ok: Boolean? = null,
    val success: Boolean? = null,
    val message: String? = null,
    val data: MeDashboardData? = null,
)
