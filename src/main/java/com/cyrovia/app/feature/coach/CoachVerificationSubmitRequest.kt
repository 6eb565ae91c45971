package com.cyrovia.app.feature.coach

/** A coach certification as coach-verify-submit takes it; [certImageUrl] is the uploaded photo. */
data class CoachVerificationSubmitRequest(
    val certImageUrl: String,
    val certType: String,
    val certLevel: String?,
    val starTeachYear: String,
)
